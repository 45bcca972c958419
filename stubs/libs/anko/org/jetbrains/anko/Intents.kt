// A small working replacement of Anko (org.jetbrains.anko), written from this app's calls:
// intents for an activity class, and sharing a text.
package org.jetbrains.anko

import android.content.Context
import android.content.Intent
import org.jetbrains.anko.internals.AnkoInternals

/** An Intent that starts [T], with each pair put in as an extra. */
inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
        AnkoInternals.createIntent(this, T::class.java, params)

/** Offers [text] to the apps that take plain text, through the system chooser. */
fun Context.share(text: String) {
    val send = Intent(Intent.ACTION_SEND)
    send.type = "text/plain"
    send.putExtra(Intent.EXTRA_TEXT, text)
    startActivity(Intent.createChooser(send, null))
}
