package app.text.escape;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Locale;

public final class UnicodeEscaper extends CodePointTranslator {
    public final int mode;

    public UnicodeEscaper(int i) {
        this.mode = i;
    }

    // Mode 0 writes code points outside 32..127 as \\u escapes; otherwise surrogate code units are consumed without output.
    @Override // app.text.escape.CodePointTranslator
    public final boolean translateCodePoint(int i, StringWriter stringWriter) throws IOException {
        switch (this.mode) {
            case 0:
                {
                    boolean z = false;
                    // 32 and 127 are kept as they are; only values outside 32..127 are escaped.
                    if (i < 32 || i > 127) {
                        if (i > 65535) {
                            char[] chars = Character.toChars(i);
                            String high = Integer.toHexString(chars[0]);
                            Locale locale = Locale.ENGLISH;
                            stringWriter.write("\\u" + high.toUpperCase(locale) + "\\u"
                                    + Integer.toHexString(chars[1]).toUpperCase(locale));
                        } else {
                            stringWriter.write("\\u");
                            char[] hexDigits = CharSequenceTranslator.HEX_DIGITS;
                            // Four nibbles, high to low, index HEX_DIGITS; 10 gives indexes 0, 0,
                            // 0, 10.
                            stringWriter.write(hexDigits[i >> 12 & 0xf]);
                            stringWriter.write(hexDigits[i >> 8 & 0xf]);
                            stringWriter.write(hexDigits[i >> 4 & 0xf]);
                            stringWriter.write(hexDigits[i & 0xf]);
                        }
                        z = true;
                    }
                    return z;
                }
            default:
                // 55296..57343 is 0xD800..0xDFFF, the surrogate range. Returning true writes
                // nothing but still counts the unit as consumed.
                return i >= 55296 && i <= 57343;
        }
    }
}
