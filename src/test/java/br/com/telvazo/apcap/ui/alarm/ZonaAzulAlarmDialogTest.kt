/*
 * Opens the blue-zone alarm dialog from the home screen, flips two of its three alarm switches and
 * saves. The test checks the success toast and one POST /alarme per alarm. It also checks the
 * backend's states (5min on, 10min and 15min off), the alarm ids kept on the phone, and that the
 * dialog has closed. The tall-screen qualifier leaves room to lay out every row, so all three
 * appear among the list's children.
 */
package br.com.telvazo.apcap.ui.alarm

import android.support.v7.widget.RecyclerView
import android.widget.Switch
import android.widget.TextView
import backend.BackendData
import backend.BackendRule
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.ui.home.fragments.bluezone.shownDialog
import br.com.telvazo.apcap.ui.home.fragments.bluezone.tap
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class ZonaAzulAlarmDialogTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    @Test
    fun switchingParkingAlarmsOnAndOff() {
        server.storeSession()
        // The log is cleared before launch, so the POST /alarme count covers only this test's
        // requests to the class-wide backend.
        server.backend.received.clear()
        val host = AppHost()
        host.launch()

        host.tap("Alertas")
        val list = shownDialog()!!.findViewById<RecyclerView>(R.id.alarm_rv)!!
        // Keying rows by title lets each switch be found by its text rather than its position, and
        // associateBy keeps the rows in child order.
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
            .associateBy { it.findViewById<TextView>(R.id.alarm_title_tv)!!.text.toString() }
        assertEquals(listOf(false, false, true), rows.values.map { it.findViewById<Switch>(R.id.alarmSwitch)!!.isChecked })
        // Only the third row starts checked, so these clicks turn 5 minutes on and 15 minutes off,
        // and 10 minutes stays as it was.
        rows.getValue("Avisar 5 minutos antes do fim").findViewById<Switch>(R.id.alarmSwitch)!!.performClick()
        rows.getValue("Avisar 15 minutos antes do fim").findViewById<Switch>(R.id.alarmSwitch)!!.performClick()
        host.tap("Salvar")

        assertEquals("Alertas atualizados com sucesso!", ShadowToast.getTextOfLatestToast())
        // Three posts for three alarms means the save sends every alarm, not only the two that
        // changed.
        assertEquals(3, server.backend.received.count { it == "POST /alarme" })
        assertEquals(
            listOf("5min" to "1", "10min" to "0", "15min" to "0"),
            server.backend.data.blueZone.alarmsOf(BackendData.DEMO_CPF).map { it.codigo to it.ativo }
        )
        // The active alarms are kept on the phone, by their notification ids (5 minutes: 12356).
        assertEquals(listOf(12356), PreferencesHelper.getInstance().userAlarm.alarms)
        assertTrue(shownDialog() == null)
    }
}
