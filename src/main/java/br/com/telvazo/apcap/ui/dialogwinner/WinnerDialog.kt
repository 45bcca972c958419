/*
 * Shows a dialog with an image, a title and a subtitle, all passed to the constructor, and an OK
 * button. onCreate inflates the layout, sizes it through the base helper and loads the image with
 * Glide. The OK button calls the optional listener, then closes the dialog.
 */
package br.com.telvazo.apcap.ui.dialogwinner

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.BaseDialog
import br.com.telvazo.apcap.utils.extensions.setVisible

import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.dialog_winner.*

class WinnerDialog(context: Context,
                   private val imageUrl: String?,
                   private val dialogTitle: String?,
                   private val dialogSubtitle: String?,
                   private var onClickListener: OnClickListener? = null): BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_winner)
        setLayoutToMatchWindowSize()
        // A transparent window background leaves only the layout's own rounded white drawable
        // visible.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        winnerDialogLl.setBackgroundResource(R.drawable.bg_bottom_rounded_full_white)
        // The header row's visibility follows the Constants.FLAVORS_APCAP flag.
        dialogZepHeaderLl.setVisible(Constants.FLAVORS_APCAP)

        Glide.with(context)
            .load(imageUrl)
            .into(winnerIv)

        winnerDialogTitleTv.text = dialogTitle
        winnerDialogBodyTv.text = dialogSubtitle

        winnerBtn.setOnClickListener {
            // The listener runs before dismiss. With a null listener the button only closes the
            // dialog.
            onClickListener?.okClicked()
            dismiss()
        }
    }

    // Callers implement this to react when the user confirms.
    interface OnClickListener {
        fun okClicked()
    }
}
