/*
 * Turns alarms fired by AlarmManager into notifications. The int extras carry a notification id
 * and a vehicle id. An id equal to START_NOTIFICATION_ID posts the start notification. Any other
 * id is decoded as vehicleId * 100 plus an alarm type, and is posted only when the stored
 * userAlarm contains that type. Both notifications open the splash activity through a
 * PendingIntent keyed by the notification id. On Android O and later the high-importance channel
 * is created before each notify call.
 */
package br.com.telvazo.apcap.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.support.v4.app.NotificationCompat

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.ui.splash.createSplashActivityIntent

class AlarmReceiver: BroadcastReceiver() {


    private val CHANNEL_ID = "com.example.notificationDemo.channelId"

    override fun onReceive(context: Context, intent: Intent) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Missing extras read as 0, so an intent without the vehicle extra decodes with vehicleId
        // 0.
        val notificationId = intent.getIntExtra(EXTRA_ALARM_NOTIFICATION_ID,0)
        val vehicleId = intent.getIntExtra("br.com.ideamaker.apcapsp.EXTRA_ID_VEHICLE",0)

        var notification: Notification? = null

        val preferencesHelper = PreferencesHelper.getInstance()
        // userAlarm is the set of alarm types checked below; when it is null no notification other
        // than the start one is posted.
        val userAlarm = preferencesHelper.userAlarm

        if(notificationId == START_NOTIFICATION_ID) {
//NOTIFICACAO INICIO

            var builder
                    = NotificationCompat.Builder(context)
                .setChannelId(ALARM_CHANNEL_ID)
                .setContentTitle(context.getString(R.string.blue_zone_alarm_start_title))
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notification_status)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentText(context.getString(R.string.blue_zone_alarm_start_message))

            // The notification id doubles as the request code, so FLAG_CANCEL_CURRENT replaces
            // only an earlier pending intent for this same notification.
            builder.setContentIntent(PendingIntent.getActivity(context, notificationId, createSplashActivityIntent(context, true), PendingIntent.FLAG_CANCEL_CURRENT))

            notificationManager.apply {
                notification = builder.build()
                // On O and later a channel must exist before notify is called; creating one again
                // with an existing id does not add a second channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.createNotificationChannel(
                        NotificationChannel(
                            ALARM_CHANNEL_ID,
                            ALARM_CHANNEL,
                            NotificationManager.IMPORTANCE_HIGH
                        )
                    )
                }
                notificationManager.notify(notificationId, notification)
            }

        } else {
    //Notificacao do Fim

            if(userAlarm !=null &&
                userAlarm.contains(notificationId - vehicleId * 100)){
                // Worked example: vehicleId 3 and notificationId 12656 give alarmType 12656 - 300
                // = 12356.
                val alarmType =  notificationId - vehicleId * 100
                var builder
                        = NotificationCompat.Builder(context)
                    .setChannelId(ALARM_CHANNEL_ID)
                    .setContentTitle(context.getString(R.string.blue_zone_alarm_finish_title))
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_notification_status)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

                // A type above ALARM_NOTIFICATION_ID is a warning, and the difference fills the
                // message's format argument (12356 gives 5). A type equal to it or below posts the
                // finish message.
                if(alarmType - ALARM_NOTIFICATION_ID > 0) {
                    builder.setContentText(context.getString(R.string.blue_zone_alarm_warning_message,alarmType - ALARM_NOTIFICATION_ID))
                } else {
                    builder.setContentText(context.getString(R.string.blue_zone_alarm_finish_message))
                }

                builder.setContentIntent(PendingIntent.getActivity(context, notificationId, createSplashActivityIntent(context, true), PendingIntent.FLAG_CANCEL_CURRENT))

                notificationManager.apply {
                    notification = builder.build()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notificationManager.createNotificationChannel(
                            NotificationChannel(
                                ALARM_CHANNEL_ID,
                                ALARM_CHANNEL,
                                NotificationManager.IMPORTANCE_HIGH
                            )
                        )
                    }
                    // Notifying with the same id as an earlier notification replaces it rather
                    // than adding another.
                    notificationManager.notify(notificationId, notification)
                }
            }
        }
    }
}
