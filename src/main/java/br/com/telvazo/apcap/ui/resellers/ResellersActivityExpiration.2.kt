package br.com.telvazo.apcap.ui.resellers

import android.content.Context
import android.content.Intent

import org.jetbrains.anko.internals.AnkoInternals

private const val REQUEST_AUTO_COMPLETE = 1001

/**
 * Builds an intent that starts ResellersActivityExpiration with no extras.
 */
fun Context.createResellersActivityIntent(): Intent =
        AnkoInternals.createIntent(this, ResellersActivityExpiration::class.java, emptyArray())
