package br.com.telvazo.apcap.ui.home.fragments.bluezone

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import host.AppHost
import org.robolectric.shadows.ShadowDialog

/** What the blue-zone tests do as the user: find a shown text and tap it, on a dialog or the screen. */

/** The dialog on top, if one is showing. */
internal fun shownDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

/** The view showing [text] (exactly), searched on the dialog on top first, then on the screen in front. */
internal fun AppHost.viewWithText(text: String): View? =
    shownDialog()?.window?.decorView?.let { find(it, text) } ?: find(current.window.decorView, text)

/** Taps the view showing [text] (or the nearest ancestor that listens for taps) and settles. */
internal fun AppHost.tap(text: String) {
    val view = viewWithText(text) ?: error("No view shows \"$text\"; shown: ${visibleTexts()}")
    generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    settle()
}

/** Long-presses the view showing [text] (or the nearest ancestor that listens for long presses) and settles. */
internal fun AppHost.longPress(text: String) {
    val view = viewWithText(text) ?: error("No view shows \"$text\"; shown: ${visibleTexts()}")
    generateSequence(view) { it.parent as? View }.first { it.isLongClickable }.performLongClick()
    settle()
}

private fun find(view: View, text: String): View? {
    if (view.visibility != View.VISIBLE) return null
    if (view is TextView && view.text?.toString()?.trim() == text) return view
    if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
    return null
}

/** Taps the view [id] of the dialog on top, or else of the screen in front, and settles. */
internal fun AppHost.tap(id: Int) {
    val view = shownDialog()?.findViewById<View>(id) ?: current.findViewById<View>(id) ?: error("No view $id is shown")
    view.performClick()
    settle()
}
