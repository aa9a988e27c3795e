package app.util2;

import android.text.method.LinkMovementMethod;

/** Makes the links of an HTML text view tappable; callers share one instance. */
public final class LinkMovementHelper extends LinkMovementMethod {
    public static LinkMovementHelper instance;
}
