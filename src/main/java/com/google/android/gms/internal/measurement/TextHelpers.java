package com.google.android.gms.internal.measurement;

import android.widget.EditText;

/**
 * Small app helpers the shrinker merged into this class: text lengths, string building and
 * interpolation.
 */
public final class TextHelpers {
    private TextHelpers() {
    }

    /** The length of the field's text. */
    public static int textLength(EditText editText) {
        return editText.getText().toString().length();
    }

    public static String withNumber(String prefix, int number) {
        return prefix + number;
    }

    public static String concat(String text, String suffix) {
        return text + suffix;
    }

    public static String join(String first, String separator, String second) {
        return first + separator + second;
    }

    public static String withValue(String text, Object value) {
        return text + value;
    }

    public static String appendAndBuild(StringBuilder builder, String text, String suffix) {
        return builder.append(text).append(suffix).toString();
    }

    /** Linear interpolation: start + (end - start) * fraction. */
    public static float interpolate(float end, float start, float fraction, float offset) {
        return (end - start) * fraction + offset;
    }

    /** Throws when a parameter that must not be null is null. */
    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
