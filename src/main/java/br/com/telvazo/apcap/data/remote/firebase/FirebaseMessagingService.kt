/*
 * Turns each incoming push message into a NotificationModel, publishes it on NotificationBus and
 * posts a system notification whose tap opens the PendingIntent from NotificationIntent.
 * onMessageReceived prefers the data payload and reads fixed keys from it. Only when that map is
 * empty does it fall back to the notification payload's title and body. Both paths end in
 * showNotification, which fills in a missing title and date, creates the channel on Oreo and
 * later, and uses a rising per-instance counter as the notification ID.
 */
package br.com.telvazo.apcap.data.remote.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.util.Log
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.NotificationModel
import br.com.telvazo.apcap.data.remote.NotificationBus
import br.com.telvazo.apcap.utils.NotificationIntent
import br.com.telvazo.apcap.utils.extensions.getColorRes
import br.com.telvazo.apcap.utils.extensions.toStringFormatted
import com.google.firebase.messaging.RemoteMessage
import java.util.Date

class FirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService() {

    /**
     * ID for the next notification. It starts at 0 in each service instance and is bumped after
     * every notify, so IDs 0, 1 and 2 stack rather than replacing one another.
     */
    private var msgCounter: Int = 0

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        // A null message is ignored entirely.
        remoteMessage?.let {
            with(remoteMessage) {
                Log.d("APCAPCHANNEL", "Notification From: $from")
                Log.d("APCAPCHANNEL", "From: $from")
                // Check if message contains a data payload.
                if (data.isNotEmpty()) {
                    Log.d("APCAPCHANNEL", "Message Notification: ${this.data}")
                    // A key missing from the map yields null, which showNotification treats like
                    // an omitted argument. For example, a payload without dataHora gets the
                    // current time.
                    showNotification(this.data["mensagem"],
                            this.data["titulo"],
                            this.data["dataHora"],
                            this.data["codigoProduto"],
                            this.data["deepLink"],
                            this.data["urlImagem"],
                            this.data["tituloBotao"],
                            this.data["btnRedirectLink"],
                            this.data["imageRedirectLink"])
                } else {
                    // Check if message contains a notification payload.
                    if (this.notification != null) {
                        Log.d("APCAPCHANNEL", "Message Notification Body: ${this.notification!!.body}")
                        // Reached only when the data map is empty; a message with neither payload
                        // produces nothing.
                        sendNotification(this)
                    }
                }
            }
        }
    }

    private fun sendNotification(remoteMessage: RemoteMessage) {
        val notification = remoteMessage.notification
        // Only body and title are passed; every other field keeps its null default.
        showNotification(notification?.body, notification?.title)

    }

    private fun showNotification(message: String?,
                                 title: String? = null,
                                 date: String? = null,
                                 productId: String? = null,
                                 link: String? = null,
                                 imageUrl: String? = null,
                                 buttonText: String? = null,
                                 buttonLink: String? = null,
                                 imageLink: String? = null) {

        val notificationModel = NotificationModel(
                title = title,
                subtitle = message,
                dataHora = date ?: Date().toStringFormatted("dd/MM/yyyy HH:mm"),
                imageUrl = imageUrl,
                imageLink = imageLink,
                link = link,
                buttonText = buttonText,
                buttonLink = buttonLink,
                product = productId
        )

        // In-app listeners receive the same model that is passed to NotificationIntent.create for
        // the tap action.
        NotificationBus.setNotification(notificationModel)
        val pendingIntent = NotificationIntent.create(this, notificationModel)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, CHANNEL)
                .setLargeIcon(BitmapFactory.decodeResource(resources,
                        R.mipmap.ic_launcher))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(if (title.isNullOrBlank()) getString(R.string.app_name_default) else title)
                .setContentText(message)
                .setAutoCancel(true)
                .setVibrate(longArrayOf(1000, 1000, 1000))
                .setLights(getColorRes(R.color.colorAccent), 3000, 3000)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setChannelId(CHANNEL)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL,
                    getString(R.string.app_name_default),
                    NotificationManager.IMPORTANCE_DEFAULT)

            notificationManager.createNotificationChannel(channel)
        }
        notificationManager.notify(msgCounter, notificationBuilder.build())
        msgCounter++
    }
}
