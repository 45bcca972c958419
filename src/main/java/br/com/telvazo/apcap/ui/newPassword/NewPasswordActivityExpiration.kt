/*
 * Collects a four-digit password twice, across eight single-character fields, and passes a
 * matching value to a presenter that calls back into this view. onCreate runs setup, which
 * inflates the layout, wires the confirm button, configures the fields and creates the presenter
 * last. The presenter reports progress, errors and success through displayLoading, showError,
 * displaySuccess and startHomeActivity. Focus moves forward as digits are typed and backward on
 * delete, coordinated through the shared onBack flag. Once the success dialog is confirmed, the
 * flow either logs in with the new password or opens the home screen.
 */
package br.com.telvazo.apcap.ui.newPassword

import android.content.Context
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.dialoggeneric.GenericDialog
import br.com.telvazo.apcap.ui.home.createHomeIntent
import br.com.telvazo.apcap.ui.widget.ColorEditText
import br.com.telvazo.apcap.ui.widget.ProgressButton
import br.com.telvazo.apcap.utils.InputPasswordTransformationMethod
import br.com.telvazo.apcap.utils.extensions.showLongToast

class NewPasswordActivityExpiration : ExpirationBaseActivity(), NewPasswordContract.View {

    private lateinit var mPresenter: NewPasswordContract.Presenter
    /**
     * Shared by the key listener and clearAndFocusOnPreviousEditText. A DEL key-down on a blank
     * field leaves it true, so the matching key-up jumps back. A key-down that deletes the last
     * character sets it false, so that same press does not also jump back.
     */
    private var onBack = true

