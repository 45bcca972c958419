/*
 * Builds a rounded, optionally tinted dialog with an optional title, an optional HTML body and one
 * positive button, all set through constructor arguments and applied in onCreate. A null title or
 * subtitle hides that view. A non-null backgroundColorRes tints the white rounded shape. A tap on
 * the button calls the interface listener, then the lambda, then dismisses the dialog.
 */
package br.com.telvazo.apcap.ui.wallet.getonloteric

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.utils.extensions.fromHtml
import br.com.telvazo.apcap.utils.extensions.setVisible
import kotlinx.android.synthetic.main.dialog_generic.*

class GenericColoredDialog(context: Context,
                           private val dialogTitle: String?,
                           private val dialogSubtitle: String?,
                           private val dialogSubtitleColorRes: Int? = null,
                           private val positiveButtonText: String? = null,
                           private val positiveBtnBackgroundRes: Int? = null,
                           private val onClickListener: GenericColoredDialog.OnClickListener? = null,
                           private val onClick: (() -> Unit)? = null,
                           private val cancelable: Boolean = true,
                           private val backgroundColorRes: Int? = null) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_generic)
        setCancelable(cancelable)

        // A transparent window background lets the rounded corners of the layout's own drawable
        // show instead of the default dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        genericDialogLl.setBackgroundResource(R.drawable.bg_bottom_rounded_full_white)

        backgroundColorRes?.let {
            // SRC_ATOP recolours only the opaque pixels of the rounded shape, so the corners stay
            // rounded. For example, an orange colour resource gives an orange card.
            genericDialogLl.background.setColorFilter(ContextCompat.getColor(context, it),
                    PorterDuff.Mode.SRC_ATOP)
        }

        dialogZepHeaderLl.setVisible(Constants.FLAVORS_APCAP)

        if (dialogTitle != null) {
            genericDialogTitleTv.text = dialogTitle
        } else {
            genericDialogTitleTv.visibility = View.GONE
        }

        if (dialogSubtitle != null) {
            // The text colour is applied only when a body is shown, because a null subtitle hides
            // the view.
            dialogSubtitleColorRes?.let { genericDialogBodyTv.setTextColor(ContextCompat.getColor(context, it)) }

            genericDialogBodyTv.text = dialogSubtitle.fromHtml()
        } else {
            genericDialogBodyTv.visibility = View.GONE
        }

        positiveBtnBackgroundRes?.let {
            genericDialogPositiveBtn.setBackgroundResource(it)
            // The label takes the card's colour, so on a white button it matches the card. Without
            // backgroundColorRes the label falls back to white. This branch runs only when a
            // button background is given.
            genericDialogPositiveBtn.setTextColor(ContextCompat.getColor(context, backgroundColorRes ?: R.color.color_white))
        }

        positiveButtonText?.let {
            genericDialogPositiveBtn.setText(it)
        }
        // Both callbacks may be set. The listener runs before the lambda, and dismiss runs whether
        // or not either is present.
        genericDialogPositiveBtn.setOnClickListener {
            onClickListener?.okClicked()
            onClick?.invoke()
            dismiss()
        }
    }


    // A callback interface offered next to the onClick lambda. Both are invoked if both are
    // supplied.
    interface OnClickListener {
        fun okClicked()
    }
}
