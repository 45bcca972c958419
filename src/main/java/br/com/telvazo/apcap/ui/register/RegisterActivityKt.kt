/*
 * Builds the intent that opens RegisterActivity, storing the optional CPF under the extra key the
 * activity reads.
 */
@file:JvmName("RegisterActivityKt")

package br.com.telvazo.apcap.ui.register

import android.content.Context
import android.content.Intent
import org.jetbrains.anko.intentFor

fun Context.createRegisterActivityIntent(cpf: String?) : Intent {
    return intentFor<RegisterActivity>().putExtra("br.com.ideamaker.apcapsp.EXTRA_CPF", cpf)
}
