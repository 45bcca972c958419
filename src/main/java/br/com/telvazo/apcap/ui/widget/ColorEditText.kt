/*
 * An EditText that recolours itself by content. After every text change, an empty field gets a
 * transparent background and black text, and a non-empty one gets focusedColor behind white text.
 * The XML attributes set focusedColor and the clickable, enabled, focusable and
 * focusableInTouchMode flags, each flag defaulting to true.
 */
package br.com.telvazo.apcap.ui.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import br.com.telvazo.apcap.R

class ColorEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
)
    : EditText(context, attrs, defStyle) {

    /**
     * Read at each text change, so a new value takes effect at the next edit rather than
     * immediately; MultipleColorEditText sets it this way after construction.
     */
    var focusedColor = ContextCompat.getColor(context, R.color.colorAccent)

    init {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(
                attrs,
                R.styleable.ColorEditText,
                0,
                0
            )

            focusedColor = array.getColor(
                R.styleable.ColorEditText_cet_focused_color,
                ContextCompat.getColor(context, R.color.colorAccent)
            )

            // Defaults of true leave a view with no such attributes editable and focusable.
            super.setClickable(array.getBoolean(R.styleable.ColorEditText_cet_clickable, true))
            super.setEnabled(array.getBoolean(R.styleable.ColorEditText_cet_enabled, true))
            super.setFocusable(array.getBoolean(R.styleable.ColorEditText_cet_focusable, true))
            super.setFocusableInTouchMode(
                array.getBoolean(
                    R.styleable.ColorEditText_cet_focusableInTouchMode, true
                )
            )

            array.recycle()
        }

        // Registered for every instance, with or without attributes. Colours change only on an
        // edit, so a field that is never edited keeps its themed look.
        super.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // Reads the view's own text rather than s; after the edit both hold the same
                    // content.
                    if (text.isNullOrEmpty()) {
                        setBackgroundColor(
                            ContextCompat.getColor(context, R.color.color_transparent)
                        )

                        setTextColor(
                            ContextCompat.getColor(context, R.color.color_black)
                        )
                    } else {
                        setBackgroundColor(focusedColor)

                        setTextColor(
                            ContextCompat.getColor(context, R.color.color_white)
                        )
                    }
                }
            }
        )
    }
}
