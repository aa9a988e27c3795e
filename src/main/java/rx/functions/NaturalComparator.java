/*
 * Compares by the first argument's compareTo; a null first argument throws NullPointerException.
 */
package rx.functions;

import java.util.Comparator;

public enum NaturalComparator implements Comparator {
    INSTANCE;

    @Override
    public final int compare(Object obj, Object other) {
        return ((Comparable) obj).compareTo(other);
    }
}
