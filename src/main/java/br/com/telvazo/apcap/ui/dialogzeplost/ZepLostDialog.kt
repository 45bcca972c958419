/*
 * Shows a two-button dialog drawn as a rounded white panel on a transparent window. Each button
 * calls one method of the caller's OnClickListener and then dismisses the dialog, so the caller
 * decides where to go next. The top image is visible only when Constants.FLAVORS_APCAP is true.
 */
package br.com.telvazo.apcap.ui.dialogzeplost

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.BaseDialog
import br.com.telvazo.apcap.utils.extensions.setVisible

import kotlinx.android.synthetic.main.dialog_zep_lost.*

class ZepLostDialog(
    context: Context,
    private val clickListener: OnClickListener
) : BaseDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_zep_lost)
        // The window background is made transparent so that only the panel's rounded corners show
        // around the content.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        lostDialogIv.setVisible(Constants.FLAVORS_APCAP)
        lostDialogLl.setBackgroundResource(R.drawable.bg_bottom_rounded_full_white)
        setupListeners()
    }

    private fun setupListeners() {
        lostDialogTopBtn.setOnClickListener {
            clickListener.openZep()
            dismiss()
        }
        // The bottom button calls openCupons.
        lostDialogBottomBtn.setOnClickListener {
            clickListener.openCupons()
            dismiss()
        }
    }

    interface OnClickListener {
        fun openZep()
        fun openCupons()
    }
}
