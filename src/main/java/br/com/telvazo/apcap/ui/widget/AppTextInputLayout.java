package br.com.telvazo.apcap.ui.widget;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import br.com.telvazo.apcap.utils.validations.IsCpf;

/**
 * A TextInputLayout that checks its own text: a field is valid when it is not blank, a CPF when
 * IsCpf says so and, with validateAllMaxLength, when it is exactly maxLength characters long.
 * <p>
 * Written in Java so that Kotlin callers can use both getText() and the text property.
 */
public class AppTextInputLayout extends TextInputLayout {

    /** The cet_inputType values of a CPF and a CEP: a phone keyboard, marked above InputType's bits. */
    public static final int TYPE_CPF = 0x1000003;
    public static final int TYPE_CEP = 0x2000003;

    private boolean cpf = false;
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
     * inputType is an android.text.InputType value, or TYPE_CPF or TYPE_CEP (set without their
     * mark), and 0 keeps the edit text's own. A maxLength of 0 sets no limit, and a null hint keeps
     * the layout's own.
     */
    public void setParams(int inputType, String hint, boolean validateAllMaxLength, int maxLength) {
        this.cpf = inputType == TYPE_CPF;
        this.validateAllMaxLength = validateAllMaxLength;
        this.maxLength = maxLength;
        EditText editText = getEditText();
        if (inputType != 0) {
            editText.setInputType(inputType & 0xffffff);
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
        if (text.trim().isEmpty() || cpf && !IsCpf.INSTANCE.isValid(text)) {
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
