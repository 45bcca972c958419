// A small working replacement of Anko (org.jetbrains.anko), written from this app's calls:
// the alert dialog builder (message, positive and negative buttons, show).
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.support.annotation.StringRes

/**
 * Collects a message and buttons and shows them as a platform [AlertDialog]. A button closes the
 * dialog after its handler runs. Built by [alert], which fixes [D] to DialogInterface.
 */
class AlertBuilder<D : DialogInterface> internal constructor(ctx: Context) {

    private val builder = AlertDialog.Builder(ctx)

    /** Set with `message = ...` or [setMessage]. */
    @set:JvmName("assignMessage")
    var message: CharSequence = ""
        set(value) {
            field = value
            builder.setMessage(value)
        }

    fun setMessage(message: CharSequence) {
        this.message = message
    }

    fun positiveButton(@StringRes buttonText: Int, onClicked: (dialog: D) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(asD(dialog)) }
    }

    fun negativeButton(@StringRes buttonText: Int, onClicked: (dialog: D) -> Unit) {
        builder.setNegativeButton(buttonText) { dialog, _ -> onClicked(asD(dialog)) }
    }

    /** Creates the dialog, shows it and returns it. */
    fun show(): D {
        val dialog = builder.create()
        dialog.show()
        return asD(dialog)
    }

    @Suppress("UNCHECKED_CAST")
    private fun asD(dialog: DialogInterface): D = dialog as D
}
