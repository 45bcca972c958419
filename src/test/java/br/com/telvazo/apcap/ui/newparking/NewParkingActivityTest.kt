/*
 * Runs the blue-zone parking flow through the app's screens against the backend held by the class
 * rule, tapping by visible text or view id. Each test first seeds CAD counts and parked vehicles
 * in the backend data, then stores a session, resets remembered choices and launches the app. Each
 * test then checks the screen reached and what the backend recorded, including its log of received
 * requests. openBlueZoneTab clears that log, so request counts cover only the test's own calls.
 * The helpers must be called in order: openBlueZoneTab before any tap, and chooseRuleAndTime only
 * once NewParkingActivity is current.
 */
package br.com.telvazo.apcap.ui.newparking

import android.Manifest
import backend.BackendData
import backend.BackendRule
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.ui.home.fragments.bluezone.tap
import br.com.telvazo.apcap.ui.resume.ResumeActivity
import br.com.telvazo.apcap.ui.success.SuccessActivity
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import java.util.Date
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp") // a tall screen, so that every vehicle's row is shown
class NewParkingActivityTest {

    /**
     * One backend serves every test in the class, so data a test changes stays for later tests;
     * this is why each test sets the CADs, vehicles and balances it reads.
     */
    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    /**
     * The blue-zone tab, with [cads] CADs, the vehicles parked (half an hour ago) until [parkedUntil] (by plate) and no
     * rule, time or phone-state explanation remembered from an earlier parking.
     */
    private fun openBlueZoneTab(cads: Int, parkedUntil: Map<String, Date> = emptyMap()): AppHost {
        // CADs are keyed by CPF, and only the demo user's count is set.
        server.backend.data.blueZone.cads[BackendData.DEMO_CPF] = cads
        server.backend.data.blueZone.vehicles.forEach {
            it.end = parkedUntil[it.plate]
            // start follows end: a vehicle without an end gets a null start, so it is not parked;
            // a parked one started 1,800,000 ms (30 × 60,000) before now.
            it.start = it.end?.let { Date(System.currentTimeMillis() - 30 * 60_000L) }
        }
        server.storeSession()
        // Empty rule and time mean the new-parking screen opens with nothing chosen, which
        // confirmingWithoutARuleAsksForOne relies on.
        PreferencesHelper.getInstance().putLastRuleSelected("")
        PreferencesHelper.getInstance().putLastTimeSelected("")
        // Marking the phone-state permission as not accepted makes the app show its own
        // explanation, which the tests dismiss with "Ok, entendi".
        PreferencesHelper.getInstance().putAcceptedPermission(Manifest.permission.READ_PHONE_STATE, false)
        // Cleared after the session is stored and before launch, so later counts hold only the
        // requests made by the screens under test.
        server.backend.received.clear()
        // Granting the permission at the system level means no system prompt appears after the
        // app's explanation.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        return AppHost().apply { launch() }
    }

    /** "ESTACIONAR AGORA" on the first vehicle (ABC1D23). */
    private fun parkFirstVehicle(cads: Int): AppHost {
        val host = openBlueZoneTab(cads)
        host.tap("ESTACIONAR AGORA")
        // Fails early if the tap did not reach the parking screen, before any chooser is tapped.
        assertEquals(NewParkingActivity::class.java, host.current.javaClass)
        return host
    }

    /**
     * Each chooser is opened by its label, the option is picked by its text, and the choice is
     * confirmed with that dialog's OK button.
     */
    private fun chooseRuleAndTime(host: AppHost, rule: String, time: String) {
        host.tap("REGRA DE UTILIZAÇÃO:")
        host.tap(rule)
        host.tap(R.id.chooseRulesOkButton)
        host.tap("PRODUTO:")
        host.tap(time)
        host.tap(R.id.chooseTimeOkButton)
    }

    @Test
    fun parkingAVehicleWithCads() {
        val host = parkFirstVehicle(cads = 4)
        chooseRuleAndTime(host, "Regra Geral", "2 horas")
        // The list of visible texts is the failure message, so a failing run shows what the screen
        // held.
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(listOf("Regra Geral", "2 CAD = 2 horas")))

