// A small working replacement of Anko (org.jetbrains.anko), written from this app's calls:
// view colour, padding and margin properties, and the window manager of a Context.
package org.jetbrains.anko

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

/** The colour of a plain colour background (transparent for any other background). */
var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: Color.TRANSPARENT
    set(value) = setBackgroundColor(value)

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var View.bottomPadding: Int
    get() = paddingBottom
    set(value) = setPadding(paddingLeft, paddingTop, paddingRight, value)

/** The same margin on all four sides. */
fun ViewGroup.MarginLayoutParams.setMargin(value: Int) {
    setMargins(value, value, value, value)
}

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager
