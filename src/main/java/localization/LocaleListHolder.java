/*
 * Wraps a platform LocaleList in a final field the constructor sets once.
 */
package localization;

import android.os.LocaleList;

/** Holds a platform LocaleList. */
public final class LocaleListHolder {
    public final LocaleList localeList;

    public LocaleListHolder(LocaleList localeList) {
        this.localeList = localeList;
    }
}
