/*
 * Builds the intent that opens the transfer screen and passes the maximum balance under its extra
 * key.
 */
package br.com.telvazo.apcap.ui.wallet.usebalanceonapp

import android.content.Context
import android.content.Intent

import org.jetbrains.anko.intentFor

fun Context.createUseBalanceOnAppIntent(maxValue: String): Intent =
    intentFor<UseBalanceOnAppActivity>("br.com.ideamaker.apcapsp.EXTRA_MAX_BALANCE" to maxValue)
