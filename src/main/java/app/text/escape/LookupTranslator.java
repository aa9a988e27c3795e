/*
 * Replaces the longest key from a fixed table that matches at the current index with its mapped
 * value, writing it and returning the key's length.
 */
package app.text.escape;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.HashSet;

public final class LookupTranslator extends CharSequenceTranslator {
    public final int maxLength;
    public final int minLength;
    public final HashMap lookupMap = new HashMap();
    public final HashSet startChars = new HashSet();

    public LookupTranslator(CharSequence[]... lookup) {
        // With an empty table minLength stays Integer.MAX_VALUE and maxLength 0, and startChars is
        // empty, so translate always returns 0.
        int shortest = Integer.MAX_VALUE;
        int longest = 0;
        for (CharSequence[] entry : lookup) {
            this.lookupMap.put(entry[0].toString(), entry[1].toString());
            // Every key must be non-empty, since charAt(0) throws on an empty one; a repeated key
            // keeps the later value.
            this.startChars.add(Character.valueOf(entry[0].charAt(0)));
            int length = entry[0].length();
            if (length < shortest) {
                shortest = length;
            }
            if (length > longest) {
                longest = length;
            }
        }
        this.minLength = shortest;
        this.maxLength = longest;
    }

    @Override // app.text.escape.CharSequenceTranslator
    public final int translate(CharSequence input, int index, StringWriter out) throws IOException {
        boolean contains = this.startChars.contains(Character.valueOf(input.charAt(index)));
        int window = this.maxLength;
        if (contains) {
            // Near the end of input the window shrinks to the chars left.
            if (index + window > input.length()) {
                window = input.length() - index;
            }
            int length = window;
            // Lengths are tried from longest down, so with keys "ab" and "abc", input "abcd" at 0
            // matches "abc" and returns 3.
            while (length >= this.minLength) {
                String result = (String) this.lookupMap.get(input.subSequence(index, index + length).toString());
                if (result != null) {
                    out.write(result);
                    return length;
                }
                length--;
            }
            return 0;
        }
        return 0;
    }
}
