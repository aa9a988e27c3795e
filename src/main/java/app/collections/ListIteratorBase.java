/*
 * Iterates by calling source.get with a counter that starts at 0, checking the current size on
 * every step.
 */
package app.collections;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/** Walks a list forward from index; removal is not supported. */
public class ListIteratorBase implements Iterator, ReadOnlyCollection {
    public final List source;
    public int index;

    /**
     * The int argument is ignored.
     */
    public ListIteratorBase(int unused, List source) {
        this.source = source;
    }

    @Override
    public boolean hasNext() {
        // Size is read on each call, so a list that changes during the walk moves where it stops.
        return index < source.size();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Post-increment returns the element at index, then advances.
        return source.get(index++);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
