package br.com.telvazo.apcap.ui.widget;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A TextInputLayout that checks its own text: a field is valid when it is not blank and, with
 * validateAllMaxLength, when it is exactly maxLength characters long.
 * <p>
 * Written in Java so that Kotlin callers can use both getText() and the text property.
 */
public class AppTextInputLayout extends TextInputLayout {

    private boolean validateAllMaxLength = false;
    private int maxLength = 0;

    public AppTextInputLayout(Context context) {
        super(context);
    }

    public AppTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * inputType is an android.text.InputType value and 0 keeps the edit text's own. A maxLength
     * of 0 sets no limit, and a null hint keeps the layout's own.
     */
    public void setParams(int inputType, String hint, boolean validateAllMaxLength, int maxLength) {
        this.validateAllMaxLength = validateAllMaxLength;
        this.maxLength = maxLength;
        EditText editText = getEditText();
        if (inputType != 0) {
            editText.setInputType(inputType);
        }
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        if (hint != null) {
            setHint(hint);
        }
    }

    public boolean isFieldValid() {
        String text = getText();
        if (text.trim().isEmpty()) {
            return false;
        }
        return !validateAllMaxLength || maxLength <= 0 || text.length() == maxLength;
    }

    /**
     * Shows an error under the field when it is not valid and clears it when it is.
     */
    public void validate() {
        if (isFieldValid()) {
            setErrorEnabled(false);
        } else {
            setError("Campo inválido");
        }
    }

    public String getText() {
        return getEditText().getText().toString();
    }

    public void setText(String text) {
        getEditText().setText(text);
    }
}
