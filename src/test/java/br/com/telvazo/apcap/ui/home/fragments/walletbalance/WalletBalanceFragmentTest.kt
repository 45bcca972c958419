/*
 * Tests the wallet fragment placed on home. openWallet puts the given wallet for the demo user on
 * the backend, stores a session, launches into HomeActivity and swaps the fragment into the
 * content container. The wallet's screening state decides whether a document screen opens on top.
 * The tests check the formatted balance, the screening redirect, the toasts shown when there is no
 * money, and that leaving before the balance arrives keeps the app on home with the fragment gone.
 */
package br.com.telvazo.apcap.ui.home.fragments.walletbalance

import android.widget.TextView
import backend.BackendData
import backend.BackendRule
import backend.WalletData
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.ui.home.HomeActivity
import br.com.telvazo.apcap.ui.senddocument.senddocumenttextonly.SendDocumentTextOnlyActivity
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WalletBalanceFragmentTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    private val host = AppHost()

    /**
     * Starts the app with a session and shows the wallet on home, as the home screen's wallet tab
     * does (the flavor built here has no such tab).
     */
    private fun openWallet(wallet: WalletData.Wallet): HomeActivity {
        // Replaces any wallet that an earlier test in the class set for the demo user.
        server.backend.data.wallet.wallets[BackendData.DEMO_CPF] = wallet
        server.storeSession()
        val home = host.launch() as HomeActivity
        // commit() is asynchronous; the settle that follows attaches the fragment and lets its
        // balance request finish.
        home.supportFragmentManager.beginTransaction()
            .replace(R.id.content, WalletBalanceFragment.newInstance()).commit()
        host.settle()
        return home
    }

    @Test
    fun showsTheBalance() {
        val home = openWallet(WalletData.Wallet(WalletData.SCREENING_OK, mutableListOf(
            WalletData.Movement(WalletData.daysAgo(2), 1234.56, WalletData.IN, "Prêmio"))))

        // 1234.56 shows in Brazilian format, with a dot between thousands and a comma before the
        // cents.
        assertEquals("R$ 1.234,56", home.requireViewById<TextView>(R.id.walletBalance).text.toString())
        assertTrue(server.backend.received.contains("GET /instantaneo/getCarteira"))
    }

    @Test
    fun pendingDocumentsOpenTheScreening() {
        // A wallet still waiting for a selfie sends the user straight to the document screen.
        openWallet(WalletData.Wallet(WalletData.SCREENING_SELFIE))

        assertEquals(SendDocumentTextOnlyActivity::class.java, host.current.javaClass)
        assertTrue(host.visibleTexts().contains("Olá, Maria! Para sacar, precisamos confirmar a sua identidade."))
    }

    @Test
    fun noFundsNeitherWithdrawNorUse() {
        // A device where the wallet's OK screen was never seen.
        AppHost.clearDevice()
        val home = openWallet(WalletData.Wallet(WalletData.SCREENING_OK))
        // A wallet found OK shows its OK screen once, which closes back to the wallet.
        assertEquals(SendDocumentTextOnlyActivity::class.java, host.current.javaClass)
        // Closing the OK screen must return to home, with the wallet beneath it.
        host.current.requireViewById<android.view.View>(R.id.sendDocumentBtn).performClick()
        host.settle()
        assertEquals(HomeActivity::class.java, host.current.javaClass)

        home.requireViewById<android.view.View>(R.id.walletBalanceWithdrawLl).performClick()
        host.settle()
        assertEquals("Você não tem saldo disponível.", ShadowToast.getTextOfLatestToast())
        home.requireViewById<android.view.View>(R.id.walletBalanceUseInAppLl).performClick()
        host.settle()

        assertEquals(HomeActivity::class.java, host.current.javaClass)
        // The withdraw tap showed one toast, so a count of 2 means the use tap showed one more
        // without leaving home.
        assertEquals(2, ShadowToast.shownToastCount())
    }

    @Test
    fun aWalletLeftBeforeItsBalanceArrivesIsLeftAlone() {
        server.backend.data.wallet.wallets[BackendData.DEMO_CPF] = WalletData.Wallet(WalletData.SCREENING_OK)
        server.storeSession()
        // Marks the OK screen as seen, so it does not come up over the wallet in this test.
        PreferencesHelper.getInstance().setSeenWalletOk(true)
        val home = host.launch() as HomeActivity
        // commitNow attaches the fragment at once and, with no settle after it, its balance
        // request has not finished when the tab changes.
        home.supportFragmentManager.beginTransaction()
            .replace(R.id.content, WalletBalanceFragment.newInstance()).commitNow()

        // The user moves to another tab while the balance is on its way.
        host.crashFree {
            home.requireViewById<android.view.View>(R.id.action_coupons).performClick()
            host.settle()
        }

        assertEquals(HomeActivity::class.java, host.current.javaClass)
        assertTrue(home.supportFragmentManager.fragments.none { it is WalletBalanceFragment })
    }
}
