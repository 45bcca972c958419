/*
 * Checks that HomeActivity ends the session when it comes back from the background after the
 * inactivity limit. It must land on LoginActivity and clear the stored authorization. The main
 * looper's clock is moved six minutes ahead between stop and restart, so the test expects a limit
 * below six minutes.
 */
package br.com.telvazo.apcap.ui.base

import android.os.Looper
import backend.BackendRule
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.ui.home.HomeActivity
import br.com.telvazo.apcap.ui.login.LoginActivity
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ExpirationBaseActivityTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    @Test
    fun comingBackAfterTheInactivityTimeEndsTheSession() {
        server.storeSession()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()

        // The app goes to the background and stays there longer than the inactivity time.
        home.pause().stop()
        // Advancing the looper's clock stands in for real waiting, and it also runs anything
        // scheduled within those six minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6))
        home.restart().resume()
        val screen = AppHost().settle()

        assertEquals(LoginActivity::class.java, screen.javaClass)
        assertEquals("", PreferencesHelper.getInstance().prefUserAuthorization)
    }
}
