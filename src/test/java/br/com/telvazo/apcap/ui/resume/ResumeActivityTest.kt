/*
 * Opens the Apcap do Bem donation screen from a product intent, raises the quantity, accepts the
 * terms and checks that the order summary opens with the total. The BackendRule serves the
 * product, and AppHost opens intents and reports the texts on screen.
 */
package br.com.telvazo.apcap.ui.resume

import android.widget.CheckBox
import backend.BackendRule
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.home.fragments.bluezone.tap
import br.com.telvazo.apcap.utils.ProductIntent
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResumeActivityTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    @Test
    fun theDonationsOrderSummaryOpens() {
        server.storeSession()
        val host = AppHost()
        host.launch()
        // Apcap do Bem as a notification opens it: the price comes from the product.
        val donation = host.open(ProductIntent.create(host.current, "apcapdobem"))
        // Two taps on plus, each settled before the next, set the quantity that the summary's "R$
        // 30,00" must reflect.
        host.tap(R.id.goodQuantityPlusBtn)
        host.tap(R.id.goodQuantityPlusBtn)

        // The box is checked directly, with no confirm tap after it, so the settle below is
        // expected to land on ResumeActivity by itself.
        donation.findViewById<CheckBox>(R.id.goodAgreeToTermsCb)!!.isChecked = true
        val screen = host.settle()

        assertEquals(ResumeActivity::class.java, screen.javaClass)
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("R$ 30,00"))
    }
}
