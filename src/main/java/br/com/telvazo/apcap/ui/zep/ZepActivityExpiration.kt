package br.com.telvazo.apcap.ui.zep

import android.content.Context
import android.content.Intent

import org.jetbrains.anko.internals.AnkoInternals

val DECREASE = -1
val INCREASE = 1

/**
 * Puts the price in as a Float extra under the EXTRA_RESUME_PRICE key.
 */
fun Context.createZepActivityIntent(price: Float): Intent =
  AnkoInternals.createIntent(this, ZepActivityExpiration::class.java, arrayOf(
    "br.com.ideamaker.apcapsp.EXTRA_RESUME_PRICE" to price
  ))
