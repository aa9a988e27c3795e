/*
 * Loads icon fonts from the app's assets folder and applies them to TextViews; the constants are
 * paths relative to the assets root.
 */
package portal.aqua.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontManager {

    public static final String ROOT = "fonts/",
        FONTAWESOME = ROOT + "fontawesome.ttf",
        PORTAL_ICONS = ROOT + "portal_icons.ttf";

    /**
     * A null font falls back to FontAwesome; each call builds a new Typeface from the asset.
     */
    public static Typeface getTypeface(Context context, String font) {
        if (font == null)
            font = FONTAWESOME;
        return Typeface.createFromAsset(context.getAssets(), font);
    }

    public static void setAwesomeIcons(TextView tv, Context context, String font) {
        Typeface tf = getTypeface(context, font);
        tv.setTypeface(tf);
    }
}
