/*
 * Wraps an ArrayList as a final Iterable whose equality, hash code, iteration and string form all
 * come straight from that list, so two wrappers are equal exactly when their lists hold equal
 * elements in the same order.
 */
package app.collections2;

import java.util.ArrayList;
import java.util.Iterator;

public final class ArrayListIterable implements Iterable {

    public final ArrayList elements;

    public ArrayListIterable(ArrayList elements) {
        // Keeps the given list reference itself rather than a copy.
        this.elements = elements;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || ArrayListIterable.class != other.getClass()) {
            return false;
        }
        ArrayList otherElements = ((ArrayListIterable) other).elements;
        return this.elements.equals(otherElements);
    }

    @Override
    public final int hashCode() {
        return this.elements.hashCode();
    }

    @Override
    public final Iterator iterator() {
        return this.elements.iterator();
    }

    @Override
    public final String toString() {
        return this.elements.toString();
    }
}
