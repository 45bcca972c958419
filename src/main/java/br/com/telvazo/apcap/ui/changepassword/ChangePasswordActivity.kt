/*
 * Runs the change-password screen, where the old, new and confirmation passwords are each typed
 * one character at a time into a row of four masked boxes. The twelve boxes form one ordered list
 * that drives focus: typing moves to the next box, and pressing delete on an empty box clears and
 * focuses the previous one. The button joins each row's boxes into a string and hands the three
 * strings to the presenter. The presenter reports back through the loading, error and
 * success-dialog callbacks.
 */
package br.com.telvazo.apcap.ui.changepassword

import android.content.Context
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.dialoggeneric.GenericDialog
import br.com.telvazo.apcap.ui.widget.ColorEditText
import br.com.telvazo.apcap.ui.widget.ProgressButton
import br.com.telvazo.apcap.utils.InputPasswordTransformationMethod
import br.com.telvazo.apcap.utils.extensions.showKeyboard

class ChangePasswordActivity : ExpirationBaseActivity(), ChangePasswordContract.View {

    /**
     * Created on first use, which also attaches this activity as the view; onDestroy detaches it.
     */
    private val mPresenter: ChangePasswordContract.Presenter by lazy {
        val presenter = ChangePasswordPresenter()
        presenter.attachView(this@ChangePasswordActivity)
        presenter
    }

    /**
     * Order matters: indices 0-3 are the old-password row, 4-7 the new row and 8-11 the
     * confirmation row, so focus chaining runs straight across rows, e.g. filling index 3 moves
     * focus to index 4. It is lazy, so it must not be read before setContentView.
     */
    internal val mTextFields: List<ColorEditText> by lazy {
        arrayOf(
            findViewById<View>(R.id.changePasswordOldLl).findViewById<ColorEditText>(R.id.firstText),
            findViewById<View>(R.id.changePasswordOldLl).findViewById<ColorEditText>(R.id.secondText),
            findViewById<View>(R.id.changePasswordOldLl).findViewById<ColorEditText>(R.id.thirdText),
            findViewById<View>(R.id.changePasswordOldLl).findViewById<ColorEditText>(R.id.fourthText),
            findViewById<View>(R.id.changePasswordNewLl).findViewById<ColorEditText>(R.id.firstText),
            findViewById<View>(R.id.changePasswordNewLl).findViewById<ColorEditText>(R.id.secondText),
            findViewById<View>(R.id.changePasswordNewLl).findViewById<ColorEditText>(R.id.thirdText),
            findViewById<View>(R.id.changePasswordNewLl).findViewById<ColorEditText>(R.id.fourthText),
            findViewById<View>(R.id.changePasswordConfirmLl).findViewById<ColorEditText>(R.id.firstText),
            findViewById<View>(R.id.changePasswordConfirmLl).findViewById<ColorEditText>(R.id.secondText),
            findViewById<View>(R.id.changePasswordConfirmLl).findViewById<ColorEditText>(R.id.thirdText),
            findViewById<View>(R.id.changePasswordConfirmLl).findViewById<ColorEditText>(R.id.fourthText)
        )
        .asList()
    }
    
    
    override fun setPresenter() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        setToolbar(getString(R.string.change_password), true)
        setListeners()
        setupTextFields()

        // Pull-to-refresh stays off; displayLoading turns the layout on only while it shows its
        // spinner.
        findViewById<SwipeRefreshLayout>(R.id.changePasswordSr).isEnabled = false
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    private fun setListeners() {
        findViewById<ProgressButton>(R.id.changePasswordBtn).setOnClickListener {
            // Each row's four boxes are concatenated in order, so boxes holding 1, 2, 3 and 4 give
            // "1234"; an empty box adds nothing, which gives a shorter string that is passed on
            // unchanged.
            val oldPassword = findViewById<View>(R.id.changePasswordOldLl).findViewById<ColorEditText>(R.id.firstText).text.toString() +
                              findViewById<View>(R.id.changePasswordOldLl).findViewById<ColorEditText>(R.id.secondText).text.toString() +
                              findViewById<View>(R.id.changePasswordOldLl).findViewById<ColorEditText>(R.id.thirdText).text.toString() +
                              findViewById<View>(R.id.changePasswordOldLl).findViewById<ColorEditText>(R.id.fourthText).text.toString()

            val newPassword = findViewById<View>(R.id.changePasswordNewLl).findViewById<ColorEditText>(R.id.firstText).text.toString() +
                              findViewById<View>(R.id.changePasswordNewLl).findViewById<ColorEditText>(R.id.secondText).text.toString() +
                              findViewById<View>(R.id.changePasswordNewLl).findViewById<ColorEditText>(R.id.thirdText).text.toString() +
                              findViewById<View>(R.id.changePasswordNewLl).findViewById<ColorEditText>(R.id.fourthText).text.toString()

            val confirmPassword = findViewById<View>(R.id.changePasswordConfirmLl).findViewById<ColorEditText>(R.id.firstText).text.toString() +
                                  findViewById<View>(R.id.changePasswordConfirmLl).findViewById<ColorEditText>(R.id.secondText).text.toString() +
                                  findViewById<View>(R.id.changePasswordConfirmLl).findViewById<ColorEditText>(R.id.thirdText).text.toString() +
                                  findViewById<View>(R.id.changePasswordConfirmLl).findViewById<ColorEditText>(R.id.fourthText).text.toString()

            mPresenter.onClickConfirm(oldPassword, newPassword, confirmPassword)
        }
    }

