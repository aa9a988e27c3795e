package app.text.escape;

import java.io.IOException;
import java.io.StringWriter;

public final class Unescaper extends CharSequenceTranslator {
    public final int mode;

    public Unescaper(int mode) {
        this.mode = mode;
    }

    // Mode 0 unescapes octal escapes; otherwise \\u escapes are unescaped.
    @Override // app.text.escape.CharSequenceTranslator
    public final int translate(CharSequence input, int index, StringWriter out) throws IOException {
        switch (this.mode) {
            case 0:
                // Counts the chars after index, so a trailing lone backslash gives 0 and is not
                // decoded.
                int length = (input.length() - index) - 1;
                StringBuilder sb = new StringBuilder();
                if (input.charAt(index) == '\\' && length > 0) {
                    int first = index + 1;
                    if (input.charAt(first) >= '0' && input.charAt(first) <= '7') {
                        int second = index + 2;
                        int third = index + 3;
                        sb.append(input.charAt(first));
                        if (length > 1 && input.charAt(second) >= '0' && input.charAt(second) <= '7') {
                            sb.append(input.charAt(second));
                            // A third digit is taken only when the first is 0 to 3, keeping the
                            // value at most octal 377, which is 255; "\477" decodes "47" to 39 and
                            // returns 3, leaving the 7.
                            if (length > 2 && input.charAt(first) >= '0' && input.charAt(first) <= '3' && input.charAt(third) >= '0' && input.charAt(third) <= '7') {
                                sb.append(input.charAt(third));
                            }
                        }
                        out.write(Integer.parseInt(sb.toString(), 8));
                        // The count adds 1 for the backslash, so "\101" writes 'A' (65) and
                        // returns 4.
                        return sb.length() + 1;
                    }
                }
                return 0;
            default:
                if (input.charAt(index) == '\\') {
                    int next = index + 1;
                    if (next < input.length() && input.charAt(next) == 'u') {
                        int prefixLength = 2;
                        while (index + prefixLength < input.length() && input.charAt(index + prefixLength) == 'u') {
                            prefixLength++;
                        }
                        if (index + prefixLength < input.length() && input.charAt(index + prefixLength) == '+') {
                            prefixLength++;
                        }
                        int hexStart = index + prefixLength;
                        int hexEnd = hexStart + 4;
                        // Fewer than four chars left after the prefix throws instead of returning
                        // 0.
                        if (hexEnd > input.length()) {
                            throw new IllegalArgumentException("Less than 4 hex digits in unicode value: '" + input.subSequence(index, input.length()) + "' due to end of CharSequence");
                        }
                        CharSequence subSequence = input.subSequence(hexStart, hexEnd);
                        try {
                            out.write((char) Integer.parseInt(subSequence.toString(), 16));
                            return prefixLength + 4;
                        } catch (NumberFormatException e) {
                            throw new IllegalArgumentException("Unable to parse unicode value: " + subSequence, e);
                        }
                    }
                    return 0;
                }
                return 0;
        }
    }
}
