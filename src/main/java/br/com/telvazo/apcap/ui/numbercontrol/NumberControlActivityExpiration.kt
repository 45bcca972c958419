/*
 * Collects a ten-digit number from ten one-character fields, filled by an on-screen numeric
 * keyboard, and returns it to the calling activity. Each field's focus listener stores its index,
 * and each key press or erase edits the field at that index and then moves focus forward or back.
 * The next button joins the texts in list order and passes them to the presenter. The presenter
 * either shows an error toast or sets RESULT_OK and finishes.
 */
package br.com.telvazo.apcap.ui.numbercontrol

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.widget.ColorEditText
import br.com.telvazo.apcap.ui.widget.NumericKeyboard
import br.com.telvazo.apcap.utils.extensions.showLongToast
import br.com.telvazo.apcap.utils.extensions.str
import kotlinx.android.synthetic.main.activity_control_number.*
import kotlinx.android.synthetic.main.activity_control_number.view.*

/**
 * Activity class to control insert card number control.
 */
class NumberControlActivityExpiration: ExpirationBaseActivity(), NumberControlContract.View {

    private lateinit var mPresenter: NumberControlContract.Presenter

    // Built lazily on first access, after setContentView, so the synthetic lookups find inflated
    // views; each list index matches the position setFocusChange gives that field.
    private val mTextfields: List<ColorEditText> by lazy {
        listOf(
                numberFieldsEditText.firstText,
                numberFieldsEditText.secondText,
                numberFieldsEditText.thirdText,
                numberFieldsEditText.fourthText,
                numberFieldsEditText.fifthText,
                numberFieldsEditText.sixthText,
                numberFieldsEditText.seventhText,
                numberFieldsEditText.eighthText,
                numberFieldsEditText.ninthText,
                numberFieldsEditText.tenthText
        )
    }
    // Index into mTextfields of the field the keyboard writes to; starts at 0 and changes only
    // when some field gains focus.
    private var mPositionFieldWithFocus = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setup()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the presenter's view reference so it no longer points at the destroyed activity.
        mPresenter.detachView()
    }

    private fun setup() {
        setContentView(R.layout.activity_control_number)
        setToolbar(str(R.string.validate_title), true)
        setPresenter()
        setupEditText()
        setFocusChange()
        setOnEditTextClickListener()
        setOnButtonClickListener()
    }

    private fun setupEditText() {
        numberFieldsEditText.firstText.isFocusable = true
        mTextfields.forEach { it.setTextIsSelectable(true) }
    }

    private fun setOnEditTextClickListener() {
        numberControlNumericKeyboard.setListener(object : NumericKeyboard.OnClickListener {

            override fun onClickKey(key: String) {
                setChangeText(key)
            }

            override fun onClickErase() {
                setChangeText("")
            }

        })
    }

    // Only the field at mPositionFieldWithFocus is touched, and the loop returns there; the index
    // itself is not updated here but follows the requestFocus calls through the setFocus
    // listeners.
    private fun setChangeText(letter: String) {
        for (i in 0 until mTextfields.size) {
            if (i == mPositionFieldWithFocus) {
                //Erasing on an empty field clears the previous one and moves focus back
                if (i - 1 >= 0 && letter.isEmpty() && mTextfields[i].text.toString().isEmpty()){
                    mTextfields[i - 1].setText("")
                    mTextfields[i - 1].requestFocus()
                    return
                }
                if (letter.isNotEmpty()) {
                    mTextfields[i].setText(letter)
                    // On the last field (index 9) focus stays, so a further key overwrites that
                    // digit; e.g. focus 4, key "7": field 4 becomes "7", field 5 gains focus,
                    // index becomes 5.
                    if (i + 1 <= mTextfields.size - 1) {
                        mTextfields[i + 1].requestFocus()
                    }
                } else {
                    mTextfields[i].setText("")
                }
                return
            }
        }
    }

    private fun setFocusChange() {
        setFocus(numberFieldsEditText.firstText, 0)
        setFocus(numberFieldsEditText.secondText, 1)
        setFocus(numberFieldsEditText.thirdText, 2)
        setFocus(numberFieldsEditText.fourthText, 3)
        setFocus(numberFieldsEditText.fifthText, 4)
        setFocus(numberFieldsEditText.sixthText, 5)
        setFocus(numberFieldsEditText.seventhText, 6)
        setFocus(numberFieldsEditText.eighthText, 7)
        setFocus(numberFieldsEditText.ninthText, 8)
        setFocus(numberFieldsEditText.tenthText, 9)
    }

    private fun setFocus(editText: ColorEditText, position: Int) {
        editText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                mPositionFieldWithFocus = position
            }
        }
    }

    private fun setOnButtonClickListener() {
        numberControl_nextButton.setOnClickListener {
            val numberControlBuilder = StringBuilder()
            for (element in mTextfields) {
                // Empty fields add nothing, so a blank field shortens the joined string before the
                // presenter's exact-length check.
                numberControlBuilder.append(element.text)
            }
            mPresenter.onNextClicked(numberControlBuilder.toString())
        }
    }

    override fun finishWithCodeNumber(codeNumber: String) {
        val returnIntent = Intent()
        // The caller reads the number from the result intent under this extra key.
        returnIntent.putExtra("br.com.ideamaker.apcapspEXTRA_NUMBER_CONTROL", codeNumber)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    override fun showErrorCode(error: String) {
        showLongToast(error)
    }

    override fun setPresenter() {
        mPresenter = NumberControlPresenter()
        mPresenter.attachView(this)
    }
}
