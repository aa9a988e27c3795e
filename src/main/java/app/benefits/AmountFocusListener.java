/*
 * Keeps the fragment's procedure code field in a fixed form around focus changes. When focus
 * leaves, the text is cut down to its digits and shown zero-padded to at least five places; when
 * focus returns, that padded form is turned back into plain editable digits. It works on the
 * fragment's field directly and ignores the view passed in.
 */
package app.benefits;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public final class AmountFocusListener implements View.OnFocusChangeListener {
    public final CheckCoverageFragment fragment;
    // Pads the code to five digits when focus leaves, strips the padding when focus returns
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        CheckCoverageFragment fragment = this.fragment;
        if (!hasFocus) {
            // Every non-digit is dropped first, so "12a3" becomes "123" and is shown as "00123"; a
            // value with more than five digits keeps all of them, since %05d only sets a minimum
            // width.
            String digits = fragment.procedureCodeEditText.getText().toString().replaceAll("[^\\d]", "");
            if (digits.isEmpty()) {
                TextView codeInput = fragment.procedureCodeEditText;
                Object[] args = {0};
                codeInput.setText(String.format("%05d", args));
                return;
            }
            try {
                long code = Long.parseLong(digits);
                TextView codeInput = fragment.procedureCodeEditText;
                Object[] args = {Long.valueOf(code)};
                codeInput.setText(String.format("%05d", args));
                return;
            } catch (NumberFormatException e) {
                TextView codeInput = fragment.procedureCodeEditText;
                Object[] args = {0};
                codeInput.setText(String.format("%05d", args));
                return;
            }
        }
        String text = fragment.procedureCodeEditText.getText().toString();
        try {
            long code = Long.parseLong(text);
            // A five-character zero, the "00000" written when focus leaves, clears the field so
            // typing starts from blank; any other number is shown without leading zeros, so
            // "00123" becomes "123".
            if (code == 0 && text.length() == 5) {
                fragment.procedureCodeEditText.setText("");
            } else {
                fragment.procedureCodeEditText.setText(String.valueOf(code));
            }
        } catch (NumberFormatException e) {
            // Text that is not a plain number, including an empty field, leaves the field empty.
            fragment.procedureCodeEditText.setText("");
        }
        EditText codeInput = fragment.procedureCodeEditText;
        // Puts the cursor after the rewritten digits so typing continues at the end.
        codeInput.setSelection(codeInput.getText().length());
    }

    public AmountFocusListener(CheckCoverageFragment fragment) {
        this.fragment = fragment;
    }
}
