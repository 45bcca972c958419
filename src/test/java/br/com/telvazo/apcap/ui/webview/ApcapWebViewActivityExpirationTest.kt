/*
 * Covers the terms screen, which looks up a term with the backend and then either hands its page
 * to the browser or tells that the term is missing, and closes in both cases. openTerm() runs the
 * screen directly rather than through the host, then idles the main looper until the screen
 * finishes or 10 seconds pass. The assertions read the next activity started by the application,
 * the latest toast and the requests the backend received.
 */
package br.com.telvazo.apcap.ui.webview

import android.app.Activity
import android.content.Intent
import android.os.Looper
import backend.BackendRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ApcapWebViewActivityExpirationTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Opens the terms screen for [term], as the app's screens do, and waits (the host would start
     * the browser it asks for, so the screen is run here directly) until it has finished.
     */
    private fun openTerm(term: String): Activity {
        // setup() takes the screen through create, start and resume, so the lookup begins before
        // the loop.
        val screen = Robolectric.buildActivity(ApcapWebViewActivityExpiration::class.java, app.createTermActivity(term)).setup().get()
        val deadline = System.currentTimeMillis() + 10000
        // Each round runs the main looper's pending work and sleeps 50 ms so work on other threads
        // can post back; the deadline ends the wait even if the screen never finishes.
        while (!screen.isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return screen
    }

    @Test
    fun termOpensItsPage() {
        val screen = openTerm("termos_qrcode")

        // nextStartedActivity removes the intent it returns, so it can be read only once.
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://termos.localhost/qrcode.html", browser.dataString)
        assertTrue(screen.isFinishing)
        assertTrue(server.backend.received.contains("GET /termos"))
    }

    @Test
    fun termNotRegisteredIsToldAndCloses() {
        // With the term removed from the backend's data, the lookup finds nothing for it.
        server.backend.data.account.terms.remove("instantaneo")

        val screen = openTerm("instantaneo")

        assertEquals("Termos e condições não cadastrados", ShadowToast.getTextOfLatestToast())
        // No browser is started for a missing term.
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(screen.isFinishing)
    }
}
