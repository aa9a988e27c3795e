package app.text.escape;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Replaces the longest key found at the index with its mapped value.
 */
public final class LookupTranslator extends CharSequenceTranslator {
    public final int maxLength;
    public final int minLength;
    public final HashMap lookupMap = new HashMap();
    public final HashSet startChars = new HashSet();

    /**
     * Each entry is {key, value}. A repeated key keeps the last value, and an empty key throws at
     * charAt(0).
     */
    public LookupTranslator(CharSequence[]... charSequenceArr) {
        int i = Integer.MAX_VALUE;
        int i2 = 0;
        for (CharSequence[] charSequenceArr2 : charSequenceArr) {
            this.lookupMap.put(charSequenceArr2[0].toString(), charSequenceArr2[1].toString());
            this.startChars.add(Character.valueOf(charSequenceArr2[0].charAt(0)));
            int length = charSequenceArr2[0].length();
            if (length < i) {
                i = length;
            }
            if (length > i2) {
                i2 = length;
            }
        }
        this.minLength = i;
        this.maxLength = i2;
    }

    @Override // app.text.escape.CharSequenceTranslator
    public final int translate(CharSequence charSequence, int i, StringWriter stringWriter) throws IOException {
        // Quick reject when no key starts with this char.
        boolean contains = this.startChars.contains(Character.valueOf(charSequence.charAt(i)));
        int i2 = this.maxLength;
        if (contains) {
            // Clamps the window so subSequence stays within the input.
            if (i + i2 > charSequence.length()) {
                i2 = charSequence.length() - i;
            }
            int i3 = i2;
            // Tries lengths from longest down to minLength, so "ab" beats "a".
            while (i3 >= this.minLength) {
                String str = (String) this.lookupMap.get(charSequence.subSequence(i, i + i3).toString());
                if (str != null) {
                    stringWriter.write(str);
                    return i3;
                }
                i3--;
            }
            return 0;
        }
        return 0;
    }
}
