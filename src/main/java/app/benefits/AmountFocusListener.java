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
            // Non-digits are dropped before padding, so "12-3" becomes "00123". %05d only pads and
            // never truncates, so "1234567" keeps all seven digits.
            String digits = fragment.procedureCodeEditText.getText().toString().replaceAll("[^\\d]", "");
            if (digits.isEmpty()) {
                TextView textView = fragment.procedureCodeEditText;
                Object[] args = {0};
                textView.setText(String.format("%05d", args));
                return;
            }
            try {
                long parseLong = Long.parseLong(digits);
                TextView textView2 = fragment.procedureCodeEditText;
                Object[] args2 = {Long.valueOf(parseLong)};
                textView2.setText(String.format("%05d", args2));
                return;
            } catch (NumberFormatException e) {
                TextView textView3 = fragment.procedureCodeEditText;
                Object[] args3 = {0};
                textView3.setText(String.format("%05d", args3));
                return;
            }
        }
        String text = fragment.procedureCodeEditText.getText().toString();
        try {
            long parseLong2 = Long.parseLong(text);
            // Only the "00000" placeholder is cleared. A typed "0" stays "0", and "00123" is shown
            // as "123" for editing.
            if (parseLong2 == 0 && text.length() == 5) {
                fragment.procedureCodeEditText.setText("");
            } else {
                fragment.procedureCodeEditText.setText(String.valueOf(parseLong2));
            }
        } catch (NumberFormatException e) {
            fragment.procedureCodeEditText.setText("");
        }
        EditText editText = fragment.procedureCodeEditText;
        // Puts the cursor at the end of the rewritten text.
        editText.setSelection(editText.getText().length());
    }

    public AmountFocusListener(CheckCoverageFragment d) {
        this.fragment = d;
    }
}
