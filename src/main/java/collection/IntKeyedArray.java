package collection;

/** Values keyed by int, kept as two parallel arrays sorted by key; the first size slots are used. */
public final class IntKeyedArray {
    public int[] keys;
    public Object[] values;
    public int size;

    public IntKeyedArray() {
        this(10);
    }

    public IntKeyedArray(int initialCapacity) {
        keys = new int[initialCapacity];
        values = new Object[initialCapacity];
    }
}
