/*
 * Builds a modal dialog from the dialog_generic layout, filling the title, body and up to two
 * buttons from constructor values inside onCreate, so those values are read only when the dialog
 * is first created. The positive button calls the OnClickListener, then the onClick lambda, then
 * dismisses; the negative button only dismisses.
 */
package br.com.telvazo.apcap.ui.dialoggeneric

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.widget.ProgressButton
import br.com.telvazo.apcap.utils.extensions.setVisible

/**
 * A null title or subtitle hides its view, while an empty string still shows a blank one. The
 * negative button is hidden unless showNegativeBtn is true. A null button text shows the default.
 */
class GenericDialog(
		context: Context,
		private var dialogTitle: String?,
		private var dialogSubtitle: String?,
		private var showNegativeBtn: Boolean = false,
		private val positiveButtonText: String? = context.getString(R.string.okay),
		private val negativeButtonText: String? = context.getString(R.string.cancel),
		private var onClickListener: OnClickListener ?= null,
		private var onClick: (() -> Unit)?= null,
		private val cancelable: Boolean = true
) : Dialog(context) {

	interface OnClickListener {
		fun okClicked()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.dialog_generic)

		// With cancelable false, back presses and outside touches no longer close the dialog, so
		// only the buttons' own dismiss calls do.
		setCancelable(cancelable)

		// A transparent window background lets the rounded drawable on the container show its
		// corners instead of being drawn over a filled window.
		window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

		findViewById<LinearLayout>(R.id.genericDialogLl).setBackgroundResource(R.drawable.bg_bottom_rounded_full_white)

		findViewById<LinearLayout>(R.id.dialogZepHeaderLl).setVisible(Constants.FLAVORS_APCAP)

		dialogTitle?.let {
			findViewById<TextView>(R.id.genericDialogTitleTv).text = it
		} ?: run { findViewById<TextView>(R.id.genericDialogTitleTv).visibility = View.GONE }

		dialogSubtitle?.let {
			findViewById<TextView>(R.id.genericDialogBodyTv).text = it
		} ?: run { findViewById<TextView>(R.id.genericDialogBodyTv).visibility = View.GONE }

		// The elvis fallback covers a caller passing null explicitly, since the default parameter
		// value applies only when the argument is omitted.
		findViewById<ProgressButton>(R.id.genericDialogNegativeBtn).text = negativeButtonText ?: context.getString(R.string.cancel)
		findViewById<ProgressButton>(R.id.genericDialogNegativeBtn).setVisible(showNegativeBtn)
		findViewById<ProgressButton>(R.id.genericDialogNegativeBtn).setOnClickListener {
			dismiss()
		}

		findViewById<ProgressButton>(R.id.genericDialogPositiveBtn).text = positiveButtonText ?: context.getString(R.string.okay)
		findViewById<ProgressButton>(R.id.genericDialogPositiveBtn).setOnClickListener {
			// Both callbacks may be set and both run, listener first; dismiss comes last, so an
			// exception from either callback leaves the dialog open.
			onClickListener?.okClicked()
			onClick?.invoke()
			dismiss()
		}
	}
}
