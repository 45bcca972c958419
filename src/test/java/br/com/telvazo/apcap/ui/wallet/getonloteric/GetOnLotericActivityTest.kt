/*
 * Covers withdrawing the wallet's balance at a lottery shop. wallet() stores a wallet for the demo
 * CPF with a single incoming movement, so its balance equals the amount given, and the backend
 * then serves and changes that wallet. The first test goes from home's wallet panel through the
 * fee notice to confirmation and checks the amounts, the movements and the protocol and password
 * shown in the second step. The second test opens the screen with a wallet still awaiting
 * documents, where the request is sent but refused and nothing changes.
 */
package br.com.telvazo.apcap.ui.wallet.getonloteric

import android.view.View
import android.widget.TextView
import backend.BackendData
import backend.BackendRule
import backend.WalletData
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.ui.home.HomeActivity
import br.com.telvazo.apcap.ui.home.fragments.walletbalance.WalletBalanceFragment
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GetOnLotericActivityTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    private val host = AppHost()

    /**
     * The single incoming movement, dated one day back, makes the wallet's balance equal to
     * balance.
     */
    private fun wallet(screening: String, balance: Double) = WalletData.Wallet(
        screening, mutableListOf(WalletData.Movement(WalletData.daysAgo(1), balance, WalletData.IN, "Prêmio"))
    ).also { server.backend.data.wallet.wallets[BackendData.DEMO_CPF] = it }

    /**
     * Taps on whichever screen is in front and settles, so a screen change is seen at the next
     * lookup.
     */
    private fun tap(id: Int) {
        host.current.requireViewById<View>(id).performClick()
        host.settle()
    }

    @Test
    fun withdrawsTheBalanceAtALotteryShop() {
        val wallet = wallet(WalletData.SCREENING_OK, 152.5)
        server.storeSession()
        // With this false, the fee notice shows as a dialog that the test accepts below; the
        // second test sets it true and no dialog is handled there.
        PreferencesHelper.getInstance().prizeFeeConfirmation = false
        // The wallet's OK screen was seen before.
        PreferencesHelper.getInstance().setSeenWalletOk(true)
        val home = host.launch() as HomeActivity
        // The wallet on home, as the home screen's wallet tab shows it (the flavor built here has no such tab).
        home.supportFragmentManager.beginTransaction().replace(R.id.content, WalletBalanceFragment.newInstance()).commit()
        host.settle()

        tap(R.id.walletBalanceWithdrawLl)
        assertEquals(GetOnLotericActivity::class.java, host.current.javaClass)
        assertTrue(host.visibleTexts().contains("Cada saque na lotérica tem uma tarifa de R$ 2,50, descontada do seu saldo."))
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.genericDialogPositiveBtn).performClick()
        host.settle()
        // The whole balance is offered for withdrawal.
        assertEquals("R$ 152,50", host.current.requireViewById<TextView>(R.id.getOnLotericValueTv).text.toString())
        tap(R.id.getOnLotericConfirmBtn)

        // single() fails unless exactly one withdrawal reached the backend.
        val withdrawal = server.backend.data.wallet.lotteryWithdrawals.single()
        // Worked numbers: a balance of 152.50 gives a withdrawal of 152, of which 2.50 is the fee
        // and 149.50 is paid out, leaving 0.50 in the wallet.
        assertEquals(152, withdrawal.value)
        assertEquals(0.5, wallet.balance, 0.001)
        // The fee announced comes out of the amount withdrawn.
        assertEquals(listOf(149.5, 2.5), wallet.movements.takeLast(2).map { it.value })
        // The second step shows the protocol and password the backend issued for this withdrawal.
        assertTrue(host.current.requireViewById<View>(R.id.transferLotericSecondStepLl).isShown)
        assertEquals(withdrawal.protocolo, host.current.requireViewById<TextView>(R.id.transferLotericStepTwoIdentifierTv).text.toString())
        assertEquals(withdrawal.senha, host.current.requireViewById<TextView>(R.id.transferLotericStepTwoPasswordTv).text.toString())
    }

    @Test
    fun withdrawalAwaitingTheDocumentsIsRefused() {
        val wallet = wallet(WalletData.SCREENING_WAITING, 30.0)
        server.storeSession()
        PreferencesHelper.getInstance().prizeFeeConfirmation = true
        // The screen is opened directly with the balance as text, skipping home.
        host.open(RuntimeEnvironment.getApplication().createGetOnLotericActivity("R$ 30,00"))

        tap(R.id.getOnLotericConfirmBtn)

        // The request does go out; the refusal comes from the backend, since the wallet still
        // awaits its documents.
        assertTrue(server.backend.received.contains("POST /instantaneo/transfereLoterica"))
        assertEquals(30.0, wallet.balance, 0.001)
        // After the refusal the screen stays on its first step with the confirm button still
        // shown, and the balance is untouched.
        assertTrue(host.current.requireViewById<View>(R.id.transferLotericFirstStepLl).isShown)
        assertTrue(host.current.requireViewById<View>(R.id.getOnLotericConfirmBtn).isShown)
    }
}
