/*
 * Builds an Intent that opens InformationsAccountActivityExpiration, with the URL stored under the
 * extra key that the activity reads.
 */
@file:JvmName("InformationsAccountActivityExpirationKt")

package br.com.telvazo.apcap.ui.home.fragments.account.informations

import android.content.Context

import org.jetbrains.anko.intentFor

fun Context.createInformationsAccountActivityIntent(url: String) = intentFor<InformationsAccountActivityExpiration>("br.com.ideamaker.apcapsp.EXTRA_URL" to url)