    private fun setupTextFields() {

        mTextFields.forEachIndexed { index, editText ->

            editText.isFocusableInTouchMode = true

            editText.transformationMethod = InputPasswordTransformationMethod()

            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Advances only on insertions: typing into an empty box gives start 0 and
                    // before 0, so focus moves; deleting its one character gives start 0 and
                    // before 1, so focus stays.
                    if (before <= start) focusOnNextEditText()
                }

                override fun afterTextChanged(s: Editable?) {

                }

                private fun focusOnNextEditText() {
                    val nextIndex = index + 1
                    // Stops at the last box (index 11), and also when the box ended up empty.
                    if (nextIndex <= mTextFields.size - 1 && editText.text.isNotEmpty()) {
                        mTextFields[nextIndex].requestFocus()
                    } else {
                        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    }
                }
            })

            editText.setOnKeyListener { _, keyCode, event ->
                val text = editText.text.toString()
                if (text.isBlank() && keyCode == KeyEvent.KEYCODE_DEL) {
                    // Jumps back only on the up event, and only if onBack was set by the matching
                    // down event.
                    if (event.action != KeyEvent.ACTION_DOWN) {
                        if (onBack) clearAndFocusOnPreviousEditText(index)
                    }
                }
                // Traced: with a box holding "5", pressing delete gives a down event that sees
                // "5", so onBack becomes false; the box then empties, and the up event sees blank
                // text with onBack false, so focus stays. The next delete on the now empty box
                // sets onBack on down and jumps back on up.
                onBack = text.isBlank() && keyCode == KeyEvent.KEYCODE_DEL
                // Returning false lets the box still handle the key itself.
                false
            }

            editText.setOnEditorActionListener { textView, actionId, _ ->
                if ((textView.text.isEmpty()) && (actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_DONE) && editText != mTextFields.last()) {
                    // Consuming NEXT or DONE on an empty box other than the last keeps focus there
                    // until the box is filled.
                    true
                } else {
                    false
                }
            }
        }

        // Focus starts on the first old-password box, with the keyboard shown.
        mTextFields[0].requestFocus()

        showKeyboard()
    }

    var onBack = true

    /**
     * Does nothing for index 0. Focus moves before the text is cleared, so the clear fires the
     * previous box's watcher with before 1 and start 0, which does not advance focus again.
     */
    internal fun clearAndFocusOnPreviousEditText(index: Int) {
        val previousIndex = index - 1
        if (previousIndex >= 0) {
            onBack = mTextFields[previousIndex].text.isNotEmpty()
            mTextFields[previousIndex].requestFocus()
            mTextFields[previousIndex].setText("")
        }
    }

    override fun displayLoading(loading: Boolean) {
        findViewById<SwipeRefreshLayout>(R.id.changePasswordSr).isEnabled = loading
        findViewById<SwipeRefreshLayout>(R.id.changePasswordSr).isRefreshing = loading
    }

    override fun displayError(msg: String?) {
        // A null message falls back to the generic error string.
        val text = msg ?: getString(R.string.placeholder_error_label)
        val toast = Toast.makeText(this, text, Toast.LENGTH_LONG)
        toast.show()
    }

    override fun displaySuccessDialog() {
        GenericDialog(
            context = this,
            dialogTitle = getString(R.string.change_password_success_title),
            dialogSubtitle = getString(R.string.change_password_success_body),
            onClickListener = object : GenericDialog.OnClickListener {
                override fun okClicked() {
                    // Pressing OK on the dialog also closes the screen.
                    finish()
                }
            })
        .show()
    }
}
