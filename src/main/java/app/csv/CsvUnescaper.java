/*
 * Reverses CSV field escaping. When the input starts and ends with a double quote and the text
 * between them holds a comma, quote, carriage return or line feed, only that inner text is
 * written, passed through replace with a doubled quote as the search text and a single quote as
 * the replacement. Any other input, including quoted text with no special character inside, is
 * written exactly as given. Like the escaper, it handles the whole input at index 0 and reports
 * its full code-point count as consumed.
 */
package app.csv;

import app.work.IteratorFactory;

import app.text.escape.CharSequenceTranslator;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Array;

public final class CsvUnescaper extends CharSequenceTranslator {

    public static final char[] SPECIAL_CHARS = {',', '\"', '\r', '\n'};
    public static final String QUOTE_STRING = String.valueOf('\"');

    @Override
    public final int translate(CharSequence input, int index, StringWriter out) throws IOException {
        if (index != 0) {
            throw new IllegalStateException("CsvUnescaper should never reach the [1] index");
        }
        // The input must be non-empty, because its first character is read before any length
        // check.
        char firstChar = input.charAt(0);
        if (firstChar == '\"') {
            int inputLength = input.length();
            int lastCharIndex = inputLength - 1;
            char lastChar = input.charAt(lastCharIndex);
            // The length check keeps a lone quote, which is both the first and the last character,
            // from being treated as a quoted field, so it is written as is.
            if (lastChar == '\"' && inputLength > 1) {
                CharSequence unquoted = input.subSequence(1, input.length() - 1);
                String unquotedText = unquoted.toString();
                boolean contains = false;
                if (unquotedText != null && unquotedText.length() != 0) {
                    char[] specialChars = SPECIAL_CHARS;
                    int specialCount = specialChars == null ? 0 : Array.getLength(specialChars);
                    if (specialCount != 0) {
                        int unquotedLength = unquotedText.length();
                        int numSpecialChars = specialChars.length;
                        int lastCharIdx = unquotedLength - 1;
                        int lastSpecialIdx = numSpecialChars - 1;
                        for (int i = 0; i < unquotedLength; i++) {
                            char currentChar = unquotedText.charAt(i);
                            for (int j = 0; j < numSpecialChars; j++) {
                                boolean found = specialChars[j] == currentChar;
                                if (found && (!Character.isHighSurrogate(currentChar) || j == lastSpecialIdx || (i < lastCharIdx && specialChars[j + 1] == unquotedText.charAt(i + 1)))) {
                                    contains = true;
                                    break;
                                }
                            }
                            if (contains) break;
                        }
                    }
                }
                if (contains) {
                    out.write(IteratorFactory.replace(unquotedText, QUOTE_STRING + QUOTE_STRING, QUOTE_STRING));
                } else {
                    // Example: "ab" has no special character inside and keeps its surrounding
                    // quotes, while "a""b" has quotes inside, so its inner text a""b is sent
                    // through replace instead.
                    out.write(input.toString());
                }
                return Character.codePointCount(input, 0, input.length());
            }
        }
        out.write(input.toString());
        return Character.codePointCount(input, 0, input.length());
    }
}
