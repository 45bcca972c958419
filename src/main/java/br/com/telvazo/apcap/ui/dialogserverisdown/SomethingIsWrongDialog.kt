/*
 * Shows a dialog with a title, a description, a top button and an optional bottom button that has
 * an icon. The constructor values are read into the views only when `onCreate` runs. Both buttons
 * run their handler, if one is set, and then close the dialog.
 */
package br.com.telvazo.apcap.ui.dialogserverisdown

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.utils.extensions.setVisible

import kotlinx.android.synthetic.main.dialog_server_is_down.*

class SomethingIsWrongDialog(
    context: Context,
    var title: String,
    var description: String,
    var topBtnText: String,
    var topBtnHandler: (() -> Unit)?,
    var bottomBtnText: String,
    var bottomBtnIcon: Drawable?,
    var bottomBtnHandler: (() -> Unit)?,
    var showBottomBtn: Boolean = true,
    var ableToCancel: Boolean = true
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_server_is_down)
        // Must run after `setContentView`, because the synthetic view references only resolve once
        // the layout is in place.
        setViews()
    }

    private fun setViews() {
        setListeners()
        dialogServerIsDownTitleTv.text = title
        dialogServerIsDownSubtitleTv.text = description
        dialogServerIsDownTopBtn.text = topBtnText

        bottomBtnIcon?.let {
            // When the icon is null, the layout's own drawable stays in place.
            dialogServerIsDownIconButtonIv.setImageDrawable(it)
        }
        dialogServerISDownIconButtonTv.text = bottomBtnText

        // With false, the back key does not close the dialog.
        setCancelable(ableToCancel)
        dialogServerIsDownBottomBtnContainer.setVisible(showBottomBtn)
    }

    private fun setListeners() {
        dialogServerIsDownBottomBtnContainer.setOnClickListener {
            // A null handler still lets the dialog close.
            bottomBtnHandler?.invoke()
            dismiss()
        }
        dialogServerIsDownTopBtn.setOnClickListener {
            topBtnHandler?.invoke()
            dismiss()
        }
    }
}
