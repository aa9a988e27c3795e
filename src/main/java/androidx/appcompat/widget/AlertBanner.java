package androidx.appcompat.widget;

/**
 * App code (not the AppCompat library): the state of one alert banner shown in a screen's banner
 * layout by BannerAndDownloadSource. shown is true while the banner is shown, message is its
 * message and iconRes the string resource of its icon glyph.
 */
public final class AlertBanner {
    public boolean shown;
    public String message;
    public int iconRes;
}
