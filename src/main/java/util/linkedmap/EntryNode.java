/*
 * An immutable key-value pair with mutable previous and next links that EntryList uses for
 * ordering; equality and hashing use only key and value, never the links.
 */
package util.linkedmap;

import java.util.Map;

public final class EntryNode implements Map.Entry {

    public final Object key;
    public final Object value;

    public EntryNode previous;
    public EntryNode next;

    public EntryNode(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (object instanceof EntryNode) {
            EntryNode entry = (EntryNode) object;
            return (key.equals(entry.key)
                    && value.equals(entry.value));
        } else {
            return false;
        }
    }

    @Override
    public final Object getKey() {
        return key;
    }

    @Override
    public final Object getValue() {
        return value;
    }

    @Override
    public final int hashCode() {
        // XOR of the key and value hashes, the formula Map.Entry specifies; key and value must be
        // non-null here and in equals.
        return (key.hashCode() ^ value.hashCode());
    }

    /**
     * @see Map.Entry#setValue(Object)
     */
    @Override
    public final Object setValue(Object object) {
        // Values are fixed once built, so this always throws.
        throw new UnsupportedOperationException("An entry modification is not supported");
    }

    @Override
    public final String toString() {
        return key + "=" + value;
    }

}
