/*
 * Checks home's buy tab: it must show each promotion's next draw date, fetched by promotion
 * requests, and an indication intent must open home straight on that tab. Both tests first turn
 * off the winners tab in the app configuration, which changes where the buy tab sits.
 */
package br.com.telvazo.apcap.ui.home.fragments.buy

import android.support.design.widget.BottomNavigationView
import backend.BackendRule
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.home.HomeActivity
import br.com.telvazo.apcap.ui.home.NavigationBottom
import br.com.telvazo.apcap.ui.home.createHomeIntent
import host.AppHost
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BuyHomeFragmentTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    @Test
    fun theBuyTabShowsTheNextDrawOfEachPromotion() {
        // With the winners tab off, the home's fourth tab is the buy tab.
        server.backend.data.appConfig.addProperty("tabGanhadores", false)
        server.storeSession()
        val host = AppHost()
        val home = host.launch()

        // Selecting the item through the navigation view works like a tap on the tab.
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = NavigationBottom.ACTION_BUY.id
        host.settle()

        val texts = host.visibleTexts()
        assertTrue(texts.toString(), texts.contains("Domingo 03/01/2027 às 11:00"))
        assertTrue(texts.contains("Segunda-feira 28/12/2026 às 20:00"))
        // At least two, not exactly two, because the server is shared and more requests may
        // arrive.
        assertTrue(server.backend.received.count { it == "POST /promocoes" } >= 2)
    }

    @Test
    fun anIndicationOpensTheBuyTab() {
        server.backend.data.appConfig.addProperty("tabGanhadores", false)
        server.storeSession()
        val host = AppHost()

        // open starts home with the intent and returns it; the buy fragment must already be among
        // home's fragments.
        val home = host.open(RuntimeEnvironment.getApplication().createHomeIntent(openIndication = true)) as HomeActivity

        assertTrue(home.supportFragmentManager.fragments.any { it is BuyHomeFragment })
    }
}
