/*
 * Builds an explicit Intent with no extras that opens TopicsActivityExpiration from any Context.
 */
@file:JvmName("TopicsActivityExpirationKt")

package br.com.telvazo.apcap.ui.topics

import android.content.Context
import android.content.Intent

import org.jetbrains.anko.internals.AnkoInternals

fun Context.createTopicsActivityIntent(): Intent =
        AnkoInternals.createIntent(this, TopicsActivityExpiration::class.java, emptyArray<Pair<String, Any?>>())