    /**
     * Indices 0–3 are the new password and 4–7 its confirmation. Both included layouts reuse the
     * same child ids, so each lookup is scoped to its parent, and advancing from index 3 lands on
     * index 4.
     */
    private val mTextFields: List<ColorEditText> by lazy {
        val firstLayout = findViewById<View>(R.id.new_password)
        val secondLayout = findViewById<View>(R.id.confirm_new_password)
        listOf(
                firstLayout.findViewById<ColorEditText>(R.id.firstText),
                firstLayout.findViewById<ColorEditText>(R.id.secondText),
                firstLayout.findViewById<ColorEditText>(R.id.thirdText),
                firstLayout.findViewById<ColorEditText>(R.id.fourthText),
                secondLayout.findViewById<ColorEditText>(R.id.firstText),
                secondLayout.findViewById<ColorEditText>(R.id.secondText),
                secondLayout.findViewById<ColorEditText>(R.id.thirdText),
                secondLayout.findViewById<ColorEditText>(R.id.fourthText)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setup()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view so the presenter stops calling back into a destroyed activity.
        mPresenter.detachView()
    }

    private fun setup() {
        setContentView(R.layout.activity_new_password)
        setToolbar(getString(R.string.new_password_title), true)
        // The swipe layout only serves as a loading spinner, so the pull gesture stays off outside
        // displayLoading.
        findViewById<SwipeRefreshLayout>(R.id.swiperefresh_new_password).isEnabled = false
        setClickListener()
        this.setEditTextAutoFocus()
        // Called last so every view is wired before the presenter is attached.
        setPresenter()
    }

    override fun displayLoading(loading: Boolean) {
        // Both flags are toggled together, so the spinner and the gesture are enabled only while
        // loading.
        findViewById<SwipeRefreshLayout>(R.id.swiperefresh_new_password).isRefreshing = loading
        findViewById<SwipeRefreshLayout>(R.id.swiperefresh_new_password).isEnabled = loading
    }

    override fun showError(message: String?) {
        // A null message falls back to the generic error text.
        showLongToast(this, message ?: getString(R.string.placeholder_error_label))
    }

    override fun setPresenter() {
        // codigo is 0 when the extra is absent, and cpf is null when it is missing.
        val codigo = intent.getIntExtra("br.com.ideamaker.apcapsp.CODIGO", 0)
        val cpf = intent.getStringExtra("br.com.ideamaker.apcapsp.EXTRA_CPF")
        mPresenter = NewPasswordPresenter(codigo, cpf)
        mPresenter.attachView(this)
    }

    private fun setEditTextAutoFocus() {

        mTextFields.forEachIndexed { index, editText ->
            editText.isFocusableInTouchMode = true
            editText.transformationMethod = InputPasswordTransformationMethod()
            editText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {}
                override fun beforeTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                    // Typing into an empty field gives start 0 and before 0, so it passes this
                    // check. Deleting its character gives start 0 and before 1, so deletions never
                    // move focus forward.
                    if (before <= start) {
                        // Moves to the next field once this one has a digit
                        if ((index + 1) <= (mTextFields.size - 1) && editText.text.isNotEmpty()) {
                            mTextFields[index + 1].requestFocus()
                        } else {
                            val imm: InputMethodManager = this@NewPasswordActivityExpiration.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        }
                    }
                }
            })
            // Returns false so the field still handles the key itself after this bookkeeping.
            editText.setOnKeyListener(View.OnKeyListener { _, keyCode, event ->
                if (editText.text.toString().isBlank() && keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.action != KeyEvent.ACTION_DOWN) {
                        if (onBack) {
                            clearAndFocusOnPreviousEditText(index)
                        }
                    }
                }

                onBack = editText.text.toString().isBlank() && keyCode == KeyEvent.KEYCODE_DEL

                return@OnKeyListener false
            })
            // On an empty field, DONE and NEXT are consumed (true) everywhere except the last
            // field, which keeps focus in place. All other cases get the default handling.
            editText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {

                    if (v.text.isEmpty()) {
                        if (actionId == EditorInfo.IME_ACTION_DONE
                                || actionId == EditorInfo.IME_ACTION_NEXT) {
                            return editText != mTextFields.last()
                        }
                    }
                    return false
                }
            })


        }
        // Input always starts at the first new-password field.
        mTextFields[0].requestFocus()
    }

    /**
     * Index 0 has no previous field and does nothing. onBack records whether the previous field
     * held text before it is cleared. Clearing a field gives before 1 and start 0, or leaves the
     * text empty, so the text watcher does not bounce focus forward again.
     */
    internal fun clearAndFocusOnPreviousEditText(index: Int) {
        val prevIndex = index - 1
        if (prevIndex >= 0) {
            onBack = mTextFields[prevIndex].text.isNotEmpty()
            mTextFields[prevIndex].requestFocus()
            mTextFields[prevIndex].setText("")
        }
    }


    private fun setClickListener() {
        findViewById<ProgressButton>(R.id.new_password_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Concatenates the four new-password fields in order. An empty field contributes
                // nothing, which shortens the result.
                val password = String.format("%s%s%s%s",
                        findViewById<View>(R.id.new_password).findViewById<ColorEditText>(R.id.firstText).text,
                        findViewById<View>(R.id.new_password).findViewById<ColorEditText>(R.id.secondText).text,
                        findViewById<View>(R.id.new_password).findViewById<ColorEditText>(R.id.thirdText).text,
                        findViewById<View>(R.id.new_password).findViewById<ColorEditText>(R.id.fourthText).text)

                val passwordConfirm = String.format("%s%s%s%s",
                        findViewById<View>(R.id.confirm_new_password).findViewById<ColorEditText>(R.id.firstText).text,
                        findViewById<View>(R.id.confirm_new_password).findViewById<ColorEditText>(R.id.secondText).text,
                        findViewById<View>(R.id.confirm_new_password).findViewById<ColorEditText>(R.id.thirdText).text,
                        findViewById<View>(R.id.confirm_new_password).findViewById<ColorEditText>(R.id.fourthText).text)

                // Example: "1234" with confirmation "1234" is submitted. "12" gives the invalid
                // message. "1234" with "1243", and any other length-4-or-more case that reaches
                // the final branch, gives the mismatch message.
                if (password.length == 4 && password == passwordConfirm) {
                    mPresenter.createNewPassword(password)
                } else if (password.length < 4) {
                    showLongToast(this@NewPasswordActivityExpiration, "Senha inválida")
                } else {
                    showLongToast(this@NewPasswordActivityExpiration, "Senhas diferentes")
                }
            }
        })
    }

    override fun startHomeActivity() {
        startActivity(createHomeIntent())
    }

    override fun displaySuccess(){
        // On OK, the branch depends on whether an authorization is stored in preferences.
        GenericDialog(this, dialogSubtitle = "Senha alterada com sucesso.",
                dialogTitle = "Sucesso",
                onClickListener = object : GenericDialog.OnClickListener {
                    override fun okClicked() {
                        // Nesse fluxo, a pessoa não possui uma sessão aberta
                        if(PreferencesHelper.getInstance().prefUserAuthorization.isNullOrEmpty()){
                            // Rebuilds the password exactly as the confirm button did, so it
                            // relies on the fields being unchanged since submission.
                            val password = String.format("%s%s%s%s",
                                    findViewById<View>(R.id.new_password).findViewById<ColorEditText>(R.id.firstText).text,
                                    findViewById<View>(R.id.new_password).findViewById<ColorEditText>(R.id.secondText).text,
                                    findViewById<View>(R.id.new_password).findViewById<ColorEditText>(R.id.thirdText).text,
                                    findViewById<View>(R.id.new_password).findViewById<ColorEditText>(R.id.fourthText).text)
                            mPresenter.login(password)
                        }else{
                            // With an authorization already stored, no login is needed and home
                            // opens directly.
                            startActivity(createHomeIntent())
                        }

                    }
                }).show()
    }
}
