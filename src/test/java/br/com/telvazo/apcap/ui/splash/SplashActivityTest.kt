package br.com.telvazo.apcap.ui.splash

import backend.BackendRule
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.ui.home.HomeActivity
import br.com.telvazo.apcap.ui.tutorial.TutorialScreenSlidePagerActivityExpiration
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    @Test
    fun firstStartShowsTheTutorial() {
        AppHost.clearDevice()
        val host = AppHost()

        val screen = host.launch()

        assertEquals(TutorialScreenSlidePagerActivityExpiration::class.java, screen.javaClass)
        assertTrue(host.visibleTexts().contains("Estacione com o celular"))
        assertEquals(false, PreferencesHelper.getInstance().isFirstAccess)
    }

    @Test
    fun storedSessionShowsHome() {
        server.storeSession()

        val screen = AppHost().launch()

        assertEquals(HomeActivity::class.java, screen.javaClass)
    }
}
