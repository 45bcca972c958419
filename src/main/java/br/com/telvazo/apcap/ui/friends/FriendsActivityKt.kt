/*
 * Builds intents that open the friends screen, optionally in selection mode; the second form gives
 * Java callers a static method that takes the context explicitly.
 */
@file:JvmName("FriendsActivityKt")

package br.com.telvazo.apcap.ui.friends

import android.content.Context
import android.content.Intent
import org.jetbrains.anko.intentFor

const val REQUEST_FRIEND: Int = 1237

fun Context.createFriendsActivityIntent(isSelection: Boolean = false): Intent =
        intentFor<FriendsActivity>("br.com.ideamaker.apcapsp.EXTRA_IS_SELECTION" to isSelection)

@JvmName("createFriendsActivityIntentOf")
fun createFriendsActivityIntent(context: Context, isSelection: Boolean = false): Intent =
        context.createFriendsActivityIntent(isSelection)
