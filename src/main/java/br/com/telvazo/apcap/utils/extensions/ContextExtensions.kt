package br.com.telvazo.apcap.utils.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.annotation.ColorRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.util.Log
import android.widget.Toast

import br.com.telvazo.apcap.data.local.PreferencesHelper

fun Context.str(@StringRes idRes: Int): String = getString(idRes)

fun Context.getColorRes(@ColorRes idRes: Int): Int = ContextCompat.getColor(this, idRes)

@JvmName("getColorResOf")
fun getColorRes(context: Context, @ColorRes idRes: Int): Int = context.getColorRes(idRes)

/**
 * Opens the URL in whatever app handles it, usually the browser. A null URL opens nothing.
 */
fun Context.startActivityWithUrl(url: String?) {
    url?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
}

@JvmName("startActivityWithUrlOf")
fun startActivityWithUrl(context: Context, url: String?) = context.startActivityWithUrl(url)

/**
 * The word the product uses for a certificate (glossary "certificado" of the app config), or
 * "certificado" when no config has been loaded.
 */
fun Context.getCertificateTerm(): String =
        PreferencesHelper.getInstance().getAppConfig()?.glossario?.certificado ?: "certificado"

@JvmName("getCertificateTermOf")
fun getCertificateTerm(context: Context): String = context.getCertificateTerm()

/**
 * Tells the user that this part of the app is not available yet; the optional message, which
 * names the feature, only goes to the log.
 */
fun Context.notImplementedFeature(message: String? = null) {
    message?.let { Log.d("NotImplemented", it) }
    Toast.makeText(this, "Funcionalidade ainda não disponível", Toast.LENGTH_SHORT).show()
}
