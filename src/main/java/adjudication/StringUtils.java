/*
 * Static helpers: an emptiness test on an edit text, where whitespace counts as content, and plain
 * two-string concatenation.
 */
package adjudication;

import portal.aqua.utils.UserInteractionEditText;

public abstract class StringUtils {
    public static boolean isTextEmpty(UserInteractionEditText text) {
        return text.getText().toString().isEmpty();
    }

    public static String concat(String primary, String secondary) {
        return new StringBuilder(primary).append(secondary).toString();
    }
}
