/*
 * Shows a dialog from the dialog_generic_two_buttons layout whose title, description and both
 * button labels come from required constructor strings. onCreate inflates the layout before
 * calling setup, which fills the texts and then wires the buttons, because the view lookups need
 * the content view in place.
 */
package br.com.telvazo.apcap.ui.dialoggenerictwobuttons

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import br.com.telvazo.apcap.R

class DialogGenericTwoButtons(
    context: Context,
    private val title: String,
    private val description: String,
    private val positiveBtnTitle: String,
    private val negativeBtnTitle: String,
    private val positiveHandler: (() -> Unit)? = null,
    private val negativeHandler: (() -> Unit)? = null
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_generic_two_buttons)
        setup()
    }

    private fun setup() {
        findViewById<TextView>(R.id.dialogGenericTwoButtonsTitleTv).text = title
        findViewById<TextView>(R.id.dialogGenericTwoButtonsDescriptionTv).text = description

        findViewById<Button>(R.id.dialogGenericTwoButtonsPositiveBtn).text = positiveBtnTitle
        findViewById<Button>(R.id.dialogGenericTwoButtonsNegativeBtn).text = negativeBtnTitle

        setListeners()
    }

    /**
     * Each button runs its optional handler and then dismisses, so a null handler makes that
     * button a plain close action, while a handler that throws skips the dismiss.
     */
    private fun setListeners() {
        findViewById<Button>(R.id.dialogGenericTwoButtonsPositiveBtn).setOnClickListener {
            positiveHandler?.invoke()
            dismiss()
        }
        findViewById<Button>(R.id.dialogGenericTwoButtonsNegativeBtn).setOnClickListener {
            negativeHandler?.invoke()
            dismiss()
        }
    }
}
