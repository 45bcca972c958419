/*
 * Tests vehicle registration. Plates are typed one character per field, the vehicle type is
 * tapped, then the plate is saved and confirmed. The backend's vehicle list and request log show
 * whether a POST /veiculo was sent and accepted. After a successful registration started from the
 * blue-zone tab, the app moves to NewParkingActivity with the new vehicle already selected.
 */
package br.com.telvazo.apcap.ui.registervehicle

import android.app.Activity
import android.widget.EditText
import backend.BackendData
import backend.BackendRule
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.home.fragments.bluezone.tap
import br.com.telvazo.apcap.ui.newparking.NewParkingActivity
import br.com.telvazo.apcap.ui.newparking.NewParkingPresenter
import com.google.gson.JsonParser
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RegisterVehicleActivityExpirationTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()

        /** A registered user with no vehicle yet. */
        const val NEW_DRIVER = "39053344705"
    }

    private fun typePlate(screen: Activity, plate: String) {
        // Seven fields: three for letters, then four for the rest. zip stops at the shorter list,
        // so "AB1234" puts A, B, 1 in the letter fields and 2, 3, 4 in the next three, leaving
        // fourthNumber empty.
        listOf(R.id.firstText, R.id.secondText, R.id.thirdText, R.id.firstNumber, R.id.secondNumber, R.id.thirdNumber, R.id.fourthNumber)
            .zip(plate.map { it.toString() })
            .forEach { (id, char) -> screen.findViewById<EditText>(id)!!.setText(char) }
    }

    @Test
    fun aNewDriverRegistersAVehicleFromTheBlueZoneTab() {
        // A user with no vehicle is added, and the session is stored for that CPF, so the
        // blue-zone tab offers "Adicionar veículo".
        server.backend.data.users[NEW_DRIVER] = JsonParser().parse(
            """{ "cpf": "$NEW_DRIVER", "nomeCompleto": "João Souza", "email": "joao@localhost" }"""
        ).asJsonObject
        server.storeSession(NEW_DRIVER)
        val host = AppHost()
        host.launch()

        host.tap("Adicionar veículo")
        val screen = host.current
        assertEquals(RegisterVehicleActivityExpiration::class.java, screen.javaClass)
        typePlate(screen, "FGH2J34")
        host.tap("Caminhão")
        host.tap("Salvar")
        // The confirmation shows the plate formatted as "FGH-2J34".
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("FGH-2J34"))
        host.tap("Confirmar")
        val parking = host.current as NewParkingActivity

        assertEquals("Veículo cadastrado com sucesso!", ShadowToast.getTextOfLatestToast())
        val saved = server.backend.data.blueZone.vehicles.single { it.cpf == NEW_DRIVER }
        // "Caminhão" is sent as the type "caminhao".
        assertEquals("FGH2J34" to "caminhao", saved.plate to saved.type)
        assertTrue(host.visibleTexts().contains("FGH2J34"))
        // The parking screen's presenter must have selected the vehicle just saved, matched by its
        // backend id.
        assertEquals(saved.id, (parking.mPresenter as NewParkingPresenter).getSelectedVehicle()?.idVeiculo)
    }

    @Test
    fun anIncompletePlateIsRefusedBeforeSending() {
        server.storeSession()
        // Cleared before the screen opens, so any POST /veiculo logged after this comes from the
        // save tap.
        server.backend.received.clear()
        val host = AppHost()
        val screen = host.open(RuntimeEnvironment.getApplication().createRegisterVehicleActivityIntent())

        typePlate(screen, "AB1234")
        host.tap("Salvar")

        assertEquals("Placa inválida", ShadowToast.getTextOfLatestToast())
        assertFalse(server.backend.received.contains("POST /veiculo"))
        assertEquals(RegisterVehicleActivityExpiration::class.java, host.current.javaClass)
    }

    @Test
    fun aPlateTheUserAlreadyHasIsRefused() {
        server.storeSession()
        val host = AppHost()
        val screen = host.open(RuntimeEnvironment.getApplication().createRegisterVehicleActivityIntent())
        val before = server.backend.data.blueZone.vehicles.size
        // Cleared after the screen opens and before typing, so only the save and its confirmation
        // are logged.
        server.backend.received.clear()

        typePlate(screen, "ABC1D23")
        host.tap("Salvar")
        host.tap("Confirmar")

        // The request is sent, but the backend adds nothing; the screen stays open and no success
        // toast shows.
        assertTrue(server.backend.received.contains("POST /veiculo"))
        assertEquals(before, server.backend.data.blueZone.vehicles.size)
        assertFalse(screen.isFinishing)
        assertTrue(ShadowToast.getTextOfLatestToast() != "Veículo cadastrado com sucesso!")
    }
}
