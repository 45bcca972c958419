/*
 * Builds the intent for NewPasswordActivityExpiration with no Anko pairs, then adds the int code
 * and the CPF string as extras through putExtra.
 */
package br.com.telvazo.apcap.ui.newPassword

import android.content.Context
import org.jetbrains.anko.internals.AnkoInternals

fun Context.createNewPasswordActivityIntent(codigo: Int, cpf: String) =
        AnkoInternals.createIntent(this, NewPasswordActivityExpiration::class.java, emptyArray())
                .putExtra("br.com.ideamaker.apcapsp.CODIGO", codigo)
                .putExtra("br.com.ideamaker.apcapsp.EXTRA_CPF", cpf)
