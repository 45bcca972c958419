/*
 * Builds a one-button feedback dialog from constructor values: an optional image, a title, an
 * optional subtitle and a button label with a callback. setViews applies them once the layout is
 * set. Any null value falls back to a hidden view or a default.
 */
package br.com.telvazo.apcap.ui.dialogfeedbackimage

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.utils.extensions.setVisible
import kotlinx.android.synthetic.main.dialog_feedback_image.*

class DialogFeedbackImage(context: Context,
                          val title: String?,
                          val subtitle: String?,
                          val image: Drawable?,
                          val btnTitle: String?,
                          val btnCallback: (() -> Unit)?) :
        Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_feedback_image)

        setViews()
    }

    private fun setViews() {
        // With no drawable, the image view is hidden instead of left empty.
        if (image == null) {
            feedbackDialogImageIv.setVisible(false)
        } else {
            feedbackDialogImageIv.setImageDrawable(image)
        }
        feedbackDialogImageTitleTv.text = title

        // The subtitle is hidden when it is null, empty or whitespace only, so "  " hides it.
        feedbackDialogImageSubtitleTv.setVisible(subtitle.isNullOrBlank().not())
        feedbackDialogImageSubtitleTv.text = subtitle

        // Only a null title falls back to "Ok". An empty string is kept and gives a blank button.
        feedbackDialogImageBtn.text = btnTitle ?: "Ok"
        feedbackDialogImageBtn.setOnClickListener {
            // The callback runs while the dialog is still showing, and dismiss comes after it. A
            // null callback only dismisses.
            btnCallback?.invoke()
            dismiss()
        }
    }
}
