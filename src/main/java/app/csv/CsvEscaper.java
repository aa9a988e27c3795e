/*
 * Escapes one CSV field. If the text holds a comma, a double quote, a carriage return or a line
 * feed, it is written between two quote characters, and its body goes through replace with a quote
 * as the search text and a doubled quote as the replacement; otherwise it is written unchanged.
 * The whole input is handled in one call at index 0, and the returned code-point count tells the
 * translator that all of it was consumed.
 */
package app.csv;

import app.work.IteratorFactory;

import app.text.escape.CharSequenceTranslator;

import java.io.IOException;
import java.io.StringWriter;

public final class CsvEscaper extends CharSequenceTranslator {

    public static final char[] SPECIAL_CHARS = {',', '\"', '\r', '\n'};
    public static final String QUOTE_STRING = String.valueOf('\"');

    @Override
    public final int translate(CharSequence input, int index, StringWriter out) throws IOException {
        // Only index 0 is accepted because a single call consumes the entire input.
        if (index != 0) {
            throw new IllegalStateException("CsvEscaper should never reach the [1] index");
        }
        String inputString = input.toString();
        if (inputString != null) {
            char[] specialChars = SPECIAL_CHARS;
            if (specialChars != null) {
                int len = inputString.length();
                int lastCharIdx = len - 1;
                int numSpecials = specialChars.length;
                int lastSpecialIdx = numSpecials - 1;
                for (int i = 0; i < len; i++) {
                    char currentChar = inputString.charAt(i);
                    for (int j = 0; j < numSpecials; j++) {
                        boolean found = specialChars[j] == currentChar;
                        if (found && (!Character.isHighSurrogate(currentChar) || j == lastSpecialIdx || (i < lastCharIdx && specialChars[j + 1] == inputString.charAt(i + 1)))) {
                            out.write(34);
                            String originalInput = input.toString();
                            out.write(IteratorFactory.replace(originalInput, QUOTE_STRING, QUOTE_STRING + QUOTE_STRING));
                            out.write(34);
                            // Returns at the first special character found, so the rest of the
                            // text is not scanned.
                            return Character.codePointCount(input, 0, input.length());
                        }
                    }
                }
            }
        }
        out.write(input.toString());
        return Character.codePointCount(input, 0, input.length());
    }
}
