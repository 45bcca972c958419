/*
 * Lets the user build a six-character code by tapping a fixed set of on-screen letter buttons and
 * a delete button, and returns the code as this activity's result. The six fields sit in screen
 * order in mTextFields. Each field's focus listener stores its index in mPositionFieldWithFocus.
 * Every letter or delete tap then edits the field at that index and moves focus forward or back.
 * Tapping next joins the fields and passes the text to the presenter, which calls
 * finishWithSecurityCode to set the result and close the screen.
 */
package br.com.telvazo.apcap.ui.securitycode

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.widget.ColorEditText
import br.com.telvazo.apcap.utils.extensions.str
import kotlinx.android.synthetic.main.activity_security_code.*
import kotlinx.android.synthetic.main.activity_security_code.view.*

class SecurityCodeActivityExpiration : ExpirationBaseActivity(), SecurityCodeContract.View {

    // Assigned in setPresenter, which setup calls from onCreate before any listener can fire.
    private lateinit var mPresenter: SecurityCodeContract.Presenter
    // An index here is the position used by setFocus and setChangeText, and the list order sets
    // the character order of the submitted code.
    private var mTextFields = ArrayList<ColorEditText>()
    // Starts at 0, so taps before any focus change go to the first field; only the focus listeners
    // change it afterwards.
    private var mPositionFieldWithFocus = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setup()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    private fun setup() {
        // The layout must be set before the synthetic view lookups in the steps below.
        setContentView(R.layout.activity_security_code)
        setToolbar(str(R.string.validate_title), true)
        setPresenter()
        setupEditText()
        setFocusChange()
        setOnEditTextClickListener()
        setOnbuttonClickListener()
    }

    private fun setupEditText() {
        lettersFieldsEditText.oneText.setTextIsSelectable(true)
        mTextFields.add(lettersFieldsEditText.oneText)
        mTextFields.add(lettersFieldsEditText.twoText)
        mTextFields.add(lettersFieldsEditText.threeText)
        mTextFields.add(lettersFieldsEditText.fourText)
        mTextFields.add(lettersFieldsEditText.fiveText)
        mTextFields.add(lettersFieldsEditText.sixText)

        mTextFields.forEach { it.setTextIsSelectable(true) }
    }

    private fun setOnEditTextClickListener() {
        lettersEditText.letterAEditText.setOnClickListener { setChangeText("A") }
        lettersEditText.letterBEditText.setOnClickListener { setChangeText("B") }
        lettersEditText.letterCEditText.setOnClickListener { setChangeText("C") }
        lettersEditText.letterEEditText.setOnClickListener { setChangeText("E") }
        lettersEditText.letterHEditText.setOnClickListener { setChangeText("H") }
        lettersEditText.letterMEditText.setOnClickListener { setChangeText("M") }
        lettersEditText.letterOEditText.setOnClickListener { setChangeText("O") }
        lettersEditText.letterPEditText.setOnClickListener { setChangeText("P") }
        lettersEditText.letterSEditText.setOnClickListener { setChangeText("S") }
        lettersEditText.letterTEditText.setOnClickListener { setChangeText("T") }
        lettersEditText.letterZEditText.setOnClickListener { setChangeText("Z") }
        // An empty string is the delete signal that setChangeText checks for.
        lettersEditText.deleteEditText.setOnClickListener { setChangeText("") }
    }

    // An empty letter means delete; deleting on an empty field clears the previous one and moves back to it.
    private fun setChangeText(s: String) {
        // Only the index that matches the focused position acts; the loop returns right after it.
        for (i in 0..mTextFields.size - 1) {
            if (i == mPositionFieldWithFocus) {
                val positionTextFieldBefore = i - 1

                // Example: fields "A", "B", "" with focus at 2 and delete pressed; field 2 is
                // empty, so field 1 is cleared and focused, and its listener sets the position to
                // 1. The first field has no previous field, so delete there falls through and
                // clears it.
                if (positionTextFieldBefore >= 0) {
                    if (s == "") {
                        if (mTextFields[i].text.toString() == "") {
                            mTextFields[positionTextFieldBefore].setText("")
                            mTextFields[positionTextFieldBefore].requestFocus()
                            return
                        }
                    }
                }

                // A letter overwrites the current field and moves focus to the next one; on the
                // last field (index 5) focus stays, so further taps overwrite it.
                if (s != "") {
                    mTextFields[i].setText(s)
                    val positionTextFieldAfter = i + 1
                    if (positionTextFieldAfter <= mTextFields.size - 1) {
                        mTextFields[positionTextFieldAfter].requestFocus()
                    }
                } else {
                    // Delete on a non-empty field clears it and keeps focus there.
                    mTextFields[i].setText("")
                }
                return
            }
        }
    }

    private fun setFocusChange() {
        setFocus(lettersFieldsEditText.oneText, 0)
        setFocus(lettersFieldsEditText.twoText, 1)
        setFocus(lettersFieldsEditText.threeText, 2)
        setFocus(lettersFieldsEditText.fourText, 3)
        setFocus(lettersFieldsEditText.fiveText, 4)
        setFocus(lettersFieldsEditText.sixText, 5)
    }

    private fun setFocus(editText: ColorEditText, position: Int) {
        editText.setOnFocusChangeListener { view, focus ->
            if (focus) {
                mPositionFieldWithFocus = position
            }
        }
    }

    private fun setOnbuttonClickListener() {
        nextButton.setOnClickListener {
            val securityCode: StringBuilder = StringBuilder()
            // Empty fields add nothing, so the code can be shorter than six characters.
            for (i in 0..mTextFields.size - 1) {
                securityCode.append(mTextFields[i].text)
            }
            mPresenter.onClickNext(securityCode.toString())
        }

    }

    override fun finishWithSecurityCode(code: String) {
        val intent = Intent();
        // The caller that started this activity for a result reads the code under this extra key.
        intent.putExtra("br.com.ideamaker.apcapspEXTRA_SECURITY_CODE", code)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun setPresenter() {
        // Each activity instance gets its own presenter, attached so that onClickNext can call
        // back into this view.
        mPresenter = SecurityCodePresenter()
        mPresenter.attachView(this)
    }
}
