package app.collections;

import java.util.AbstractList;
import java.util.List;



public abstract class AbstractReadOnlyList extends AbstractList implements List, ReadOnlyCollection {

    public AbstractReadOnlyList() {
    }

    // Abstract method to get the size of the list.
    public abstract int computeSize();

    // Backs remove(int).
    public abstract Object getItem(int index);

    /**
     * Only returns getItem(index). Nothing is removed, so size() is unchanged after the call.
     */
    @Override
    public final Object remove(int index) {
        return getItem(index);
    }

    // Override size() to use the abstract implementation.
    @Override
    public final int size() {
        return computeSize();
    }

    /**
     * The int argument is ignored. This behaves like the no-argument constructor.
     */
    public AbstractReadOnlyList(int i) {
    }
}
