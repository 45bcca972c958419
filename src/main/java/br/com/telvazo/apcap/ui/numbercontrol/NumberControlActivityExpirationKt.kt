/*
 * Builds an explicit intent with no extras for NumberControlActivityExpiration; Java callers find
 * it on NumberControlActivityExpirationKt.
 */
@file:JvmName("NumberControlActivityExpirationKt")

package br.com.telvazo.apcap.ui.numbercontrol

import android.content.Context
import android.content.Intent
import org.jetbrains.anko.internals.AnkoInternals

fun Context.createNumberControlIntent(): Intent {
    return AnkoInternals.createIntent(this, NumberControlActivityExpiration::class.java, arrayOf())
}
