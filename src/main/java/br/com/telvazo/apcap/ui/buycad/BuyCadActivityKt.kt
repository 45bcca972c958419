/*
 * Builds the Intent that opens BuyCadActivity, both as a Context extension and as a static
 * overload for Java that takes the context.
 */
@file:JvmName("BuyCadActivityKt")

package br.com.telvazo.apcap.ui.buycad

import android.content.Context
import android.content.Intent

import org.jetbrains.anko.intentFor

fun Context.createBuyCadIntent(): Intent = intentFor<BuyCadActivity>()

@JvmName("createBuyCadIntentOf")
fun createBuyCadIntent(context: Context): Intent = context.createBuyCadIntent()
