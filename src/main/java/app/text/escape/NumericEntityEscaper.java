package app.text.escape;

import java.io.IOException;
import java.io.StringWriter;

public final class NumericEntityEscaper extends CodePointTranslator {
    public final int high;
    public final int low;

    public NumericEntityEscaper(int i, int i2) {
        this.low = i;
        this.high = i2;
    }

    @Override // app.text.escape.CodePointTranslator
    public final boolean translateCodePoint(int i, StringWriter stringWriter) throws IOException {
        // low and high are inclusive; 59 is ';', so 169 in range writes "&#169;".
        if (i >= this.low && i <= this.high) {
            stringWriter.write("&#");
            stringWriter.write(Integer.toString(i, 10));
            stringWriter.write(59);
            return true;
        }
        return false;
    }
}
