/*
 * Shows a modal with single-character code fields and hands an accepted code to the caller through
 * CardSecurityOnClickListener. onCreate builds the layout, creates and attaches a presenter, masks
 * input in security-code mode and wires the focus handling. The accept button joins the fields'
 * text and sends it to verifyCvc, which answers with displayInvalidCodeError or
 * dismissModalWithCvc. Text watchers and key listeners share onBack, so typing moves focus forward
 * and deleting in a blank field steps back.
 */
package br.com.telvazo.apcap.ui.cardsecuritycodemodal

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.widget.ColorEditText
import br.com.telvazo.apcap.utils.InputPasswordTransformationMethod
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.showLongToast
import kotlinx.android.synthetic.main.dialog_security_payment.*

class CardSecurityCodeDialog : Dialog, CardSecurityCodeContract.View {

    // Set in setPresenter during onCreate, so onDetachedFromWindow assumes onCreate has already
    // run.
    private lateinit var mPresenter: CardSecurityCodeContract.Presenter

    // Only toggles the visibility of the fourthDigit container, because mTextFields always holds
    // four fields.
    private val showFourthDigit: Boolean

    // True picks the card-code title and masking, and lets back press and outside touch cancel the
    // dialog; false shows the register-code title.
    private val isSecurityCode: Boolean

    var listener: CardSecurityOnClickListener

    // Whether the next blank delete key release should move back to the previous field
    internal var onBack: Boolean = true

    // isSecurityCode has a default but sits before listener, so a caller that omits it must pass
    // listener by name.
    constructor(context: Context, showFourthDigit: Boolean, isSecurityCode: Boolean = true, listener: CardSecurityOnClickListener) : super(context) {
        this.showFourthDigit = showFourthDigit
        this.isSecurityCode = isSecurityCode
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setup()
    }

    // In register-code mode the back key is ignored.
    override fun onBackPressed() {
        if (isSecurityCode)
            super.onBackPressed()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Dropping the view reference makes any later presenter result a no-op.
        mPresenter.detachView()
    }

    // setView must run first because every later step reads views from the content layout.
    private fun setup() {
        setView()
        setCanceledOnTouchOutside(isSecurityCode)
        setPresenter()
        if (isSecurityCode)
            setPasswordChar()
        setOnClickListener()
        setEditTextsAutoFocus()
    }

    interface CardSecurityOnClickListener {
        fun onClickOk(cvv: String)
    }

    private fun setView() {
        setContentView(R.layout.dialog_security_payment)
        if (isSecurityCode)
            dialog_title.text = context.getString(R.string.security_card_title)
        else
            dialog_title.text = context.getString(R.string.register_code_dialog_title)

        // A transparent window lets only the layout's own background show.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        background_linearLayout.setBackgroundResource(R.drawable.bg_bottom_rounded_full_white)
        dialogZepHeaderLl.setVisible(Constants.FLAVORS_APCAP)
        dialogSecurityCode.findViewById<LinearLayout>(R.id.fourthDigit).setVisible(showFourthDigit)
        // This is the first access to mTextFields, so the fields are resolved here, after
        // setContentView.
        mTextFields[0].requestFocus()
    }

    private fun setPasswordChar() {
        mTextFields.forEach {
            it.transformationMethod = InputPasswordTransformationMethod()
        }
    }

    private fun setOnClickListener() {
        dialog_accept_button.setOnClickListener {
            // Fields are joined in list order, and empty fields add nothing: "1", "2", "3" and ""
            // give "123".
            val stringBuilder = StringBuilder()
            mTextFields.forEach {
                stringBuilder.append(it.text)
            }
            mPresenter.verifyCvc(stringBuilder.toString())
        }
    }

    private fun setEditTextsAutoFocus() {
        mTextFields.forEachIndexed { index, it ->
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                // Typing into an empty field reports start 0, before 0 and moves focus. Deleting
                // its only character reports start 0, before 1, so focus stays.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (before <= start) {
                        focusOnNextEditText()
                    }
                }

                private fun focusOnNextEditText() {
                    // This only moves focus while a later field exists; index 3 has none.
                    if (index + 1 <= mTextFields.size - 1)
                        mTextFields[index + 1].requestFocus()
                    else
                        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                }
            })
            // Returning false lets the field still process the key after this check.
            it.setOnKeyListener { _, keyCode, event ->
                if (it.text.toString().isBlank() && keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.action != KeyEvent.ACTION_DOWN) {
                        if (onBack)
                            clearAndFocusOnPreviousEditText(index)
                    }
                }
                // This is recorded after every key event. Deleting "5": on DOWN the text is not
                // blank yet, so onBack is false, and the UP does nothing. A second delete finds
                // the field blank, so its DOWN sets onBack true and its UP steps back.
                onBack = it.text.toString().isBlank() && keyCode == KeyEvent.KEYCODE_DEL
                false
            }
        }
    }

    // Nothing happens for index 0. Otherwise the previous field is cleared, and it receives focus
    // after the clear.
    internal fun clearAndFocusOnPreviousEditText(index: Int) {
        if (index - 1 >= 0) {
            onBack = mTextFields[index - 1].text.isNotEmpty()
            mTextFields[index - 1].setText("")
            mTextFields[index - 1].requestFocus()

        }
    }

    // Resolved lazily, so this must not be read before setContentView. The list order sets both
    // the join order and the focus order.
    private val mTextFields by lazy {
        listOf(dialogSecurityCode.findViewById<ColorEditText>(R.id.firstText),
                dialogSecurityCode.findViewById<ColorEditText>(R.id.secondText),
                dialogSecurityCode.findViewById<ColorEditText>(R.id.thirdText),
                dialogSecurityCode.findViewById<ColorEditText>(R.id.fourthText))

    }

    override fun dismissModalWithCvc(cvc: String) {
        // The listener is notified before dismiss, while the dialog is still showing.
        listener.onClickOk(cvc)
        dismiss()
    }

    override fun displayError(message: String) {
        context.showLongToast(message)
    }

    override fun displayInvalidCodeError() {
        if (isSecurityCode)
            displayError("CVV inválido")
        else
            displayError("Código inválido")
    }

    override fun diaplayLoading(loading: Boolean) {
        dialog_accept_button.setLoading(loading)
    }

    // Called from setup, so each onCreate builds and attaches a new presenter.
    override fun setPresenter() {
        mPresenter = CardSecurityCodePresenter()
        mPresenter.attachView(this)
    }
}
