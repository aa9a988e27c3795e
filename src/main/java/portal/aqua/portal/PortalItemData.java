/*
 * Holds one portal menu row: a localization key, an icon string with its font, a disabled flag and
 * a tap listener, read by PortalItemRecycleViewAdapter when it binds a row.
 */
package portal.aqua.portal;

import android.view.View;

public class PortalItemData {
    private String mIcon, mKey, mFont;
    private Boolean mDisabled;
    private View.OnClickListener mListener;

    public PortalItemData(String key, String icon, String font, Boolean disabled, View.OnClickListener listener) {
        this.mIcon = icon;
        this.mKey = key;
        this.mFont = font;
        this.mDisabled = disabled;
        this.mListener = listener;
    }

    public Boolean isDisabled() {
        return mDisabled;
    }

    public String getKey() {
        // Null text fields come back as "", so callers can pass them to setText or Loc.get without
        // null checks.
        if (mKey == null) {
            return "";
        }
        return mKey;
    }

    public String getIcon() {
        if (mIcon == null) {
            return "";
        }
        return mIcon;
    }

    public String getFont() {
        if (mFont == null) {
            return "";
        }
        return mFont;
    }

    public View.OnClickListener getListener() {
        return mListener;
    }
}
