/*
 * Confirmation dialog for logging out: setup() runs from onCreate to inflate the layout, style the
 * window and wire both buttons, and the caller's logoutModal listener is told only when the accept
 * button is pressed.
 */
package br.com.telvazo.apcap.ui.logoutdialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.utils.extensions.setVisible

class LogoutDialog(context: Context, var listener: logoutModal): Dialog(context) {

    //[ANCHOR] - Callback
    interface logoutModal {
        /**
         * Called only on accept; refusing dismisses without any callback.
         */
        fun okClicked()
    }

    //[ANCHOR] - Life Cycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setup()
    }

    //[ANCHOR] - Private helpers
    private fun setup() {
        setContentView(R.layout.dialog_logout)

        // Header visibility follows Constants.FLAVORS_APCAP through the setVisible extension.
        findViewById<LinearLayout>(R.id.dialogZepHeaderLl).setVisible(Constants.FLAVORS_APCAP)

        //Transparent background
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        //Custom background
        val backgroundLinearLayout = findViewById<LinearLayout>(R.id.background_linearLayout)
        // The transparent window lets this rounded drawable's corners show instead of the default
        // dialog frame.
        backgroundLinearLayout.setBackgroundResource(R.drawable.bg_bottom_rounded_full_white)

        val noButton = findViewById<Button>(R.id.dialog_refuse_button)
        noButton.setOnClickListener {
            dismiss()
        }

        val yesButton = findViewById<Button>(R.id.dialog_accept_button)
        yesButton.setOnClickListener {
            // The listener runs before dismiss(), so it acts while the dialog is still showing.
            listener.okClicked()
            dismiss()
        }

    }
}
