package app.util2;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Checks a form field after each edit: kind 0 an email address, kind 1 a postal code. The label
 * turns gray when the text is valid and red when not, and the form is told the result.
 */
public final class TextWatcherAdapter implements TextWatcher {
    public final TextView label;
    public final BeneficiaryView form;
    public final int kind;

    public TextWatcherAdapter(TextView label, BeneficiaryView form, int kind) {
        this.label = label;
        this.form = form;
        this.kind = kind;
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean valid = kind == 0 ? AppUtils.isValidEmail(s) : AppUtils.isValidPostalCode(s.toString());
        label.setTextColor(valid ? Color.GRAY : Color.RED);
        form.setValid(valid);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
