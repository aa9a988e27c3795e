package localization;

import android.os.LocaleList;

/** A list of locales, as the app's locale settings pass it around. */
public final class LocaleListWrapper {
    public static final LocaleListWrapper EMPTY = new LocaleListWrapper(new LocaleListHolder(LocaleList.getEmptyLocaleList()));

    public final LocaleListHolder impl;

    public LocaleListWrapper(LocaleListHolder impl) {
        this.impl = impl;
    }
}
