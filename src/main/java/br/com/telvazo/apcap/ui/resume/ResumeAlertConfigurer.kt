/*
 * Fills an Anko alert builder with the given message and an OK button whose click does nothing but
 * dismiss.
 */
package br.com.telvazo.apcap.ui.resume

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

internal class ResumeAlertConfigurer(private val msg: String) : Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.message = msg
        builder.positiveButton(android.R.string.ok) {}
    }
}
