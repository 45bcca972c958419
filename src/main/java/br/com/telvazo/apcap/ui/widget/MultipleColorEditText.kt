/*
 * A card that shows a row of one-character ColorEditText cells. The styled attributes are read
 * into fields first. buildFields then creates etNumberOfFields cells with 1dp separators between
 * them, inside a rounded white inner card inset by 1dp, so the outer card's focusedColor shows
 * around it. setEditTextsAutoFocus makes a typed character move focus forward, and a delete in an
 * empty cell clear the previous cell and step back. onBack carries state between key events to
 * decide when that backward step fires. setText spreads a string over the cells, one character
 * each.
 */
package br.com.telvazo.apcap.ui.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.utils.InputPasswordTransformationMethod
import br.com.telvazo.apcap.utils.extensions.dpToFloat
import br.com.telvazo.apcap.utils.extensions.dpToPx
import org.jetbrains.anko.setMargin

class MultipleColorEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0

)
    : CardView(context, attrs, defStyle) {

    /**
     * Used for the outer card, given to each cell, and used for the separator after a blank cell.
     */
    private var focusedColor = ContextCompat.getColor(context, R.color.colorAccent)

    private var etClickable = true

    private var etEnabled = true

    private var etFocusable = true

    private var etFocusableInTouchMode = true

    /**
     * Holds one of the MultipleColorEditTextInputType codes; any other value falls to the text
     * branch in buildFields.
     */
    private var etInputType = MultipleColorEditTextInputType.TEXT

    /**
     * buildFields runs only from init, so the cell count is fixed once constructed.
     */
    private var etNumberOfFields = 1

    /**
     * Cells in left-to-right order; index i holds the i-th character.
     */
    internal val etEditTexts = mutableListOf<EditText>()

    /**
     * Separator i sits between cell i and cell i + 1.
     */
    private val etSeparators = mutableListOf<View>()

    /**
     * Set by every key event to whether it was a delete on a blank cell; the backward step needs
     * it to be true from the previous event.
     */
    internal var onBack = true

    init {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(
                attrs,
                R.styleable.MultipleColorEditText,
                0,
                0
            )

            focusedColor = array.getColor(
                R.styleable.MultipleColorEditText_mcet_focused_color,
                ContextCompat.getColor(context, R.color.colorAccent)
            )

            etClickable = array.getBoolean(R.styleable.MultipleColorEditText_mcet_clickable, true)

            etEnabled = array.getBoolean(R.styleable.MultipleColorEditText_mcet_enabled, true)

            etFocusable = array.getBoolean(R.styleable.MultipleColorEditText_mcet_focusable, true)

            etFocusableInTouchMode =
                    array.getBoolean(R.styleable.MultipleColorEditText_mcet_focusableInTouchMode, true)

            etInputType =
                    array.getInteger(R.styleable.MultipleColorEditText_mcet_input_type, MultipleColorEditTextInputType.TEXT)

            etNumberOfFields =
                    array.getInteger(R.styleable.MultipleColorEditText_mcet_number_of_fields, 1)

            array.recycle()

        }

        // Runs after the attributes are read so the cells use them; without attributes one text
        // cell is built.
        buildFields()
    }

    fun setText(text: String?) {
        // Walks the cells, not the string: characters beyond the last cell are dropped, and cells
        // beyond the string's end (or every cell for null) are emptied. Example with 4 cells and
        // "AB": A, B, "", "". Each setText also fires the cell's watcher, so focus moves forward
        // as the loop runs.
        etEditTexts.forEachIndexed { index, editText ->
           val char = text?.getOrNull(index)?.toString() ?: ""

            editText.setText(
                SpannableStringBuilder(char)
            )

            // The last cell has no separator, hence getOrNull; a separator is coloured by the cell
            // on its left.
            etSeparators.getOrNull(index)?.let {separator ->
                when {
                    editText.text.isNullOrBlank() -> {
                        separator.setBackgroundColor(
                            focusedColor
                        )
                    }

                    else -> {
                        separator.setBackgroundColor(
                            ContextCompat.getColor(context, R.color.color_white)
                        )
                    }
                }

            }
        }
    }

    private fun buildFields() {
        // Only the 1dp margin around the inner card leaves this colour visible.
        setCardBackgroundColor(focusedColor)

        val parentLinearLayout = LinearLayout(context)

        parentLinearLayout.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )

        parentLinearLayout.orientation = LinearLayout.HORIZONTAL

        parentLinearLayout.setBackgroundColor(
            ContextCompat.getColor(context, R.color.color_white)
        )

        (1..etNumberOfFields).forEach { iteration ->
            val editText = ColorEditText(context)

            editText.focusedColor = focusedColor

            editText.isClickable = etClickable

            editText.isEnabled = etEnabled

            editText.isFocusable = etFocusable

            editText.gravity = Gravity.CENTER

            editText.isFocusableInTouchMode = etFocusableInTouchMode

            // Width 0 with weight 1 gives every cell an equal share of the row.
            editText.layoutParams = LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f
            ).apply {
                gravity = Gravity.CENTER
            }

            // Each password type gets the same class as its plain type; hiding is done by
            // transformationMethod below, and TEXT_PASSWORD falls to the else branch.
            editText.inputType = when (etInputType) {
                MultipleColorEditTextInputType.NUMBER -> InputType.TYPE_CLASS_NUMBER
                MultipleColorEditTextInputType.NUMBER_PASSWORD -> InputType.TYPE_CLASS_NUMBER
                else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
            }

            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35f)

            // LengthFilter(1) keeps one character per cell; AllCaps upper-cases letters for every
            // input type.
            editText.filters = arrayOf(
                InputFilter.LengthFilter(1),
                InputFilter.AllCaps()
            )

            when (etInputType) {
                MultipleColorEditTextInputType.TEXT_PASSWORD ->
                    editText.transformationMethod =
                            InputPasswordTransformationMethod()

                MultipleColorEditTextInputType.NUMBER_PASSWORD ->
                    editText.transformationMethod =
                            InputPasswordTransformationMethod()
            }

            etEditTexts.add(editText)

            parentLinearLayout.addView(editText)

            // No separator follows the last cell, so etSeparators ends with etNumberOfFields - 1
            // entries, none for a single cell.
            if (iteration != etNumberOfFields) {
                val separator = View(context)

                separator.layoutParams = FrameLayout.LayoutParams(
                    dpToPx(1f),
                    FrameLayout.LayoutParams.MATCH_PARENT
                )

                etSeparators.add(separator)

                parentLinearLayout.addView(separator)
            }
        }

        // An inner card with 8dp corners and no elevation holds the row.
        val parentCardView = CardView(context)

        parentCardView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ).apply { setMargin(dpToPx(1f)) }

        parentCardView.radius = dpToFloat(context, 8f)

        parentCardView.cardElevation = 0f

        parentCardView.addView(parentLinearLayout)

        addView(parentCardView)

        // Runs after every cell is in etEditTexts, because each listener reaches its neighbours by
        // index.
        setEditTextsAutoFocus()
    }

    /**
     * Moves the focus to the next [android.widget.EditText] when a character is typed,
     * and back to the previous one when deleting in an empty field.
     */
    private fun setEditTextsAutoFocus() {
        etEditTexts.forEachIndexed { index, editText ->
            editText.addTextChangedListener(

                object : TextWatcher {
                    override fun afterTextChanged(p0: Editable?) {}

                    override fun beforeTextChanged(p0: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(p0: CharSequence?, start: Int, before: Int, count: Int) {
                        // Typing into an empty cell gives before 0, start 0 and passes; deleting
                        // its one character gives before 1, start 0 and fails, so only typing
                        // advances focus.
                        if (before <= start) {
                            val nextIndex = index + 1

                            when {
                                // The last cell has no next cell to focus.
                                nextIndex <= etEditTexts.size - 1 ->
                                    etEditTexts[nextIndex].requestFocus()

                                else -> {
                                    val imm = context
                                        .getSystemService(Context.INPUT_METHOD_SERVICE)
                                            as InputMethodManager

                                }
                            }
                        }
                    }
                }
            )

            // Returns false so the key still reaches the EditText. Example: with A in a cell, DEL
            // down sees A and does nothing, and the view deletes A; DEL up sees a blank cell but
            // onBack is false, so it stays and sets onBack true. The next DEL down and up on the
            // blank cell then step back.
            editText.setOnKeyListener { _, keyCode, event ->
                val inputString = editText.text.toString()

                if (inputString.isBlank() && keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.action != KeyEvent.ACTION_DOWN) {
                        if (onBack) {
                            clearAndFocusOnPreviousEditText(index)
                        }
                    }
                }

                onBack = inputString.isBlank() && keyCode == KeyEvent.KEYCODE_DEL
                false
            }
        }
    }

    /**
     * Use this method to clear the previous [EditText] and set the focus to it
     * @param currentIndex is the current index from [etEditTexts] that has its
     * text empty and access [KeyEvent.KEYCODE_DEL].
     */
    internal fun clearAndFocusOnPreviousEditText(currentIndex: Int) {
        // The first cell has no previous cell and is left as it is.
        val previousEtIndex = currentIndex - 1

        when {
            previousEtIndex >= 0 -> {
                // Records whether the previous cell held a character before it is cleared.
                onBack = etEditTexts[previousEtIndex].text.isNotEmpty()
                // Clears before focusing, so stepping back also removes the character there.
                etEditTexts[previousEtIndex].setText("")
                etEditTexts[previousEtIndex].requestFocus()
            }
        }
    }
}
