/*
 * Checks where the app's launch lands. A cleared device shows the tutorial and records that the
 * first access is over, and the tutorial survives a rotation. A stored session goes straight to
 * home. A tutorial destroyed before its pages arrive must not get an adapter set afterwards.
 */
package br.com.telvazo.apcap.ui.splash

import android.os.Looper
import android.support.v4.view.ViewPager
import backend.BackendRule
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.ui.home.HomeActivity
import br.com.telvazo.apcap.ui.tutorial.TutorialScreenSlidePagerActivityExpiration
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    @Test
    fun firstStartShowsTheTutorial() {
        // Clearing the device makes this launch the first access.
        AppHost.clearDevice()
        val host = AppHost()

        val screen = host.launch()

        assertEquals(TutorialScreenSlidePagerActivityExpiration::class.java, screen.javaClass)
        assertTrue(host.visibleTexts().contains("Estacione com o celular"))
        // Launching once is enough to clear the first-access flag.
        assertEquals(false, PreferencesHelper.getInstance().isFirstAccess)
    }

    @Test
    fun theTutorialStaysThroughATurnOfTheDevice() {
        AppHost.clearDevice()
        val host = AppHost()
        host.launch()

        val screen = host.rotate()

        assertEquals(TutorialScreenSlidePagerActivityExpiration::class.java, screen.javaClass)
        assertTrue(host.visibleTexts().contains("Estacione com o celular"))
    }

    @Test
    fun aTutorialClosedBeforeItsPagesArriveGetsNone() {
        AppHost.clearDevice()
        AppHost()
        // The tutorial is built directly and only created, not resumed, so that it can be
        // destroyed before its pages are delivered.
        val tutorial = Robolectric.buildActivity(TutorialScreenSlidePagerActivityExpiration::class.java).create()
        val pager = tutorial.get().findViewById<ViewPager>(R.id.tutorialVp)!!

        tutorial.destroy()
        // Twenty rounds of 100 ms sleep and main-looper idling give any pending page load about
        // two seconds to arrive after the destroy.
        repeat(20) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }

        // A null adapter shows the pages were dropped once the screen was gone.
        assertNull(pager.adapter)
    }

    @Test
    fun storedSessionShowsHome() {
        server.storeSession()

        val screen = AppHost().launch()

        assertEquals(HomeActivity::class.java, screen.javaClass)
    }
}
