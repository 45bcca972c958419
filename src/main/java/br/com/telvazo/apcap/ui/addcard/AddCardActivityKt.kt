/*
 * Builds the Intent that opens AddCardActivity, as a Context extension and as a plain function
 * whose own JVM name avoids a signature clash.
 */
@file:JvmName("AddCardActivityKt")

package br.com.telvazo.apcap.ui.addcard

import android.content.Context
import android.content.Intent

import org.jetbrains.anko.intentFor

private const val CAMERA_PERMISSION = 924

fun Context.createAddCardActivityIntent(): Intent =
    intentFor<AddCardActivity>()

@JvmName("createAddCardActivityIntentOf")
fun createAddCardActivityIntent(context: Context): Intent = context.createAddCardActivityIntent()
