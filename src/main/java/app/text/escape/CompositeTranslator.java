/*
 * Provides one translator type with two behaviours, picked by which constructor is called. One is
 * an ordered chain that asks each wrapped translator in turn. The other is a numeric character
 * reference decoder controlled by EntityOption flags. Both follow the translate contract used in
 * this package: they return how many input chars were consumed, with 0 meaning nothing was handled
 * at index.
 */
package app.text.escape;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.EnumSet;

/**
 * Mode 0 chains the given translators. Mode 1 unescapes numeric entities such as "&#65;" or
 * "&#x41;". Which constructor is called sets the mode.
 */
public final class CompositeTranslator extends CharSequenceTranslator {
    public final int mode;
    /**
     * Holds a CharSequenceTranslator array in mode 0 and an EnumSet of EntityOption in mode 1;
     * translate casts it by mode.
     */
    public final Object translators;

    public CompositeTranslator(CharSequenceTranslator[] translators) {
        this.mode = 0;
        // Cloning the array keeps later changes to the caller's array from altering the chain.
        this.translators = translators.clone();
    }

    public CompositeTranslator(EntityOption[] options) {
        this.mode = 1;
        if (options.length > 0) {
            this.translators = EnumSet.copyOf(Arrays.asList(options));
        } else {
            // EnumSet.copyOf throws on an empty collection, so with no options semiColonRequired
            // is used.
            this.translators = EnumSet.copyOf(Arrays.asList(EntityOption.semiColonRequired));
        }
    }

    // Mode 0 returns the first non-zero result of the wrapped translators; otherwise numeric entities are unescaped.
    @Override // app.text.escape.CharSequenceTranslator
    public final int translate(CharSequence input, int index, StringWriter out) throws IOException {
        switch (this.mode) {
            case 0:
                // Order matters: the first translator that consumes anything wins, and later ones
                // are not asked.
                for (CharSequenceTranslator translator : (CharSequenceTranslator[]) this.translators) {
                    int consumed = translator.translate(input, index, out);
                    if (consumed != 0) {
                        return consumed;
                    }
                }
                return 0;
            default:
                EnumSet<EntityOption> enumSet = (EnumSet) this.translators;
                int length = input.length();
                char charAt = input.charAt(index);
                // index < length - 2 makes sure at least one char follows "&#", so reading index +
                // 2 is safe.
                if (charAt == '&' && index < length - 2 && input.charAt(index + 1) == '#') {
                    int afterHash = index + 2;
                    char firstChar = input.charAt(afterHash);
                    int start = (firstChar == 'x' || firstChar == 'X') ? index + 3 : afterHash;
                    // An input ending in "&#x" has no digits left to read and yields 0.
                    if (start == length) {
                        return 0;
                    }
                    int end = start;
                    // Hex letters extend the digit run in decimal form too, so "&#1a;" fails
                    // base-10 parsing and returns 0; an empty run such as "&#;" also fails to
                    // parse.
                    while (end < length && ((input.charAt(end) >= '0' && input.charAt(end) <= '9') || ((input.charAt(end) >= 'a' && input.charAt(end) <= 'f') || (input.charAt(end) >= 'A' && input.charAt(end) <= 'F')))) {
                        end++;
                    }
                    boolean semiNext = end != length && input.charAt(end) == ';';
                    if (semiNext) {
                        int i5 = end + 2;
                        try {
                            int parseInt = firstChar == 'x' || firstChar == 'X' ? Integer.parseInt(input.subSequence(start, end).toString(), 16) : Integer.parseInt(input.subSequence(start, end).toString(), 10);
                            // Values above 65535 are written as a surrogate pair. One above
                            // 1114111 makes Character.toChars throw IllegalArgumentException,
                            // which this catch does not handle. A digit string too long for int
                            // throws NumberFormatException and returns 0.
                            if (parseInt > 65535) {
                                char[] chars = Character.toChars(parseInt);
                                out.write(chars[0]);
                                out.write(chars[1]);
                            } else {
                                out.write(parseInt);
                            }
                            // Counts "&#", the optional "x", the digits and ";". "&#65;" gives (6
                            // - 2) + 0 + 1 = 5, and "&#x41;" gives (7 - 3) + 1 + 1 = 6.
                            return ((i5 - start) + ((firstChar == 'x' || firstChar == 'X') ? 1 : 0)) + (semiNext ? 1 : 0);
                        } catch (NumberFormatException e) {
                            return 0;
                        }
                    } else if (enumSet == null ? false : enumSet.contains(EntityOption.semiColonRequired)) {
                        return 0;
                    } else {
                        // errorIfNoSemiColon turns the missing ";" into an exception;
                        // semiColonOptional alone falls through and decodes it.
                        if (enumSet == null ? false : enumSet.contains(EntityOption.errorIfNoSemiColon)) {
                            throw new IllegalArgumentException("Semi-colon required at end of numeric entity");
                        }
                        try {
                            int parseInt2 = firstChar == 'x' || firstChar == 'X' ? Integer.parseInt(input.subSequence(start, end).toString(), 16) : Integer.parseInt(input.subSequence(start, end).toString(), 10);
                            if (parseInt2 > 65535) {
                                char[] chars2 = Character.toChars(parseInt2);
                                out.write(chars2[0]);
                                out.write(chars2[1]);
                            } else {
                                out.write(parseInt2);
                            }
                            // With no ";", "&#65" gives 4 + 2 - 2 = 4 chars consumed.
                            return ((end + 2 - start) + ((firstChar == 'x' || firstChar == 'X') ? 1 : 0)) + (semiNext ? 1 : 0);
                        } catch (NumberFormatException e2) {
                            return 0;
                        }
                    }
                }
                return 0;
        }
    }
}
