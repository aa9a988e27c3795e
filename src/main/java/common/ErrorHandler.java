package common;

import java.util.Comparator;

/** Orders values by their natural order (kind 2). */
public final class ErrorHandler implements Comparator {
    public final int kind;

    public ErrorHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        return ((Comparable) a).compareTo(b);
    }
}
