/*
 * Schedules the exact, device-waking broadcasts that AlarmReceiver turns into notifications, and
 * holds the ids and extra keys both sides share. Each alarm is a PendingIntent whose request code
 * is its notification id. Scheduling again with the same id therefore cancels the earlier one, and
 * only the newest fires.
 */
package br.com.telvazo.apcap.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

const val ALARM_CHANNEL = "ALARM_RECEIVER_CHANNEL"
const val ALARM_CHANNEL_ID = "ALARM_RECEIVER_CHANNEL_ID"
const val EXTRA_ALARM_NOTIFICATION_ID = "EXTRA_ALARM_RECEIVER_NOTIFICATION_ID"
const val START_NOTIFICATION_ID = 12352
const val ALARM_NOTIFICATION_ID = 12351

/**
 * alarmTime is wall-clock milliseconds since the epoch, as RTC_WAKEUP requires. For the receiver
 * to decode it, notificationId must be vehicleId * 100 plus an alarm type.
 */
fun Context.createNotificationAlarm(alarmTime: Long, notificationId: Int, vehicleId: Int) {
    val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
    val notificationIntent = Intent(this, AlarmReceiver::class.java)
    notificationIntent.putExtra(EXTRA_ALARM_NOTIFICATION_ID, notificationId)
    notificationIntent.putExtra("br.com.ideamaker.apcapsp.EXTRA_ID_VEHICLE", vehicleId)
    val pendingIntent =
        PendingIntent.getBroadcast(this, notificationId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT)

    // From M on, setExactAndAllowWhileIdle lets the alarm fire during Doze; older releases use
    // plain set.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        alarmManager.setExactAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            alarmTime,
            pendingIntent
        )
    } else {
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent)
    }
}

fun Context.createStartParkNotification(alarmTime: Long) {
    val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
    val pendingIntent: PendingIntent
    val notificationIntent = Intent(this, AlarmReceiver::class.java)
    // 12352 equals START_NOTIFICATION_ID, so the receiver takes its start branch; no vehicle extra
    // is sent.
    notificationIntent.putExtra(EXTRA_ALARM_NOTIFICATION_ID, 12352)
    pendingIntent =
        PendingIntent.getBroadcast(this, 12352, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        alarmManager.setExactAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            alarmTime,
            pendingIntent
        )
    } else {
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent)
    }
}
