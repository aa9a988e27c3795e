package app.collections;

import java.util.AbstractList;

/** A read-only list whose size comes from getSize(). */
public abstract class BaseList extends AbstractList implements ReadOnlyCollection {
    public BaseList(int unused) {
    }

    public abstract int getSize();

    @Override
    public final int size() {
        return getSize();
    }
}
