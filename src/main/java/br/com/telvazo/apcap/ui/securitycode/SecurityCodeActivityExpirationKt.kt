/*
 * Builds an explicit Intent, via Anko's intentFor, that starts the security-code entry activity.
 */
@file:JvmName("SecurityCodeActivityExpirationKt")

package br.com.telvazo.apcap.ui.securitycode

import android.content.Context
import android.content.Intent

import org.jetbrains.anko.intentFor

fun Context.createSecurityCodeIntent(): Intent = intentFor<SecurityCodeActivityExpiration>()
