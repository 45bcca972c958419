/*
 * Extension builders for Intents that open LoginActivity, passing either a show-modal flag or a
 * CPF as an extra.
 */
package br.com.telvazo.apcap.ui.login

import android.content.Context
import android.content.Intent
import org.jetbrains.anko.intentFor

fun Context.createLoginIntent(addClearFlags: Boolean = false, showModal: Boolean = false) = intentFor<LoginActivity>(
        "br.com.ideamaker.apcapsp.EXTRA_SHOW_MODAL" to showModal
).also {

    // Only when addClearFlags is true does the intent clear the existing task and start a new one;
    // the CPF variant always does.
    if (addClearFlags) {
        it.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
    }
}

fun Context.createLoginIntent(cpf: String?) = intentFor<LoginActivity>(
        "br.com.ideamaker.apcapsp.EXTRA_CPF" to cpf
).also {
    it.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
}

private const val PHONE_STATE_PERMISSION = 923
private const val CAMERA_PERMISSION = 924
