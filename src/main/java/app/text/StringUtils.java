/*
 * String helpers. isNullOrEmpty and isEmpty both return true for null or a zero-length string, and
 * false for a whitespace-only string such as " ".
 */
package app.text;

import java.util.regex.Pattern;

public abstract class StringUtils {
    public static final int DEFAULT_INDEX;
    /** The same constant as DEFAULT_INDEX. */
    public static final int mode;

    static {
        DEFAULT_INDEX = 0;
        mode = DEFAULT_INDEX;
        Pattern.compile("\\s*(\\w*)\\s+(.*)");
        Pattern.compile("(\\S*)\\s*\\=\\s*\"([^\"]*)\"");
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || "".equals(str);
    }

    /** Same as isNullOrEmpty. */
    public static boolean isEmpty(String str) {
        return isNullOrEmpty(str);
    }
}
