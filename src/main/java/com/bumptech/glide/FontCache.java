package com.bumptech.glide;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's font helper (moved into this package by the shrinker): icon and text fonts are TTF
 * assets under fonts/, each loaded once.
 */
public final class FontCache {
    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    private FontCache() {
    }

    /** The typeface of the font asset at fontPath (e.g. "fonts/fontawesome.ttf"). */
    public static synchronized Typeface getTypeface(Context context, String fontPath) {
        Typeface typeface = TYPEFACES.get(fontPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
            TYPEFACES.put(fontPath, typeface);
        }
        return typeface;
    }

    /** Sets the font asset at fontPath on the view. */
    public static void setTypeface(TextView view, Context context, String fontPath) {
        view.setTypeface(getTypeface(context, fontPath));
    }
}
