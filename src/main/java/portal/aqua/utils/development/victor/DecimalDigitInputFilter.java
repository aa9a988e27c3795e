/*
 * Limits a decimal field by testing the field's existing text against a pattern and rejecting each
 * edit while that text fails it.
 */
package portal.aqua.utils.development.victor;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalDigitInputFilter implements InputFilter {

    Pattern mPattern;

    public DecimalDigitInputFilter(int digitsBeforeZero,int digitsAfterZero) {
        // With arguments 5 and 3, the pattern allows up to 4 digits, then optionally a dot and up
        // to 2 digits; empty text and a lone dot also match.
        mPattern=Pattern.compile("[0-9]{0," + (digitsBeforeZero-1) + "}+((\\.[0-9]{0," + (digitsAfterZero-1) + "})?)||(\\.)?");
    }

    @Override
    public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {

        // Rejects the input when the current text doesn't match the decimal pattern
        Matcher matcher=mPattern.matcher(spanned);
        if(!matcher.matches()){
            return "";
        }

        return null;
    }
}
