package androidx.appcompat.widget;

/**
 * App code (not the AppCompat library): the state of one alert banner shown in a screen's banner
 * layout by o_2. r is true while the banner is shown, s is its message and e the string resource
 * of its icon glyph.
 */
public final class a_2 {
    public boolean r;
    public String s;
    public int e;
}
