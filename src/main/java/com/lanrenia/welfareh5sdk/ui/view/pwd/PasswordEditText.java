/*
 * The length filter and number-password input type set in the constructor keep the text at 6
 * digits or fewer. onTextChanged compares each new text with the last one reported, so the single
 * listener hears each distinct value once.
 */
package com.lanrenia.welfareh5sdk.ui.view.pwd;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Masked box for the 6-digit coin password. Every change of its text is reported, complete once
 * all 6 digits are in; a key past the 6th changes nothing and is not reported again.
 */
public class PasswordEditText extends EditText {
    private static final int PASSWORD_LENGTH = 6;
    private OnTextChangeListener onTextChangeListener;
    /**
     * Last text handed to the listener; it starts empty, so clearing an untouched box reports
     * nothing.
     */
    private String reportedText = "";

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setFilters replaces any filters set from XML attributes, so this cap is the only filter.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The listener check comes first, so reportedText is only read once a listener is set,
        // after construction. Example: typing 1 to 6 reports "12345" with false, then "123456"
        // with true.
        if (onTextChangeListener != null && !reportedText.equals(text.toString())) {
            reportedText = text.toString();
            onTextChangeListener.onTextChange(reportedText, reportedText.length() == PASSWORD_LENGTH);
        }
    }

    public interface OnTextChangeListener {
        void onTextChange(String text, boolean isComplete);
    }
}
