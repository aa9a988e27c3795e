/*
 * Implements two per-code-point rules for CodePointTranslator, picked by the mode given at
 * construction. Returning true tells translate the code point was handled; false leaves it to
 * other translators.
 */
package app.text.escape;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Locale;

public final class UnicodeEscaper extends CodePointTranslator {
    public final int mode;

    public UnicodeEscaper(int mode) {
        this.mode = mode;
    }

    // Mode 0 writes code points outside 32..127 as \\u escapes; otherwise surrogate code units are consumed without output.
    @Override // app.text.escape.CodePointTranslator
    public final boolean translateCodePoint(int codePoint, StringWriter out) throws IOException {
        switch (this.mode) {
            case 0:
                {
                    boolean escaped = false;
                    // Code points 32 through 127 inclusive are left for other translators.
                    if (codePoint < 32 || codePoint > 127) {
                        if (codePoint > 65535) {
                            char[] chars = Character.toChars(codePoint);
                            String high = Integer.toHexString(chars[0]);
                            Locale locale = Locale.ENGLISH;
                            out.write("\\u" + high.toUpperCase(locale) + "\\u"
                                    + Integer.toHexString(chars[1]).toUpperCase(locale));
                        } else {
                            out.write("\\u");
                            // Four nibbles are looked up in HEX_DIGITS, so 233 gives indices 0, 0,
                            // 14 and 9.
                            char[] hexDigits = CharSequenceTranslator.HEX_DIGITS;
                            out.write(hexDigits[codePoint >> 12 & 0xf]);
                            out.write(hexDigits[codePoint >> 8 & 0xf]);
                            out.write(hexDigits[codePoint >> 4 & 0xf]);
                            out.write(hexDigits[codePoint & 0xf]);
                        }
                        escaped = true;
                    }
                    return escaped;
                }
            default:
                return codePoint >= 55296 && codePoint <= 57343;
        }
    }
}
