package br.com.telvazo.apcap.ui.base

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup

/**
 * Base for the app's dialogs.
 */
abstract class BaseDialog(context: Context) : Dialog(context) {

    /**
     * Stretches the dialog's window over the whole screen. Call it after setContentView.
     */
    fun setLayoutToMatchWindowSize() {
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Dialogs with a presenter build it here. Nothing calls it for them, so each dialog calls it
     * itself when it needs the presenter.
     */
    open fun setPresenter() {
    }
}
