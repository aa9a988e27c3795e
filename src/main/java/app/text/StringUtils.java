package app.text;

import java.util.regex.Pattern;

public abstract class StringUtils {
    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
        Pattern.compile("\\s*(\\w*)\\s+(.*)");
        Pattern.compile("(\\S*)\\s*\\=\\s*\"([^\"]*)\"");
    }

    /**
     * True for null and for the empty string; a string of only whitespace is not empty.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || "".equals(str);
    }
}
