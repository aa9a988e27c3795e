package app.support;

import android.view.View;

/**
 * One row of a menu list (ChoiceAdapter mode 1): the dictionary key of its label, the icon glyph
 * text, the icon font, whether the row is disabled, and what a tap does.
 */
public final class MenuListItem {
    public final String titleKey;
    public final String detailText;
    public final String iconFont;
    public final boolean disabled;
    public final View.OnClickListener clickListener;

    public MenuListItem(String titleKey, String detailText, String iconFont, boolean disabled, View.OnClickListener clickListener) {
        this.titleKey = titleKey;
        this.detailText = detailText;
        this.iconFont = iconFont;
        this.disabled = disabled;
        this.clickListener = clickListener;
    }
}
