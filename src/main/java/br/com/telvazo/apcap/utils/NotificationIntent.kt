/*
 * Builds the intents that open the app from a push notification. create saves notifications that
 * have both a title and a subtitle. It then wraps a login or home intent in a one-shot
 * PendingIntent with its parent back stack, choosing between them by whether a stored
 * authorization token exists. retrieveNotificationDeeplinkIntent maps the notification's link to a
 * screen intent and sets SessionVariables flags first for the promotion links. Users without a
 * token go to login whatever the link.
 */
package br.com.telvazo.apcap.utils

import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.net.Uri

import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.models.NotificationModel
import br.com.telvazo.apcap.data.repositories.NotificationsRepository
import br.com.telvazo.apcap.ui.home.createHomeIntent
import br.com.telvazo.apcap.ui.login.createLoginIntent
import br.com.telvazo.apcap.ui.perfil.createPerfilActivityIntent
import br.com.telvazo.apcap.ui.resellers.createResellersActivityIntent
import br.com.telvazo.apcap.ui.topics.createTopicsActivityIntent

object NotificationIntent {
    fun create(context: Context, notification: NotificationModel): PendingIntent {
        var i: Intent? = null

        if (notification.title.isNullOrBlank() == false &&
            notification.subtitle.isNullOrBlank() == false) {
            // Notifications lacking a title or subtitle can still be opened but are not stored.
            NotificationsRepository.addNotification(notification)
        }

        val stackBuilder = TaskStackBuilder.create(context)
        val preferencesHelper = PreferencesHelper.getInstance()
        val token = preferencesHelper.prefUserAuthorization
        // A null or blank token sends the notification to login, and its content is not passed on.
        if(token.isNullOrBlank()) {
            i = context.createLoginIntent(true)
        } else {
            i = context.createHomeIntent(notification = notification)
        }
        // Adds the target's declared parent activities first, so Back from it goes up through
        // them.
        stackBuilder.addNextIntentWithParentStack(i)

        // A request code of its own keeps each notification's extras. FLAG_ONE_SHOT lets the intent
        // be sent only once.
        return stackBuilder.getPendingIntent(
            notification.hashCode(),
            PendingIntent.FLAG_ONE_SHOT
        )
    }
}

fun Context.retrieveNotificationDeeplinkIntent(notification: NotificationModel): Intent? {
    return if (PreferencesHelper.getInstance().prefUserAuthorization.isNullOrBlank()) {
        createLoginIntent(addClearFlags = true)
    } else {
        // Each branch yields the intent returned; an unrecognised or null link gives null.
        when (notification.link) {
            "resultadoPromocaoAnterior" -> {
                // The product and the open flag are also stored in SessionVariables, alongside the
                // same choice passed as intent extras.
                SessionVariables.openProduct = notification.product
                SessionVariables.openResult = true
                return createHomeIntent(openWinners = true, productCode = notification.product)
            }
            "promocaoAnterior" -> {
                SessionVariables.openProduct = notification.product
                SessionVariables.openFirstFinishedCoupon = true
                return createHomeIntent(openCoupon = true, productCode = notification.product)
            }
            "promocaoVigente" -> {
                SessionVariables.openProduct = notification.product
                SessionVariables.openFirstCoupon = true
                return createHomeIntent(openCoupon = true, productCode = notification.product)
            }
            "checkout" -> {
                // This expression is the value of the when, so the product intent is returned just
                // like the explicit returns.
                ProductIntent.create(this, notification.product)
            }
            "promo" -> {
                return createHomeIntent(readString = "")
            }
            "validar" -> {
                return createHomeIntent(openValidate = true)
            }
            "meusDados" -> {
                return createPerfilActivityIntent()
            }
            "notificacoes" -> {
                return createTopicsActivityIntent()
            }
            "pontosDeVenda" -> {
                return createResellersActivityIntent()
            }
            "url" -> {
                // Links starting with "h" stay as they are, the others get an "https://" prefix
                Intent(Intent.ACTION_VIEW, Uri.parse(notification.buttonLink.let { if (it?.startsWith("h") == true) it else "https://$it" }))
            }
            else -> {
                null
            }
        }
    }
}
