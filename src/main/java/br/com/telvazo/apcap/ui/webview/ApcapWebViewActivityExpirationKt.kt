/*
 * Builds the Intent for ApcapWebViewActivityExpiration, storing the term key under the extra that
 * the activity reads. A plain-function overload serves Java callers.
 */
@file:JvmName("ApcapWebViewActivityExpirationKt")

package br.com.telvazo.apcap.ui.webview

import android.content.Context
import android.content.Intent

import org.jetbrains.anko.internals.AnkoInternals

fun Context.createTermActivity(term: String): Intent =
        AnkoInternals.createIntent(this, ApcapWebViewActivityExpiration::class.java, arrayOf("br.com.ideamaker.apcapsp.EXTRA_TERM" to term))

/**
 * This rename is required because both functions would otherwise compile to the same static
 * createTermActivity(Context, String) signature.
 */
@JvmName("createTermActivityOf")
fun createTermActivity(context: Context, term: String): Intent = context.createTermActivity(term)
