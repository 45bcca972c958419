package br.com.telvazo.apcap.utils

import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent

import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.models.NotificationModel
import br.com.telvazo.apcap.data.repositories.NotificationsRepository
import br.com.telvazo.apcap.ui.home.createHomeIntent
import br.com.telvazo.apcap.ui.login.createLoginIntent

object NotificationIntent {
    fun create(context: Context, notification: NotificationModel): PendingIntent {
        var i: Intent? = null

        // Only notifications with both a title and a subtitle are stored. The tap intent is built
        // either way.
        if (notification.title.isNullOrBlank() == false &&
            notification.subtitle.isNullOrBlank() == false) {
            NotificationsRepository.addNotification(notification)
        }

        val stackBuilder = TaskStackBuilder.create(context)
        val preferencesHelper = PreferencesHelper.getInstance()
        val token = preferencesHelper.prefUserAuthorization
        // Without a saved token the tap opens login; otherwise it opens home with the
        // notification.
        if(token.isNullOrBlank()) {
            i = context.createLoginIntent(true)
        } else {
            i = context.createHomeIntent(notification = notification)
        }
        // Adds the target's manifest parent activities, so Back leads there instead of leaving the
        // app.
        stackBuilder.addNextIntentWithParentStack(i)

        // The request code is always 0. FLAG_ONE_SHOT lets the intent be sent only once.
        return stackBuilder.getPendingIntent(
            0,
            PendingIntent.FLAG_ONE_SHOT
        )
    }
}
