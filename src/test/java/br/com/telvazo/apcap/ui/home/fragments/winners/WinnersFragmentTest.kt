package br.com.telvazo.apcap.ui.home.fragments.winners

import android.os.Looper
import android.view.View
import backend.BackendRule
import br.com.telvazo.apcap.R
import host.AppHost
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
// A tall screen, so that every row of the short lists here is laid out and shown.
@Config(qualifiers = "h2000dp")
class WinnersFragmentTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    @Test
    fun winnersTabListsTheResultsOfEachGiftProductAndTestimonials() {
        server.storeSession()
        val host = AppHost()
        val home = host.launch()

        home.findViewById<View>(R.id.action_winners)!!.performClick()
        host.settle()
        // A page asks for its results a second after it shows, once its presenter is there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        host.settle()

        val texts = host.visibleTexts()
        assertTrue(texts.toString(), texts.contains("Apcap do Bem"))
        assertTrue(texts.toString(), texts.contains("Sorteio de Janeiro"))
        assertTrue(texts.toString(), texts.contains("31/01"))
        assertTrue(texts.toString(), texts.contains("João Pereira - Vila Mariana"))
        assertTrue(server.backend.received.contains("POST /resultados"))
        assertTrue(server.backend.received.contains("GET /feedback/ganhadores"))
    }
}
