package solver;

/**
 * Small string-building helpers: each returns a StringBuilder that starts with the given text,
 * followed by the separator when one is given, so callers append the rest. ordinal/ordinalOf map
 * the 1-based int constants used for steps and priorities to 0-based ordinals.
 */
public final class TextJoiner {

    private TextJoiner() {
    }

    public static StringBuilder builderOf(String text, String separator) {
        StringBuilder builder = new StringBuilder();
        builder.append(text);
        builder.append(separator);
        return builder;
    }

    public static StringBuilder builderOf(String text) {
        return builderOf(text, "");
    }

    public static StringBuilder builder(String text) {
        return builderOf(text, "");
    }

    public static StringBuilder startWith(String text) {
        return builderOf(text, "");
    }

    public static StringBuilder concatBuilder(String text, String separator) {
        return builderOf(text, separator);
    }

    public static StringBuilder join(String text, String separator) {
        return builderOf(text, separator);
    }

    public static StringBuilder withSeparator(String text, String separator) {
        return builderOf(text, separator);
    }

    /** 1-based constant to 0-based ordinal: 1 -> 0, 2 -> 1, ... */
    public static int ordinal(int constant) {
        return constant - 1;
    }

    public static int ordinalOf(int constant) {
        return ordinal(constant);
    }
}
