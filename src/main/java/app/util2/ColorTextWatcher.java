/*
 * Checks a text field's length after every edit: a length within minLength and maxLength inclusive
 * turns the label gray and reports valid to the BasePage through setValid, while any other length
 * turns it red and reports invalid. Only afterTextChanged acts; the other two callbacks are empty.
 */
package app.util2;

import app.pages.BasePage;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public final class ColorTextWatcher implements TextWatcher {
    public final int minLength;
    public final int maxLength;
    public final TextView textView;
    public final BasePage callback;

    @Override
    public final void afterTextChanged(Editable editable) {
        boolean result;
        int color;
        // With minLength 2 and maxLength 5, "abc" (3) is gray and valid, while "" or "abcdef" is
        // red and invalid. callback is not null-checked, so one must be supplied.
        if (editable.length() >= minLength && editable.length() <= maxLength) {
            result = true;
        } else {
            result = false;
        }
        if (result) {
            color = Color.GRAY;
        } else {
            color = Color.RED;
        }
        this.textView.setTextColor(color);
        this.callback.setValid(result);
    }
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public ColorTextWatcher(int minLength, int maxLength, TextView textView, BasePage callback) {
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.textView = textView;
        this.callback = callback;
    }
}
