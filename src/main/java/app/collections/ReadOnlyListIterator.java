package app.collections;

import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Bidirectional iterator over a BaseList that rejects add and set. index is the position of the
 * element next() would return.
 */
public final class ReadOnlyListIterator extends ListIteratorBase implements ListIterator {
    // The list being iterated.
    public final BaseList list;

    /**
     * Constructs a ReadOnlyListIterator for the given list and start index.
     *
     * @param list  the read-only list
     * @param index the initial index position
     */
    public ReadOnlyListIterator(BaseList list, int index) {
        // The base starts at position 0. The real start index is checked against the list size and
        // then written over it below.
        super(0, list);
        this.list = list;
        // Validate the provided start index against the list size.
        ListIndexChecks.checkPositionIndex(index, list.size());
        // Set the iterator's current index.
        this.index = index;
    }

    /**
     * This implementation is read-only and does not support modifications.
     */
    @Override
    public void add(Object element) {
        // Always throws, whatever the element.
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    /**
     * Returns true if there are items before the current index.
     */
    @Override
    public boolean hasPrevious() {
        // At index 0 previous() throws NoSuchElementException instead of reading.
        return index > 0;
    }

    /**
     * Returns the index of the next element.
     */
    @Override
    public int nextIndex() {
        return index;
    }

    /**
     * Returns the previous element in the list.
     *
     * @throws NoSuchElementException if there is no previous element
     */
    @Override
    public Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        // Move the index back one position and return the element at that index.
        return list.get(--index);
    }

    /**
     * Returns the index of the previous element.
     */
    @Override
    public int previousIndex() {
        // This is -1 at the start of the list, one less than nextIndex().
        return index - 1;
    }

    /**
     * This implementation is read-only and does not support setting values.
     */
    @Override
    public void set(Object element) {
        // Always throws, so elements returned by this iterator cannot be replaced through it.
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
