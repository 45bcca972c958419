/*
 * Schedules local notifications for a parked vehicle from a list of alarm settings. createAlarms
 * schedules the parking-start notification, calls createAlarm for each active entry, then saves
 * the active entries' ids in PreferencesHelper. Vehicle times are shifted by the stored backend
 * time difference.
 */
@file:JvmName("AlarmRequestKt")

package br.com.telvazo.apcap.data.remote.models.request

import android.content.Context
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.models.response.VehicleResponse
import br.com.telvazo.apcap.utils.createNotificationAlarm
import br.com.telvazo.apcap.utils.createStartParkNotification

const val MINUTE_IN_MILLIS = 60000

/*
#Avisos: informar tempo restante para o fim do estacionamento
 */
fun AlarmRequest.createAlarm(context: Context, vehicle: VehicleResponse) {
    // Fires codigo minutes before timeLeft; "10min" subtracts 600000 ms, then the backend offset
    // is removed.
    val timeinMillis = (vehicle.timeLeft().time - (this.codigo!!.replace("min", "").toLong() * 60 * 1000)) - PreferencesHelper.getInstance().timeDifferenceFromBackend
    val notificationId = this.toNotificationId(vehicle.id())

    // Alarms due within the next five minutes, or already past, are not scheduled.
    if (timeinMillis > System.currentTimeMillis() + (5 * 60 * 1000)) {
        context.createNotificationAlarm(timeinMillis, notificationId, vehicle.id())
    }
}

fun List<AlarmRequest>.createAlarms(context: Context, vehicle: VehicleResponse? = null) {

    val oldNotificationsIds = arrayListOf<Int>()

    if (vehicle != null) {
        val timeinMillis = (vehicle.parkingTime().time) - PreferencesHelper.getInstance().timeDifferenceFromBackend
        context.createStartParkNotification(timeinMillis)
    }

    this.forEach {
        if (vehicle != null && it.ativo == 1)
            it.createAlarm(context, vehicle)

        if (it.ativo == 1) {
            // Saved ids use the default vehicle id 0, not the vehicle's id.
            oldNotificationsIds.add(it.toNotificationId())
        }
    }

    PreferencesHelper.getInstance().userAlarm = UserAlarm(oldNotificationsIds)
}
