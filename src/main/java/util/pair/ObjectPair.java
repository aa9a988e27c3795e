/*
 * Pairs two arbitrary values with equality by content: two pairs are equal when both positions
 * match under Objects.equals, nulls included.
 */
package util.pair;

import java.util.Objects;

public final class ObjectPair {
    public final Object first;
    public final Object second;

    public ObjectPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof ObjectPair
                && Objects.equals(((ObjectPair) o).first, first)
                && Objects.equals(((ObjectPair) o).second, second);
    }

    @Override
    public final int hashCode() {
        // XOR of the element hashes, with null counting as 0, so (a, b) and (b, a) share a hash
        // code although they are not equal.
        return ((first == null) ? 0 : first.hashCode()) ^
                (second == null ? 0 : second.hashCode());
    }

    @Override
    public final String toString() {
        return "Pair{" + first + " " + second + "}";
    }
}
