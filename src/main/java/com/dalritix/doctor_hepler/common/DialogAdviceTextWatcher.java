/*
 * A TextWatcher that, after each edit, writes the current length of the text into a counter view
 * as "length/200".
 */
package com.dalritix.doctor_hepler.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Shows how many characters the doctor's advice holds, out of the 200 allowed.
 */
public class DialogAdviceTextWatcher implements TextWatcher {
    private static final int MAX = 200;
    private final TextView numText;

    public DialogAdviceTextWatcher(TextView numText) {
        this.numText = numText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // For example, 37 characters show "37/200"; the counter only shows the count and does not
        // stop longer text.
        numText.setText(s.length() + "/" + MAX);
    }
}
