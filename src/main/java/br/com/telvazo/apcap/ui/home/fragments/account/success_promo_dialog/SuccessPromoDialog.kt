/*
 * Shows a success dialog with a message, an image and a button that only dismisses it. onCreate
 * calls setup, which fills the views and then wires the button. setContentView must run before any
 * findViewById lookup, or the lookups find nothing.
 */
package br.com.telvazo.apcap.ui.home.fragments.account.success_promo_dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.BaseDialog
import br.com.telvazo.apcap.utils.extensions.getStringWithGlossary

import com.bumptech.glide.Glide

class SuccessPromoDialog(
    context: Context,
    private val message: String?
) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setup()
    }

    private fun setup() {
        setView()
        setListener()
    }

    private fun setView() {
        setContentView(R.layout.dialog_success_promo)
        setLayoutToMatchWindowSize()
        setImage()
        // Makes the window background transparent, so nothing is drawn behind the inflated layout.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        findViewById<TextView>(R.id.dialog_body_textView).apply {
            // A null message falls back to the subtitle string resolved through
            // getStringWithGlossary; a non-null message is shown as passed.
            text = message ?: this@SuccessPromoDialog.context.getStringWithGlossary(R.string.success_modal_subtitle)
        }
    }

    private fun setImage() {
        // Typed Any because Glide's load takes either a drawable resource id or a string URL. The
        // flag picks the bundled drawable when true and the remote image otherwise.
        val imageUri: Any = if(Constants.FLAVORS_APCAP) {
            R.drawable.ic_success_promo
        } else {
            "https://cdn.example/products/promo.png"
        }

        Glide.with(context)
            .load(imageUri)
            .into(findViewById<ImageView>(R.id.zepIv))
    }



    private fun setListener() {
        findViewById<Button>(R.id.dialog_success_promo_button).setOnClickListener {
            dismiss()
        }
    }
}
