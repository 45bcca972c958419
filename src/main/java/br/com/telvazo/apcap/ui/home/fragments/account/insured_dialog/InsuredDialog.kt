/*
 * Shows a modal telling the user where to change insurance data, and passes a tap on that text
 * back to the host through insuredListener. onCreate runs setup, which inflates the layout, wires
 * the two clicks and builds the two-colour subtitle, in that order. Back presses do nothing, so
 * the OK button is the dialog's only way to close itself.
 */
package br.com.telvazo.apcap.ui.home.fragments.account.insured_dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.LinearLayout
import android.widget.TextView

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.widget.ProgressButton
import br.com.telvazo.apcap.utils.extensions.setVisible

class InsuredDialog(context : Context, private val listener: insuredListener) : Dialog(context)
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setup()
    }

    /**
     * Setup Process
     */
    private fun setup()
    {
        // setView must come first, because it calls setContentView and the findViewById lookups in
        // the next two steps need the inflated layout.
        setView()
        setOnClickListener()
        setText()
    }

    /**
     * Prepare view to be displayed
     */
    private fun setView()
    {
        setContentView(R.layout.dialog_insured)
        // The header is shown only when the flag compares equal to true.
        this.findViewById<LinearLayout>(R.id.dialogZepHeaderLl)
            .setVisible(Constants.FLAVORS_APCAP == true)
        // A transparent window background lets the rounded white drawable set just below give the
        // dialog its visible shape.
        this.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.findViewById<LinearLayout>(R.id.background_linearLayout)
            .setBackgroundResource(R.drawable.bg_bottom_rounded_full_white)
    }

    /**
     * Format text information to be displayed
     */
    private fun setText()
    {
        // The subtitle is two spans appended in order, the gray sentence and then the blue text,
        // whose leading space separates them.
        val builder = SpannableStringBuilder()

        //Set first Sentence color to dark gray
        val blackSpannable = SpannableString("Para alterar dados do seguro, acesse:")
        blackSpannable.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    R.color.apcap_dark_gray
                )
            ), 0, blackSpannable.length, 0
        );
        builder.append(blackSpannable)

        //Set second Sentence color to Link's Blue Color
        val blueSpannable = SpannableString(" seguradora.example/seguros")
        blueSpannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_blue_modal)),
            0,
            blueSpannable.length,
            0
        );
        builder.append(blueSpannable)

        this.findViewById<TextView>(R.id.dialog_insured_subtitle).apply {
            // SPANNABLE keeps the colour spans on the text as set.
            setText(builder, TextView.BufferType.SPANNABLE)
        }

    }

    /**
     * Assigning click to click listener
     */
    private fun setOnClickListener()
    {
        this.findViewById<ProgressButton>(R.id.dialog_ok_button).setOnClickListener {
            dismiss()
        }
        // The listener covers the whole subtitle, so tapping the gray part also calls
        // onSiteClicked, and the dialog stays open.
        this.findViewById<TextView>(R.id.dialog_insured_subtitle).setOnClickListener {
            listener.onSiteClicked()
        }
    }

    /**
     * Handling Back button click
     */
    override fun onBackPressed()
    {
        //Back press is ignored so the dialog can only be closed by its button
    }


    /**
     * Implemented by the host; the dialog only reports the tap and opens nothing itself.
     */
    interface insuredListener
    {
        fun onSiteClicked()
    }

}
