/*
 * Covers moving wallet balance into the app's own balance. wallet() stores a wallet for the demo
 * CPF whose balance equals the amount given, and amount() and confirm() look up the amount field
 * and confirm button on the screen in front. The first test moves 35 from home's wallet panel,
 * checks the wallet's new total, then opens a CAD purchase to see the moved amount offered there.
 * The others check which amounts enable confirm and that an amount above the balance is refused
 * without leaving the screen or touching the wallet.
 */
package br.com.telvazo.apcap.ui.wallet.usebalanceonapp

import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.BackendData
import backend.BackendRule
import backend.WalletData
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.ui.home.HomeActivity
import br.com.telvazo.apcap.ui.home.fragments.bluezone.tap
import br.com.telvazo.apcap.ui.home.fragments.walletbalance.WalletBalanceFragment
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UseBalanceOnAppActivityTest {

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
    private fun wallet(balance: Double) = WalletData.Wallet(
        WalletData.SCREENING_OK, mutableListOf(WalletData.Movement(WalletData.daysAgo(1), balance, WalletData.IN, "Prêmio"))
    ).also { server.backend.data.wallet.wallets[BackendData.DEMO_CPF] = it }

    private fun amount() = host.current.requireViewById<EditText>(R.id.useBalanceSetAmountEt)
    private fun confirm() = host.current.requireViewById<View>(R.id.useBalanceConfirmBtn)

    @Test
    fun movesBalanceToTheApp() {
        wallet(87.75)
        // The app already holds 10 before the move.
        server.backend.data.wallet.platformBalances[BackendData.DEMO_CPF] = 10.0
        server.storeSession()
        // The wallet's OK screen was seen before.
        PreferencesHelper.getInstance().setSeenWalletOk(true)
        val home = host.launch() as HomeActivity
        // The wallet on home, as the home screen's wallet tab shows it (the flavor built here has no such tab).
        home.supportFragmentManager.beginTransaction().replace(R.id.content, WalletBalanceFragment.newInstance()).commit()
        host.settle()
        home.requireViewById<View>(R.id.walletBalanceUseInAppLl).performClick()
        host.settle()
        assertEquals(UseBalanceOnAppActivity::class.java, host.current.javaClass)
        assertTrue(host.visibleTexts().contains("Saldo disponível: R$ 87,75"))

        // Worked numbers: 35 leaves the wallet 87.75 - 35 = 52.75 and brings the app's balance to
        // 10 + 35 = 45.
        amount().setText("35")
        confirm().performClick()
        host.settle()

        assertEquals(HomeActivity::class.java, host.current.javaClass)
        // The balance is read on home, which is back in front after the move.
        assertEquals("R$ 52,75", home.requireViewById<TextView>(R.id.walletBalance).text.toString())
        // The amount moved is the app's to spend: the order summary of a CAD purchase offers it with the balance it had.
        host.launch()
        // tap() finds the button by its text, then the three-CAD option is chosen, which leads to
        // the summary.
        host.tap("Comprar CAD")
        host.tap("3 CADS")
        // The app's 45 is what the summary offers.
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("Usar saldo: R$ 45,00"))
    }

    @Test
    fun onlyPositiveMultiplesOfFiveCanBeSent() {
        wallet(100.0)
        server.storeSession()
        host.open(RuntimeEnvironment.getApplication().createUseBalanceOnAppIntent("R$ 100,00"))

        assertFalse(confirm().isEnabled)
        // 12 is not a multiple of five, so confirm stays off.
        amount().setText("12")
        assertFalse(confirm().isEnabled)
        // 0 is a multiple of five but not positive.
        amount().setText("0")
        assertFalse(confirm().isEnabled)
        // 15 is both, and confirm turns on.
        amount().setText("15")
        assertTrue(confirm().isEnabled)
    }

    @Test
    fun moreThanTheBalanceIsRefusedAndTheScreenStays() {
        val wallet = wallet(10.0)
        server.storeSession()
        host.open(RuntimeEnvironment.getApplication().createUseBalanceOnAppIntent("R$ 10,00"))

        // 20 passes the field's rule, since it is positive and a multiple of five, so only the
        // balance of 10 can refuse it.
        amount().setText("20")
        confirm().performClick()
        host.settle()

        assertEquals(UseBalanceOnAppActivity::class.java, host.current.javaClass)
        assertTrue(amount().isEnabled)
        assertEquals(10.0, wallet.balance, 0.001)
        // The refusal is told in at least one toast.
        assertTrue(ShadowToast.shownToastCount() > 0)
    }
}
