@file:JvmName("HelpAndInformationActivityKt")

package br.com.telvazo.apcap.ui.helpandinformation

import android.content.Context
import android.content.Intent
import org.jetbrains.anko.intentFor

/**
 * Creates an [Intent] with target [HelpAndInformationActivity].
 * @return [Intent] to start a [HelpAndInformationActivity].
 */
fun Context.createHelpAndInformationActivity() : Intent = intentFor<HelpAndInformationActivity>()

@JvmName("createHelpAndInformationActivityOf")
fun createHelpAndInformationActivity(context: Context) : Intent = context.createHelpAndInformationActivity()
