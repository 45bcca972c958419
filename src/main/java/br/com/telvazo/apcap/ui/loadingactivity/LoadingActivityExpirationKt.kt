/*
 * Builds an explicit Intent for LoadingActivityExpiration with no extras, using Anko's internal
 * intent factory.
 */
@file:JvmName("LoadingActivityExpirationKt")

package br.com.telvazo.apcap.ui.loadingactivity

import android.content.Context
import android.content.Intent

import org.jetbrains.anko.internals.AnkoInternals

fun Context.createLoadingActivityIntent(): Intent =
        AnkoInternals.createIntent(this, LoadingActivityExpiration::class.java, emptyArray<Pair<String, Any?>>())
