// A small working replacement of Anko (org.jetbrains.anko), written from this app's calls:
// alert { } builds a platform AlertDialog, and longToast shows a long toast.
package org.jetbrains.anko

import android.content.Context
import android.content.DialogInterface
import android.widget.Toast

/** A builder for an alert dialog, set up in [init]; call show() on the result. */
fun Context.alert(init: AlertBuilder<DialogInterface>.() -> Unit): AlertBuilder<DialogInterface> =
        AlertBuilder<DialogInterface>(this).apply(init)

fun Context.longToast(message: CharSequence) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}
