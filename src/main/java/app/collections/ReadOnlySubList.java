package app.collections;

import java.util.RandomAccess;

/**
 * Read-only view of source indices [offset, offset + length). Each get reads the source at call
 * time. The length is fixed when the view is built.
 */
public final class ReadOnlySubList extends BaseList implements RandomAccess {
    public final BaseList source; // the underlying list
    public final int offset;      // starting index in the underlying list
    public final int length;      // number of elements in this sublist

    /**
     * Constructor that creates a sublist view from a given source list.
     *
     * @param source    The source list from which the sublist is derived.
     * @param offset    The starting index (inclusive) in the source list.
     * @param toIndex   The ending index (exclusive) in the source list.
     */
    public ReadOnlySubList(BaseList source, int offset, int toIndex) {
        super(0);
        this.source = source;
        this.offset = offset;
        // Validate the range [offset, toIndex) against the source list size.
        ListIndexChecks.checkRange(offset, toIndex, source.size());
        // Example: offset 2 and toIndex 5 give length 3, covering source indices 2, 3 and 4. Equal
        // bounds give an empty view.
        this.length = toIndex - offset;
    }

    /**
     * Gets the element at the specified index in this sublist.
     *
     * @param index The index in this sublist.
     * @return The element at the corresponding position in the source list.
     */
    @Override
    public Object get(int index) {
        // Ensure the index is valid for this sublist.
        ListIndexChecks.checkElementIndex(index, length);
        // Map the sublist index to the corresponding index in the source list.
        return source.get(offset + index);
    }

    /**
     * Returns the number of elements in this sublist.
     *
     * @return The size of the sublist.
     */
    @Override
    public int getSize() {
        return length;
    }
}
