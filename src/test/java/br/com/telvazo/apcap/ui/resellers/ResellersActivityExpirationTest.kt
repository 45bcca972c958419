/*
 * Opens the resellers map from the home screen's account menu with a stored session, then checks
 * that the map's points were requested and which markers it places. The class-wide BackendRule
 * answers the app's requests and records each one as "METHOD /path", which the assertions read
 * back. AppHost launches the app and returns the screen in front after each settle(), so every tap
 * is followed by a settle before the next screen is read.
 */
package br.com.telvazo.apcap.ui.resellers

import android.view.View
import backend.BackendRule
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.home.NavigationBottom
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResellersActivityExpirationTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    @Test
    fun theMapMarksTheResellersInView() {
        server.storeSession()
        val host = AppHost()
        val home = host.launch()
        home.requireViewById<View>(NavigationBottom.ACTION_ACCOUNT.id).performClick()
        host.settle()
        home.requireViewById<View>(R.id.accountMenuResellersLl).performClick()
        val screen = host.settle() as ResellersActivityExpiration

        // getMapAsync hands the map to the callback; the marker assertion reads it through map!!,
        // so it throws if the callback has not run by then.
        var map: GoogleMap? = null
        (screen.supportFragmentManager.findFragmentById(R.id.resellersFragment) as SupportMapFragment)
            .getMapAsync(OnMapReadyCallback { map = it })
        assertTrue(server.backend.received.contains("POST /mapaPdvs"))
        // The starting camera takes in São Paulo's resellers, not Rio's.
        assertEquals(listOf("Lotérica Central", "Banca Paulista", "Papelaria Santo André"), map!!.markers.map { it.title })
    }
}
