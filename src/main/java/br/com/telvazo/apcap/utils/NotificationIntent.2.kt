package br.com.telvazo.apcap.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.models.NotificationModel
import br.com.telvazo.apcap.ui.home.createHomeIntent
import br.com.telvazo.apcap.ui.login.createLoginIntent
import br.com.telvazo.apcap.ui.perfil.createPerfilActivityIntent
import br.com.telvazo.apcap.ui.resellers.createResellersActivityIntent
import br.com.telvazo.apcap.ui.topics.createTopicsActivityIntent

/**
 * Any null or blank stored authorization sends the user to login first, whatever the link.
 * Otherwise the link picks the screen, and null means no match.
 */
fun Context.retrieveNotificationDeeplinkIntent(notification: NotificationModel): Intent? {
    return if (PreferencesHelper.getInstance().prefUserAuthorization.isNullOrBlank()) {
        createLoginIntent(fromNotification = true)
    } else {
        when (notification.link) {
            "resultadoPromocaoAnterior" -> {
                // The product is kept in SessionVariables along with a flag, and is also passed to
                // the intent.
                SessionVariables.openProduct = notification.product
                SessionVariables.openResult = true
                return createHomeIntent(openGiving = true, product = notification.product)
            }
            "promocaoAnterior" -> {
                SessionVariables.openProduct = notification.product
                SessionVariables.openFirstFinishedCoupon = true
                return createHomeIntent(openCoupons = true, product = notification.product)
            }
            "promocaoVigente" -> {
                SessionVariables.openProduct = notification.product
                SessionVariables.openFirstCoupon = true
                return createHomeIntent(openCoupons = true, product = notification.product)
            }
            "checkout" -> {
                // ProductIntent never returns null, so unknown products still open home.
                ProductIntent.create(this, notification.product)
            }
            "promo" -> {
                return createHomeIntent(promotion = "")
            }
            "validar" -> {
                return createHomeIntent(openValuation = true)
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
                // Links starting with "h" stay as they are, the others get an "https" prefix
                Intent(Intent.ACTION_VIEW, Uri.parse(("https${notification.buttonLink}").replace("httpsh", "h")))
            }
            else -> {
                // Unknown or null links give no intent, so callers must handle null.
                null
            }
        }
    }
}
