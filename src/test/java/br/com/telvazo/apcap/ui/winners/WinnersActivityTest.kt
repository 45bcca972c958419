/*
 * Turns off the winners tab in the app's configuration, then reaches the winners screen through
 * the coupons tab's link and checks the results it lists. The idle for one second lets a page make
 * its delayed results request before the last settle reads the screen.
 */
package br.com.telvazo.apcap.ui.winners

import android.os.Looper
import android.view.View
import backend.BackendRule
import br.com.telvazo.apcap.R
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WinnersActivityTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    @Test
    fun withoutAWinnersTabTheCouponsTabLinksToTheWinners() {
        // With tabGanhadores false, the coupons tab offers a link to the winners instead.
        server.backend.data.appConfig.addProperty("tabGanhadores", false)
        server.storeSession()
        val host = AppHost()
        val home = host.launch()
        home.findViewById<View>(R.id.action_coupons)!!.performClick()
        host.settle()

        home.findViewById<View>(R.id.couponsSeeWinnersLl)!!.performClick()
        host.settle()
        // A page asks for its results a second after it shows, once its presenter is there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val screen = host.settle()

        assertEquals(WinnersActivity::class.java, screen.javaClass)
        val texts = host.visibleTexts()
        // The visible texts serve as the failure message, so a failing run shows what was on
        // screen.
        assertTrue(texts.toString(), texts.containsAll(listOf("Apcap do Bem", "Sorteio de Janeiro", "João Pereira - Vila Mariana")))
    }
}
