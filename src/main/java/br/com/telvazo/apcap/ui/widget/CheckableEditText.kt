/*
 * Combines an AppTextInputLayout, its TextInputEditText and a check-mark icon, inflated from
 * checkable_edit_text, into one field. When the view is built from XML, the constructor reads the
 * styled attributes and passes the type, hint, max length and validate-all flag to the layout
 * through setParams. It also adds a masking watcher for the CPF, phone, CEP and date types. Losing
 * focus calls validate, which asks the layout to validate and shows the icon only when the layout
 * reports the field valid. Text reads and writes go straight to the layout.
 */
package br.com.telvazo.apcap.ui.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.design.widget.TextInputEditText
import android.support.v7.content.res.AppCompatResources
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.utils.extensions.applyMask
import br.com.telvazo.apcap.utils.extensions.formatAsCep
import br.com.telvazo.apcap.utils.extensions.formatAsCpf
import br.com.telvazo.apcap.utils.extensions.setVisible

class CheckableEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
)
    : ConstraintLayout(context, attrs, defStyle) {

    private var mAppTextInput: AppTextInputLayout

    private var mTextInputEditText: TextInputEditText

    private var mIconImageView: ImageView

    init {
        // With attachToRoot true, inflate returns this layout itself, so the three lookups below
        // search the children just added to it.
        val rootView = LayoutInflater.from(context).inflate(R.layout.checkable_edit_text, this, true)

        mAppTextInput = rootView.findViewById(R.id.checkableEtAppTextInput)

        mTextInputEditText = rootView.findViewById(R.id.checkableETextInputEditText)

        mIconImageView = rootView.findViewById(R.id.checkableEditTextIconsImageView)

        // The icon drawable, the params, the mask and both listeners are set only when attributes
        // are supplied; a view built in code with attrs null is inflated but gets none of them.
        if (attrs != null) {
            val array = context.obtainStyledAttributes(
                attrs,
                R.styleable.CheckableEditText,
                0,
                0
            )

            mIconImageView.setImageDrawable(
                AppCompatResources.getDrawable(context, R.drawable.ic_check_mark)
            )

            // The icon starts hidden; validate is the only place that shows it.
            mIconImageView.setVisible(false)

            // An absent attribute gives 0, which matches none of the mask keys below, so no mask
            // is added.
            val inputType = array.getInt(R.styleable.CheckableEditText_cet_inputType, 0)

            val maxLenght = array.getInt(R.styleable.CheckableEditText_atil_maxLength, 0)

            val hintRes = array.getString(R.styleable.CheckableEditText_cet_hint)

            val validateAllMaxLenght = array.getBoolean(
                R.styleable.CheckableEditText_cet_validateAllMaxLength,
                false
            )

            // Defaults to true, so focus-driven validation is on unless the XML turns it off.
            val needsValidation = array.getBoolean(R.styleable.CheckableEditText_cet_needsValidation, true)

            mAppTextInput.setParams(inputType, hintRes, validateAllMaxLenght, maxLenght)

            // These types mask what is typed or set; an already masked text is left as it is.
            val mask = mapOf<Int, (String) -> String>(
                AppTextInputLayout.TYPE_CPF to String::formatAsCpf,
                InputType.TYPE_CLASS_PHONE to { it.applyMask("(##) #####-####") },
                AppTextInputLayout.TYPE_CEP to String::formatAsCep,
                InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_DATE to { it.applyMask("##/##/####") }
            )[inputType]
            // The lookup uses the exact inputType value, so a combined type matches only as a
            // whole: the date key is TYPE_CLASS_DATETIME (4) or TYPE_DATETIME_VARIATION_DATE (16)
            // = 20, and a plain 4 gets no mask.
            if (mask != null) mTextInputEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    val masked = mask(s.toString())
                    // The replace is itself an edit and calls afterTextChanged again; on that
                    // second pass the mask returns its input unchanged, and this equality check
                    // ends the recursion.
                    if (masked != s.toString()) s.replace(0, s.length, masked)
                }
            })

            // Gaining focus clears the layout's error; losing focus runs validate, which also
            // updates the icon. Both do nothing when needsValidation is false.
            mAppTextInput.editText?.setOnFocusChangeListener { _, hasFocus ->
                if (needsValidation) {
                    when (hasFocus) {
                        true -> mAppTextInput.isErrorEnabled = false
                        false -> validate()
                    }
                }
            }

            // Only IME_ACTION_GO is consumed: it hides the keyboard for this view's window and
            // returns true, so the default action is skipped. Any other action returns false and
            // keeps its default handling.
            mAppTextInput.editText?.setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_ACTION_GO -> {
                        val imm = context
                            .getSystemService(Context.INPUT_METHOD_SERVICE)
                                as InputMethodManager

                        imm.hideSoftInputFromWindow(windowToken, 0)
                        true
                    }

                    else -> false
                }
            }

            // Recycled only after every attribute has been read; the listeners capture plain
            // values, not the array.
            array.recycle()
        }

    }

    /**
     * Can be called without any focus change; the icon's visibility always follows the layout's
     * result after its own validate.
     */
    fun validate() {
        mAppTextInput.validate()

        if (mAppTextInput.isFieldValid()) {
            mIconImageView.setVisible()
        } else {
            mIconImageView.setVisible(false)
        }
    }

    val text: String
        get() = mAppTextInput.getText()

    fun setText(
        text: String?
    ) {
        text.let(mAppTextInput::setText)
    }

    fun isFieldValid(): Boolean {
       return mAppTextInput.isFieldValid()
    }

    /**
     * Tests only emptiness; it does not run or consult validation.
     */
    fun isNotEmpty(): Boolean {
        return mAppTextInput.getText().isNotEmpty()
    }

    val editText: TextInputEditText
        get() = mTextInputEditText

    /**
     * Requests focus on the inner [TextInputEditText].
     */
    fun requestEditTextFocus() {
        editText.requestFocus()
    }
}
