/*
 * Builds an explicit Intent for ValidateActivityExpiration from any Context, using Anko's
 * intentFor.
 */
@file:JvmName("ValidateActivityExpirationKt")

package br.com.telvazo.apcap.ui.validate

import android.content.Context
import android.content.Intent

import org.jetbrains.anko.intentFor

fun Context.createValidateActivityIntent(): Intent = intentFor<ValidateActivityExpiration>()
