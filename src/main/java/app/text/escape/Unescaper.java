package app.text.escape;

import java.io.IOException;
import java.io.StringWriter;

public final class Unescaper extends CharSequenceTranslator {
    public final int mode;

    public Unescaper(int i) {
        this.mode = i;
    }

    // Mode 0 unescapes octal escapes; otherwise \\u escapes are unescaped.
    @Override // app.text.escape.CharSequenceTranslator
    public final int translate(CharSequence charSequence, int i, StringWriter stringWriter) throws IOException {
        switch (this.mode) {
            case 0:
                // Chars left after the backslash.
                int length = (charSequence.length() - i) - 1;
                StringBuilder sb = new StringBuilder();
                if (charSequence.charAt(i) == '\\' && length > 0) {
                    int i2 = i + 1;
                    // Up to three octal digits may follow; "\\101" writes 65 and consumes 4.
                    if (charSequence.charAt(i2) >= '0' && charSequence.charAt(i2) <= '7') {
                        int i3 = i + 2;
                        int i4 = i + 3;
                        sb.append(charSequence.charAt(i2));
                        if (length > 1 && charSequence.charAt(i3) >= '0' && charSequence.charAt(i3) <= '7') {
                            sb.append(charSequence.charAt(i3));
                            // A third digit is taken only when the first is 0..3, keeping the
                            // value at most 0377 (255); "\\477" stops at "47".
                            if (length > 2 && charSequence.charAt(i2) >= '0' && charSequence.charAt(i2) <= '3' && charSequence.charAt(i4) >= '0' && charSequence.charAt(i4) <= '7') {
                                sb.append(charSequence.charAt(i4));
                            }
                        }
                        stringWriter.write(Integer.parseInt(sb.toString(), 8));
                        return sb.length() + 1;
                    }
                }
                return 0;
            default:
                if (charSequence.charAt(i) == '\\') {
                    int i5 = i + 1;
                    if (i5 < charSequence.length() && charSequence.charAt(i5) == 'u') {
                        int i6 = 2;
                        // Any number of 'u' is accepted, then an optional '+'.
                        while (i + i6 < charSequence.length() && charSequence.charAt(i + i6) == 'u') {
                            i6++;
                        }
                        if (i + i6 < charSequence.length() && charSequence.charAt(i + i6) == '+') {
                            i6++;
                        }
                        int i7 = i + i6;
                        int i8 = i7 + 4;
                        // Exactly four hex chars must follow; fewer left throws instead of
                        // returning 0.
                        if (i8 > charSequence.length()) {
                            throw new IllegalArgumentException("Less than 4 hex digits in unicode value: '" + ((Object) charSequence.subSequence(i, charSequence.length())) + "' due to end of CharSequence");
                        }
                        CharSequence subSequence = charSequence.subSequence(i7, i8);
                        try {
                            stringWriter.write((char) Integer.parseInt(subSequence.toString(), 16));
                            return i6 + 4;
                        } catch (NumberFormatException e) {
                            throw new IllegalArgumentException("Unable to parse unicode value: " + ((Object) subSequence), e);
                        }
                    }
                    return 0;
                }
                return 0;
        }
    }
}
