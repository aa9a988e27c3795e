package com.google.android.gms.internal.measurement;

import android.widget.EditText;

/**
 * Small app helpers the shrinker merged into this class: text lengths, string building and
 * interpolation.
 */
public final class a_2 {
    private a_2() {
    }

    /** The length of the field's text. */
    public static int h(EditText editText) {
        return editText.getText().toString().length();
    }

    public static String l(String prefix, int number) {
        return prefix + number;
    }

    public static String n(String text, String suffix) {
        return text + suffix;
    }

    public static String p(String first, String separator, String second) {
        return first + separator + second;
    }

    public static String q(String text, Object value) {
        return text + value;
    }

    public static String r(StringBuilder builder, String text, String suffix) {
        return builder.append(text).append(suffix).toString();
    }

    /** Linear interpolation: start + (end - start) * fraction. */
    public static float c(float end, float start, float fraction, float offset) {
        return (end - start) * fraction + offset;
    }

    /** Throws when a parameter that must not be null is null. */
    public static void w(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
