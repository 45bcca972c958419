/*
 * Checks home's blue-zone tab, which is what home shows right after launch with a session. The tab
 * must show the balance, the credit count and the vehicles loaded from the backend, and deleting a
 * vehicle must work by long press and confirmation. longPress, from the shared steps, finds the
 * plate's text and long-presses its nearest long-clickable ancestor.
 */
package br.com.telvazo.apcap.ui.home.fragments.bluezone

import android.app.AlertDialog
import backend.BackendData
import backend.BackendRule
import backend.BlueZoneData
import br.com.telvazo.apcap.ui.home.HomeActivity
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp") // a tall screen, so that every vehicle's row is shown
class HomeZonaAzulFragmentTest {

    /**
     * A single backend for the class, so the vehicle a test adds stays unless that test deletes
     * it.
     */
    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    @Test
    fun blueZoneTabShowsBalanceCadsAndVehicles() {
        server.storeSession()
        val host = AppHost()

        val screen = host.launch()

        assertEquals(HomeActivity::class.java, screen.javaClass)
        val texts = host.visibleTexts()
        // The balance is the platform's.
        assertTrue(texts.toString(), texts.containsAll(listOf("Maria, seu saldo é:", "R$ 152,50", "4 CAD")))
        assertTrue(texts.containsAll(listOf("ABC1D23", "Gol", "XYZ9W87", "Accelo")))
        assertTrue(server.backend.received.containsAll(listOf("POST /cads", "GET /veiculos")))
    }

    @Test
    fun longPressingAVehicleDeletesIt() {
        val zone = server.backend.data.blueZone
        // Adds a vehicle of the demo user for this test alone, so deleting it leaves the fixture's
        // own vehicles as they were.
        zone.vehicles.add(BlueZoneData.Vehicle(90, BackendData.DEMO_CPF, "DEL4E56", "carro", "Uno"))
        server.storeSession()
        val host = AppHost()
        host.launch()

        host.longPress("DEL4E56")
        assertTrue(host.visibleTexts().contains("Deseja excluir o veículo de placa DEL4E56?"))
        // Confirms with the alert's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        host.settle()

        assertTrue(server.backend.received.contains("DELETE /veiculo"))
        // The vehicle must be gone from both the backend data and the screen, while the other
        // vehicles stay.
        assertFalse(zone.vehicles.any { it.plate == "DEL4E56" })
        assertFalse(host.visibleTexts().contains("DEL4E56"))
        assertTrue(host.visibleTexts().contains("ABC1D23"))
    }
}
