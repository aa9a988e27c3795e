package app.util2;

import android.text.InputFilter;
import android.text.Spanned;

public final class FiveDigitFilter implements InputFilter
{
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        /* Warning: This code is fugly. */
        for (int i = start; i < end; i++)
        {
            // One non-digit rejects the whole insertion, not just that character.
            if (!Character.isDigit(source.charAt(i))) return "";
        }

        // get missing characters count
        int missingChars = 5 - (dest.length() - (dend - dstart));

        // calculate new digits from the proposed input
        String inputDest   = dest.subSequence(0, dstart).toString();
        String inputSource = source.subSequence(start, end).toString();
        String inputDest2  = dest.subSequence(dend, dest.length()).toString();
        String input       = inputDest + inputSource + inputDest2;

        // look if zeroes are used at the beginning
        int zeroeNum = 0;
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == '0') zeroeNum++;
            else break;
        }

        // subtract zeroes from missing characters count
        missingChars += zeroeNum;

        // Leading zeros do not count toward five, e.g. "00123" plus "45" at the end: 0 missing + 2
        // zeros = 2, so "45" passes.
        if (missingChars > 0) {
            // allow all characters
            if (missingChars >= end - start) return null;
            // pass the input
            else return source.subSequence(start, start + missingChars);
        }
        return "";
    }
}
