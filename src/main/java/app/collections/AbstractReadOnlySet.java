package app.collections;

import java.util.AbstractSet;
import java.util.Set;


/**
 * size() is final and forwards to getSize. The int constructor ignores its argument.
 */
public abstract class AbstractReadOnlySet extends AbstractSet implements Set, ReadOnlyCollection {

    public AbstractReadOnlySet() {
    }

    /**
     * Returns the number of elements in this set.
     */
    public abstract int getSize();

    /**
     * Overrides size() so that the size of the set is computed
     * via the abstract method getSize().
     *
     * @return the size of the set
     */
    @Override
    public final int size() {
        return getSize();
    }

    public AbstractReadOnlySet(int i) {
    }
}