        host.tap("Confirmar")
        assertEquals(ResumeActivity::class.java, host.current.javaClass)
        host.tap(R.id.resumePaymentCadLl)
        host.tap("Confirmar")
        host.tap("Ok, entendi") // the reason the phone's state is asked for
        // The confirmation names the CAD count, the plate and the time chosen, so it shows which
        // vehicle and amount are sent.
        assertTrue(host.visibleTexts().contains("Confirma o uso de 2 CADs para o veículo ABC1D23 por 2 horas?"))
        host.tap("Confirmar")

        assertEquals(SuccessActivity::class.java, host.current.javaClass)
        val zone = server.backend.data.blueZone
        val parking = zone.parkings.last()
        assertTrue(host.visibleTexts().containsAll(listOf("ABC1D23", "Regra Geral", "2 horas", "2")))
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().any { it.contains(parking.authentication) })
        // "2 horas" is recorded as 120 minutes, with the rule as "geral" and the payment as "cad".
        assertEquals(listOf("ABC1D23", "geral", "120", "cad"), listOf(parking.plate, parking.rule, parking.minutes.toString(), parking.payment))
        // Four CADs less the two spent leave 2.
        assertEquals(2, zone.cads[BackendData.DEMO_CPF])
        assertTrue(zone.vehicles.first { it.plate == "ABC1D23" }.parked())
        // Exactly two POST /cad/estacionar requests are expected in the cleared log.
        assertEquals(2, server.backend.received.count { it == "POST /cad/estacionar" })
        assertTrue(server.backend.received.contains("GET /alarmes"))
    }

    @Test
    fun extendingAParkedVehicleWithTheWalletBalance() {
        val zone = server.backend.data.blueZone
        server.backend.data.wallet.platformBalances[BackendData.DEMO_CPF] = 50.0
        // The vehicle ends 30 minutes from now; extending by "1 hora" must move its end to end +
        // 3,600,000 ms.
        val end = Date(System.currentTimeMillis() + 30 * 60_000L)
        val host = openBlueZoneTab(cads = 0, parkedUntil = mapOf("ABC1D23" to end))
        val vehicle = zone.vehicles.first { it.plate == "ABC1D23" }
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(listOf("Tempo Restante:", "ESTENDER TEMPO")))

        host.tap("ESTENDER TEMPO")
        chooseRuleAndTime(host, "Regra Geral", "1 hora")
        host.tap("Confirmar")
        host.tap("Usar saldo: R$ 50,00")
        host.tap("Confirmar")
        host.tap("Ok, entendi")
        host.tap("Confirmar")

        assertEquals(SuccessActivity::class.java, host.current.javaClass)
        assertEquals(end.time + 60 * 60_000L, vehicle.end!!.time)
        // The balance of 50.0 must drop to 48.0 for one hour paid from the wallet, while the CAD
        // count stays 0.
        assertEquals(48.0, server.backend.data.wallet.platformBalance(BackendData.DEMO_CPF), 0.001)
        assertEquals(0, zone.cads[BackendData.DEMO_CPF])
    }

    @Test
    fun confirmingWithoutARuleAsksForOne() {
        val host = parkFirstVehicle(cads = 4)

        host.tap("Confirmar")

        // Without a chosen rule, the screen shows a toast and stays instead of moving to the
        // resume screen.
        assertEquals("Selecione uma Regra de Utilização", ShadowToast.getTextOfLatestToast())
        assertEquals(NewParkingActivity::class.java, host.current.javaClass)
    }

    @Test
    fun tooFewCadsForTheTimeAreRefusedBeforeParking() {
        // One CAD against "2 horas", which needs 2, is refused before any request; the count stays
        // 1 and no POST /cad/estacionar is logged.
        val host = parkFirstVehicle(cads = 1)
        chooseRuleAndTime(host, "Regra Geral", "2 horas")
        host.tap("Confirmar")

        host.tap(R.id.resumePaymentCadLl)
        host.tap("Confirmar")

        assertEquals("Seu saldo de CADs é insuficiente para realizar a compra", ShadowToast.getTextOfLatestToast())
        assertFalse(server.backend.received.contains("POST /cad/estacionar"))
        assertEquals(1, server.backend.data.blueZone.cads[BackendData.DEMO_CPF])
    }
}
