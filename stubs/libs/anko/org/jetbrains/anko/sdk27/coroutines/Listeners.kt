// A small working replacement of Anko (org.jetbrains.anko.sdk27.coroutines), written from this
// app's calls: focus and text-change listeners set up with lambdas (plain listeners, run on the
// thread Android calls them on).
package org.jetbrains.anko.sdk27.coroutines

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

fun View.onFocusChange(handler: (v: View, hasFocus: Boolean) -> Unit) {
    setOnFocusChangeListener { v, hasFocus -> handler(v, hasFocus) }
}

/** Adds a TextWatcher that runs the blocks given in [init]; the callbacks given none do nothing. */
fun TextView.textChangedListener(init: TextChangedListener.() -> Unit) {
    val listener = TextChangedListener()
    listener.init()
    addTextChangedListener(listener.watcher)
}

class TextChangedListener {

    private var onTextChangedBlock: ((CharSequence?, Int, Int, Int) -> Unit)? = null
    private var afterTextChangedBlock: ((Editable?) -> Unit)? = null

    internal val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            onTextChangedBlock?.invoke(s, start, before, count)
        }

        override fun afterTextChanged(s: Editable?) {
            afterTextChangedBlock?.invoke(s)
        }
    }

    fun onTextChanged(listener: (s: CharSequence?, start: Int, before: Int, count: Int) -> Unit) {
        onTextChangedBlock = listener
    }

    fun afterTextChanged(listener: (s: Editable?) -> Unit) {
        afterTextChangedBlock = listener
    }
}
