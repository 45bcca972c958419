/*
 * Builds the launch intent for WebViewActivityExpiration under the extra keys that the activity
 * reads, and also offers it as a plain function for Java callers.
 */
@file:JvmName("WebViewActivityExpirationKt")

package br.com.telvazo.apcap.ui.common

import android.content.Context

import br.com.telvazo.apcap.Constants

import org.jetbrains.anko.intentFor

fun Context.WebViewIntent(activityTitle: String, url: String, displayZonaAzul: Boolean = false) = intentFor<WebViewActivityExpiration>(
        Constants.EXTRA_ACTIVITY_TITLE to activityTitle,
        Constants.EXTRA_URL to url,
        "br.com.ideamaker.apcapsp.EXTRA_OPEN_ZONA_AZUL" to displayZonaAzul
)

/**
 * Both functions would compile to the same static signature, so this one gets a distinct JVM name.
 */
@JvmName("WebViewIntentOf")
fun WebViewIntent(context: Context, activityTitle: String, url: String, displayZonaAzul: Boolean = false) =
        context.WebViewIntent(activityTitle, url, displayZonaAzul)
