/*
 * Provides the request code and the intent that opens NewFriendActivityExpiration. Java callers
 * can also get the intent from the plain function createNewFriendActivityIntentOf.
 */
@file:JvmName("NewFriendActivityExpirationKt")

package br.com.telvazo.apcap.ui.newfriend

import android.content.Context
import android.content.Intent
import org.jetbrains.anko.intentFor

const val REQUEST_NEW_FRIEND = 1293

fun Context.createNewFriendActivityIntent(): Intent {
    return intentFor<NewFriendActivityExpiration>()
}

@JvmName("createNewFriendActivityIntentOf")
fun createNewFriendActivityIntent(context: Context): Intent = context.createNewFriendActivityIntent()
