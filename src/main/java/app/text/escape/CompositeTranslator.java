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
    public final Object translators;

    public CompositeTranslator(CharSequenceTranslator[] translatorArr) {
        this.mode = 0;
        // The array is cloned, so later changes to the caller's array do not alter the chain.
        this.translators = (CharSequenceTranslator[]) translatorArr.clone();
    }

    public CompositeTranslator(EntityOption[] entityOptionArr) {
        this.mode = 1;
        // EnumSet.copyOf throws on an empty list, so passing no options falls back to
        // semiColonRequired alone.
        if (entityOptionArr.length > 0) {
            this.translators = EnumSet.copyOf(Arrays.asList(entityOptionArr));
        } else {
            this.translators = EnumSet.copyOf(Arrays.asList(EntityOption.semiColonRequired));
        }
    }

    // Mode 0 returns the first non-zero result of the wrapped translators; otherwise numeric entities are unescaped.
    @Override // app.text.escape.CharSequenceTranslator
    public final int translate(CharSequence charSequence, int i, StringWriter stringWriter) throws IOException {
        switch (this.mode) {
            case 0:
                // Order matters: the first translator that consumes input wins, and later ones are
                // not tried.
                for (CharSequenceTranslator charSequenceTranslator : (CharSequenceTranslator[]) this.translators) {
                    int translate = charSequenceTranslator.translate(charSequence, i, stringWriter);
                    if (translate != 0) {
                        return translate;
                    }
                }
                return 0;
            default:
                EnumSet<EntityOption> enumSet = (EnumSet) this.translators;
                int length = charSequence.length();
                char charAt = charSequence.charAt(i);
                // At least one char must follow "&#"; a lone "&#" at the end yields 0.
                if (charAt == '&' && i < length - 2 && charSequence.charAt(i + 1) == '#') {
                    int i2 = i + 2;
                    char charAt2 = charSequence.charAt(i2);
                    int i3 = (charAt2 == 'x' || charAt2 == 'X') ? i + 3 : i2;
                    // An "x" as the last char leaves no digits, so nothing is consumed.
                    if (i3 == length) {
                        return 0;
                    }
                    int i4 = i3;
                    // Hex letters are scanned in both forms. In decimal form they make parseInt
                    // fail, as do no digits at all or a value beyond int range, and each of these
                    // yields 0.
                    while (i4 < length && ((charSequence.charAt(i4) >= '0' && charSequence.charAt(i4) <= '9') || ((charSequence.charAt(i4) >= 'a' && charSequence.charAt(i4) <= 'f') || (charSequence.charAt(i4) >= 'A' && charSequence.charAt(i4) <= 'F')))) {
                        i4++;
                    }
                    boolean z = i4 != length && charSequence.charAt(i4) == ';';
                    if (z) {
                        int i5 = i4 + 2;
                        try {
                            int parseInt = charAt2 == 'x' || charAt2 == 'X' ? Integer.parseInt(charSequence.subSequence(i3, i4).toString(), 16) : Integer.parseInt(charSequence.subSequence(i3, i4).toString(), 10);
                            // Values above 0xFFFF are written as a surrogate pair.
                            if (parseInt > 65535) {
                                char[] chars = Character.toChars(parseInt);
                                stringWriter.write(chars[0]);
                                stringWriter.write(chars[1]);
                            } else {
                                stringWriter.write(parseInt);
                            }
                            // Counts "&#", the optional "x", the digits and ";". "&#65;" gives (6
                            // - 2) + 0 + 1 = 5, and "&#x41;" gives (7 - 3) + 1 + 1 = 6.
                            return ((i5 - i3) + ((charAt2 == 'x' || charAt2 == 'X') ? 1 : 0)) + (z ? 1 : 0);
                        } catch (NumberFormatException e) {
                            return 0;
                        }
                    } else if (enumSet == null ? false : enumSet.contains(EntityOption.semiColonRequired)) {
                        return 0;
                    } else {
                        // errorIfNoSemiColon only takes effect when semiColonRequired is absent,
                        // since that check comes first.
                        if (enumSet == null ? false : enumSet.contains(EntityOption.errorIfNoSemiColon)) {
                            throw new IllegalArgumentException("Semi-colon required at end of numeric entity");
                        }
                        try {
                            int parseInt2 = charAt2 == 'x' || charAt2 == 'X' ? Integer.parseInt(charSequence.subSequence(i3, i4).toString(), 16) : Integer.parseInt(charSequence.subSequence(i3, i4).toString(), 10);
                            if (parseInt2 > 65535) {
                                char[] chars2 = Character.toChars(parseInt2);
                                stringWriter.write(chars2[0]);
                                stringWriter.write(chars2[1]);
                            } else {
                                stringWriter.write(parseInt2);
                            }
                            // With no ";", "&#65" gives 4 + 2 - 2 = 4 chars consumed.
                            return ((i4 + 2 - i3) + ((charAt2 == 'x' || charAt2 == 'X') ? 1 : 0)) + (z ? 1 : 0);
                        } catch (NumberFormatException e2) {
                            return 0;
                        }
                    }
                }
                return 0;
        }
    }
}
