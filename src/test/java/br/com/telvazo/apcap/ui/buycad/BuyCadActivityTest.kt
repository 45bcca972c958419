/*
 * Walks the blue-zone CAD purchase from the home tab to the summary screen, with a wallet balance
 * and CAD count seeded in the backend, then pays. Paying 6,00 from a balance of 50 for 3 CADs must
 * leave 4 + 3 = 7 CADs and 50 - 6 = 44.0 of balance, and record one purchase of 3 paid with saldo.
 * A balance short of the total is refused on the summary screen with a toast and no purchase
 * request. The 10-CAD offer shows card payment only.
 */
package br.com.telvazo.apcap.ui.buycad

import backend.BackendData
import backend.BackendRule
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.home.fragments.bluezone.tap
import br.com.telvazo.apcap.ui.newparking.NewParkingActivity
import br.com.telvazo.apcap.ui.resume.ResumeActivity
import br.com.telvazo.apcap.ui.success.SuccessActivity
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp") // a tall screen, so that every offer is shown
class BuyCadActivityTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    /** From the blue-zone tab to the purchase summary of [offer] (such as "3 CADS"), with the user's [balance] and [cads]. */
    private fun chooseOffer(offer: String, balance: Float, cads: Int): AppHost {
        // The backend is seeded before storeSession and launch, so the app reads these values when
        // it opens.
        server.backend.data.wallet.platformBalances[BackendData.DEMO_CPF] = balance.toDouble()
        server.backend.data.blueZone.cads[BackendData.DEMO_CPF] = cads
        server.storeSession()
        // Cleared so that the later check for POST /cad/comprar sees only this test's requests.
        server.backend.received.clear()
        val host = AppHost()
        host.launch()
        host.tap("Comprar CAD")
        // Each tap is followed by a check of the screen in front, so a broken step fails where it
        // happens.
        assertEquals(BuyCadActivity::class.java, host.current.javaClass)
        host.tap(offer)
        assertEquals(ResumeActivity::class.java, host.current.javaClass)
        return host
    }

    @Test
    fun buyingCadsWithTheWalletBalance() {
        val host = chooseOffer("3 CADS", balance = 50f, cads = 4)
        // The message lists every visible text, to show what was on screen when the price is
        // missing.
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("R$ 6,00"))

        // The button label carries the seeded balance, with 50f shown as R$ 50,00.
        host.tap("Usar saldo: R$ 50,00")
        assertTrue(host.visibleTexts().containsAll(listOf("Maria da Silva", "529.982.247-25", "Saldo")))
        host.tap("Confirmar")

        assertEquals(SuccessActivity::class.java, host.current.javaClass)
        assertTrue(host.visibleTexts().contains("Compra de CAD realizada com sucesso!"))
        val zone = server.backend.data.blueZone
        assertEquals(7, zone.cads[BackendData.DEMO_CPF])
        assertEquals(44.0, server.backend.data.wallet.platformBalance(BackendData.DEMO_CPF), 0.001)
        assertEquals(listOf(3 to "saldo"), zone.purchases.map { it.quantity to it.payment })

        host.tap("Estacionar agora")
        assertEquals(NewParkingActivity::class.java, host.current.javaClass)
    }

    @Test
    fun aBalanceShortOfTheTotalIsRefusedBeforeBuying() {
        val host = chooseOffer("2 CADS", balance = 3f, cads = 4)

        // The test expects a balance of 3,00 to fall short of the 2-CAD total, so Confirmar must
        // stop on the phone.
        host.tap("Usar saldo: R$ 3,00")
        host.tap("Confirmar")

        assertEquals("Seu saldo é insuficiente para realizar a compra", ShadowToast.getTextOfLatestToast())
        // With no purchase request and the CAD count unchanged, the refusal must have happened
        // before the backend was called.
        assertFalse(server.backend.received.contains("POST /cad/comprar"))
        assertEquals(4, server.backend.data.blueZone.cads[BackendData.DEMO_CPF])
        assertEquals(ResumeActivity::class.java, host.current.javaClass)
    }

    @Test
    fun theTenCadBundleIsPaidByCardOnly() {
        val host = chooseOffer("10 CADS", balance = 50f, cads = 4)

        assertFalse(host.visibleTexts().contains("Usar saldo: R$ 50,00"))
        // isShown is true only when the row and all its ancestors are visible, so this check holds
        // however the row is hidden.
        assertFalse(host.current.findViewById<android.view.View>(R.id.resumePaymentBalanceLl)!!.isShown)
        assertTrue(host.visibleTexts().contains("Cartão de crédito"))
    }
}
