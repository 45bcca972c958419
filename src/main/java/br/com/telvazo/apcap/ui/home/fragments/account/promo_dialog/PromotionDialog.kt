/*
 * Takes a promotional code, either typed or passed in, and hands it to a presenter for checking.
 * The dialog acts as the view: it sends the code to verifyCode, and the presenter calls back
 * displayLoading and then displayError or displaySuccess. Success notifies the host listener and
 * closes the dialog, while the QR button only tells the host. Detaching from the window also
 * detaches the presenter.
 */
package br.com.telvazo.apcap.ui.home.fragments.account.promo_dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.widget.ProgressButton
import br.com.telvazo.apcap.utils.extensions.showLongToast
import br.com.telvazo.apcap.utils.extensions.setVisible

class PromotionDialog(
    context: Context,
    private val mPromoCode: String? = null,
    private val listener: OnSuccessPromotionDialog
) : Dialog(context), PromotionDialogContract.View {
    private lateinit var mPresenter: PromotionDialogContract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setup()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching disposes pending requests and clears the presenter's view reference, so a late
        // response does not reach a dismissed dialog.
        mPresenter.detachView()
    }

    private fun setup() {
        // setPresenter runs before setView because setView may call mPresenter.verifyCode for a
        // passed-in code, and the other order would read the lateinit field before it is set.
        setPresenter()
        setView()
        setListeners()
    }

    private fun setView() {
        setContentView(R.layout.dialog_promo_apcap)
        this.findViewById<LinearLayout>(R.id.dialogZepHeaderLl)
            .setVisible(Constants.FLAVORS_APCAP == true)
        this.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.findViewById<LinearLayout>(R.id.background_linearLayout)
            .setBackgroundResource(R.drawable.bg_bottom_rounded_full_white)

        // A code passed in is written into the field and verified at once, without waiting for a
        // tap.
        if (mPromoCode != null) {
            findViewById<EditText>(R.id.promotional_code_edit_text).setText(
                SpannableStringBuilder(
                    mPromoCode
                )
            )
            mPresenter.verifyCode(mPromoCode!!)
        }
    }

    private fun setListeners() {
        findViewById<ProgressButton>(R.id.dialog_validate_button).setOnClickListener {
            verifyCode()
        }
        this.findViewById<LinearLayout>(R.id.dialogPromoReadQRCodeBtn).setOnClickListener {
            this.listener.onQRCodeClick()
        }
        // Always returns true, consuming every editor action. Only DONE or NEXT with non-blank
        // text starts verification, unlike the button, which sends whatever text is in the field.
        findViewById<EditText>(R.id.promotional_code_edit_text).setOnEditorActionListener { v, actionId, _ ->
            val value = v.text
            if (value != null && !value.isBlank()) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    verifyCode()
                }
            }
            true
        }
    }

    private fun verifyCode() {
        try {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // With no focused view, currentFocus!! throws and the catch skips hiding the keyboard;
            // the code is still read and sent below.
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        } catch (e: Exception) {
            //Hiding the keyboard is optional; failures are ignored
        }

        val code = findViewById<EditText>(R.id.promotional_code_edit_text).text.toString()
        mPresenter.verifyCode(code)
    }

    override fun displayLoading(loading: Boolean) {
        findViewById<ProgressButton>(R.id.dialog_validate_button).setLoading(loading)
    }

    override fun displayError(message: String?) {
        // A null message falls back to the placeholder error string.
        context.showLongToast(message ?: context.getString(R.string.placeholder_error_label))
    }

    override fun displaySuccess(message: String?) {
        // The host receives the message before the dialog dismisses itself.
        listener.onSuccess(message)
        dismiss()
    }

    override fun setPresenter() {
        mPresenter = PromotionDialogPresenter()
        mPresenter.attachView(this)
    }

    interface OnSuccessPromotionDialog {
        fun onQRCodeClick()
        fun onSuccess(message: String?)
    }
}
