/*
 * Keeps an EditText as digits only, left-padded with zeroes to five characters. afterTextChanged
 * first removes non-digits, then drops extra leading zeroes beyond five digits, then pads short
 * text. Each setText runs with formatting set to true, so the nested callback returns at once.
 * Example: typing 3 into "00012" gives "000123", and one leading zero is dropped to make "00123".
 */
package app.util2;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class ZeroPadWatcher implements TextWatcher
{
    public final EditText editText;
    /**
     * True while this watcher is writing to the field, so the nested afterTextChanged calls return
     * without doing anything.
     */
    public boolean formatting = false;

    public ZeroPadWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // prevent infinite loop
        if (this.formatting) return;
        // update the input view
        String number = s.toString();
        // clear non-digits from input
        String digits = number.replaceAll("[^\\d]", "");
        // clear text if digits are not the same
        if (!digits.equals(number)) {
            formatting = true;
            int oldSelectionPos = editText.getSelectionStart();
            number = digits;
            editText.setText(number);
            // The caret is clamped to the new length because removing characters can leave the old
            // position past the end.
            if (oldSelectionPos > number.length())
                editText.setSelection(number.length());
            else
                editText.setSelection(oldSelectionPos);
            formatting = false;
        }
        // enforce max length
        int rangeCharsToRemove = number.length() - 5;
        if (rangeCharsToRemove > 0) {
            formatting = true;
            int oldSelectionPos = editText.getSelectionStart();
            int zeroesRemoved = 0;
            for (int i = 0; i < rangeCharsToRemove; i++) {
                if (number.charAt(0) == '0') {
                    number = number.substring(1);
                    zeroesRemoved++;
                } else {
                    break;
                }
            }
            editText.setText(number);
            if (oldSelectionPos > number.length())
                editText.setSelection(number.length());
            else
                editText.setSelection(oldSelectionPos - zeroesRemoved);
            formatting = false;
        }
        // fill the digits with zeroes if empty or not much enough
        if (number.isEmpty() && !this.formatting) {
            this.formatting = true;
            editText.setText(String.format("%05d", 0));
            editText.setSelection(5);
            formatting = false;
        } else if (number.length() < 5) {
            formatting = true;
            // For example "12" gets the format "%03d" applied to 0, giving "000", plus "12", which
            // makes "00012"; the caret then moves to the end at position 5.
            editText.setText(String.format("%0" + (5 - number.length()) + "d", 0) + number);
            editText.setSelection(5);
            formatting = false;
        }
    }
}
