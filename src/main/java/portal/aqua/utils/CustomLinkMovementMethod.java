package portal.aqua.utils;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/** Makes the links of an HTML text view tappable; one shared instance. */
public class CustomLinkMovementMethod extends LinkMovementMethod {
    private static CustomLinkMovementMethod sInstance;

    public static MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new CustomLinkMovementMethod();
        }
        return sInstance;
    }
}
