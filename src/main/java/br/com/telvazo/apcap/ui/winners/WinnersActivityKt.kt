/*
 * Builds an explicit Intent that opens WinnersActivity from any Context, passing no extras.
 */
@file:JvmName("WinnersActivityKt")

package br.com.telvazo.apcap.ui.winners

import android.content.Context
import android.content.Intent

import org.jetbrains.anko.internals.AnkoInternals

fun Context.createWinnersActivityIntent(): Intent =
        AnkoInternals.createIntent(this, WinnersActivity::class.java, emptyArray())
