/*
 * Collects a four-character password and its confirmation in eight one-character fields, checks
 * them together with the terms checkbox, and passes the password to the hosting activity.
 * onCreateView inflates the layout and gathers the fields into one ordered list. onViewCreated
 * attaches a presenter and wires listeners that move focus forward while typing and back on
 * delete. After each such move, verifyEnable tells the activity whether every field is filled.
 * verifyFields reads the fields again and reports either an error or the password.
 */
package br.com.telvazo.apcap.ui.register.step3

import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.BaseFragment
import br.com.telvazo.apcap.ui.register.RegisterActivity
import br.com.telvazo.apcap.ui.webview.createTermActivity
import br.com.telvazo.apcap.ui.widget.ColorEditText
import br.com.telvazo.apcap.utils.InputPasswordTransformationMethod
import br.com.telvazo.apcap.utils.extensions.hideKeyboard

import kotlinx.android.synthetic.main.fragment_register_step3.*
import kotlinx.android.synthetic.main.fragment_register_step3.view.*

class RegisterStepThreeFragment : BaseFragment(), RegisterStepThreeContract.View {

    // Set by the key listener to whether the last key event was a delete on a blank field, so the
    // release of that delete steps back one field.
    var onBack = true
    private lateinit var rootView: View
    // Holds the four password fields, then the four confirmation fields; each field's position
    // here drives forward and backward focus moves.
    private lateinit var mAllEditTexts: List<EditText>
    private lateinit var mPresenter: RegisterStepThreeContract.Presenter
    // Taken from the activity with an unchecked cast, so a host that is not RegisterActivity
    // throws ClassCastException.
    private lateinit var mOnAnswersFieldsStepThee: OnAnswersFieldsStepThee

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_register_step3, null, false)
        setEditTexts()
        mOnAnswersFieldsStepThee = activity as RegisterActivity
        return rootView
    }
    private fun setEditTexts() {
        rootView.register_step_three_password.apply {
            // Both containers reuse the ids firstText to fourthText, so each lookup is scoped to
            // its own container.
            mAllEditTexts = listOf(
                    this.findViewById<ColorEditText>(R.id.firstText),
                    this.findViewById<ColorEditText>(R.id.secondText),
                    this.findViewById<ColorEditText>(R.id.thirdText),
                    this.findViewById<ColorEditText>(R.id.fourthText),
                    this@RegisterStepThreeFragment.rootView.register_step_three_confirm_password.findViewById<ColorEditText>(R.id.firstText),
                    this@RegisterStepThreeFragment.rootView.register_step_three_confirm_password.findViewById<ColorEditText>(R.id.secondText),
                    this@RegisterStepThreeFragment.rootView.register_step_three_confirm_password.findViewById<ColorEditText>(R.id.thirdText),
                    this@RegisterStepThreeFragment.rootView.register_step_three_confirm_password.findViewById<ColorEditText>(R.id.fourthText)
            )
        }
        rootView.register_terms_text.paintFlags = Paint.UNDERLINE_TEXT_FLAG
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the attachView call made in setPresenter from onViewCreated.
        mPresenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPresenter()
        setEditTextsAutoFocus()
        verifyEnable()
        register_terms_text.paintFlags = register_terms_text.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        register_terms_text.setOnClickListener {
            mPresenter.onTermsClick()
        }
    }

    override fun openTermsActivity(term: String) {
        startActivity(activity?.let { createTermActivity(it, term) })
    }

    private fun setEditTextsAutoFocus() {
        mAllEditTexts.forEachIndexed { index, editText ->
            editText.apply {
                this.isFocusableInTouchMode = true
                // Masks the typed characters like a password field.
                transformationMethod = InputPasswordTransformationMethod()
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // Typing into an empty field gives start 0 and before 0, so focus moves
                        // on; deleting one character gives start 0 and before 1, so it stays.
                        if (before <= start)
                            focusOnNextEditText()
                    }

                    override fun afterTextChanged(s: Editable?) {}

                    private fun focusOnNextEditText() {
                        // Moves on only from a filled field that is not the last one; at index 7
                        // the check is 8 <= 7, which fails, so the keyboard is hidden instead.
                        if (index + 1 <= mAllEditTexts.size - 1 && text.isNotEmpty()) {
                            mAllEditTexts[index + 1].requestFocus()
                            verifyEnable()
                        } else {
                            activity?.let {
                                it.hideKeyboard()
                            }
                            verifyEnable()
                        }
                    }
                })

                // Backspace on an empty field clears the previous one and moves the focus there
                setOnKeyListener { _, keyCode, event ->
                    if (text.toString().isBlank() && keyCode == KeyEvent.KEYCODE_DEL) {
                        // The step back runs on the key release, after the press has set onBack to
                        // true.
                        if (event.action != KeyEvent.ACTION_DOWN) {
                            if (onBack)
                                clearAndFocusOnPreviousEditText(index)
                        }
                    }
                    // Returning false lets the field still handle the delete itself.
                    onBack = text.toString().isBlank() && keyCode == KeyEvent.KEYCODE_DEL
                    false
                }

                this.setOnEditorActionListener { v, actionId, event ->
                    if (v.text.isEmpty() &&
                            (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) &&
                            this != mAllEditTexts.last()) {
                        // "done" or "next" on an empty field other than the last one is consumed
                        true
                    } else {
                        false
                    }
                }
            }
        }
        // Input starts at the first password field.
        mAllEditTexts[0].requestFocus()
    }

    // At index 0 there is no previous field, so nothing happens.
    internal fun clearAndFocusOnPreviousEditText(index: Int) {
        if (index - 1 >= 0) {
            onBack = mAllEditTexts[index - 1].text.isNotEmpty()
            mAllEditTexts[index - 1].requestFocus()
            // Clearing a one-character field reports before 1 and start 0 to its watcher, so focus
            // does not jump forward again.
            mAllEditTexts[index - 1].setText("")
        }
    }

    override fun setPresenter() {
        mPresenter = RegisterStepThreePresenter()
        mPresenter.attachView(this)
    }

    interface OnAnswersFieldsStepThee {
        fun stepThreeDatas(password: String)
        fun stepThreeAnswersFields(password: Boolean, terms: Boolean, msg: String)
        fun enableButton(enable: Boolean)
    }

    // A single blank field among the eight turns the button off.
    fun verifyEnable() {
        var enable = true

        for (i in 0 until mAllEditTexts.size) {
            if (mAllEditTexts[i].text.isNullOrBlank()) enable = false
        }

        mOnAnswersFieldsStepThee.enableButton(enable)

        // The terms control can only be changed once all eight fields are filled.
        register_terms.isEnabled = enable
    }

    fun verifyFields() {
        // Reads the fields in the same order as the list: the first four digits are the password,
        // the last four the confirmation.
        val password = register_step_three_password.findViewById<ColorEditText>(R.id.firstText).text.toString() +
                register_step_three_password.findViewById<ColorEditText>(R.id.secondText).text.toString() +
                register_step_three_password.findViewById<ColorEditText>(R.id.thirdText).text.toString() +
                register_step_three_password.findViewById<ColorEditText>(R.id.fourthText).text.toString()

        val confirmPassword = register_step_three_confirm_password.findViewById<ColorEditText>(R.id.firstText).text.toString() +
                register_step_three_confirm_password.findViewById<ColorEditText>(R.id.secondText).text.toString() +
                register_step_three_confirm_password.findViewById<ColorEditText>(R.id.thirdText).text.toString() +
                register_step_three_confirm_password.findViewById<ColorEditText>(R.id.fourthText).text.toString()

        // Checks run in order: length first, then a mismatch, then the terms. A field holding two
        // characters gives a length of 5 and fails the first check. "1234" against "1243" with
        // terms checked reports (false, true, "Senhas diferentes").
        when {
            password.length != 4 || confirmPassword.length != 4 ->
                mOnAnswersFieldsStepThee.stepThreeAnswersFields(false, false, "Por favor preencha os campos corretamente")
            password != confirmPassword -> mOnAnswersFieldsStepThee.stepThreeAnswersFields(false, true, "Senhas diferentes")
            // Reached only when both values have length 4 and match, so the password flag is true
            // and only the terms flag is false.
            !register_terms.isChecked -> mOnAnswersFieldsStepThee.stepThreeAnswersFields(true, false, "Termos não aceitos")
            else -> mOnAnswersFieldsStepThee.stepThreeDatas(password)
        }
    }
}
