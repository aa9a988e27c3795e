/*
 * Writes each code point in an inclusive low..high range as a decimal numeric entity and declines
 * the rest, leaving them to other translators; if low exceeds high nothing matches.
 */
package app.text.escape;

import java.io.IOException;
import java.io.StringWriter;

public final class NumericEntityEscaper extends CodePointTranslator {
    public final int high;
    public final int low;

    public NumericEntityEscaper(int low, int high) {
        this.low = low;
        this.high = high;
    }

    @Override // app.text.escape.CodePointTranslator
    public final boolean translateCodePoint(int codePoint, StringWriter out) throws IOException {
        // low and high are inclusive, so 169 in range writes "&#169;".
        if (codePoint >= this.low && codePoint <= this.high) {
            out.write("&#");
            out.write(Integer.toString(codePoint, 10));
            out.write(';');
            return true;
        }
        return false;
    }
}
