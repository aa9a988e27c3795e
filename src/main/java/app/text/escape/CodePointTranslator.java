/*
 * Adapts code-point translation to the index-based translate call: it reads the code point at
 * index, even a surrogate pair, and returns 1 if translateCodePoint handled it, otherwise 0.
 */
package app.text.escape;

import java.io.IOException;
import java.io.StringWriter;

public abstract class CodePointTranslator extends CharSequenceTranslator {
    @Override // app.text.escape.CharSequenceTranslator
    public final int translate(CharSequence input, int index, StringWriter out) throws IOException {
        return translateCodePoint(Character.codePointAt(input, index), out) ? 1 : 0;
    }

    public abstract boolean translateCodePoint(int codePoint, StringWriter out) throws IOException;
}
