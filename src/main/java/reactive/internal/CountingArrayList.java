/*
 * A List backed by an ArrayList whose size is mirrored in the AtomicInteger this class extends.
 * Each method that changes the length writes the new size with lazySet after the list operation.
 * size and isEmpty read that counter instead of the list, while lookups and iteration go straight
 * to the inner list.
 */
package reactive.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;
import java.util.concurrent.atomic.AtomicInteger;

public final class CountingArrayList extends AtomicInteger implements List, RandomAccess {
    /**
     * The real storage; the inherited integer is only a copy of its length.
     */
    public final ArrayList<Object> list = new ArrayList<>();

    public final void add(int i, Object obj) {
        this.list.add(i, obj);
        // lazySet stores the size as an ordered write without a full fence, so a reader on another
        // thread may see it slightly later than a plain volatile set would show it.
        lazySet(this.list.size());
    }

    public final boolean add(Object obj) {
        boolean add = this.list.add(obj);
        lazySet(this.list.size());
        return add;
    }

    public final boolean addAll(int i, Collection collection) {
        boolean addAll = this.list.addAll(i, collection);
        lazySet(this.list.size());
        return addAll;
    }

    public final boolean addAll(Collection collection) {
        boolean addAll = this.list.addAll(collection);
        lazySet(this.list.size());
        return addAll;
    }

    public final void clear() {
        this.list.clear();
        lazySet(0);
    }

    public final boolean contains(Object obj) {
        return this.list.contains(obj);
    }

    public final boolean containsAll(Collection collection) {
        return this.list.containsAll(collection);
    }

    public final boolean equals(Object obj) {
        // Two wrappers are equal when their inner lists are; any other object is compared against
        // the inner list, so a plain List with the same elements in the same order is equal too.
        if (obj instanceof CountingArrayList) {
            return this.list.equals(((CountingArrayList) obj).list);
        }
        return this.list.equals(obj);
    }

    public final Object get(int i) {
        return this.list.get(i);
    }

    public final int hashCode() {
        return this.list.hashCode();
    }

    public final int indexOf(Object obj) {
        return this.list.indexOf(obj);
    }

    public final boolean isEmpty() {
        // Reads the counter, so after two adds and one remove it returns false because the counter
        // holds 1.
        if (get() == 0) {
            return true;
        }
        return false;
    }

    public final Iterator iterator() {
        return this.list.iterator();
    }

    public final int lastIndexOf(Object obj) {
        return this.list.lastIndexOf(obj);
    }

    public final ListIterator listIterator() {
        return this.list.listIterator();
    }

    public final boolean remove(Object obj) {
        boolean remove = this.list.remove(obj);
        lazySet(this.list.size());
        return remove;
    }

    public final boolean removeAll(Collection collection) {
        boolean removeAll = this.list.removeAll(collection);
        lazySet(this.list.size());
        return removeAll;
    }

    public final boolean retainAll(Collection collection) {
        boolean retainAll = this.list.retainAll(collection);
        lazySet(this.list.size());
        return retainAll;
    }

    public final Object set(int i, Object obj) {
        // Replacing an element keeps the length, so the counter is left alone.
        return this.list.set(i, obj);
    }

    public final int size() {
        return get();
    }

    public final List subList(int i, int i2) {
        return this.list.subList(i, i2);
    }

    public final String toString() {
        return this.list.toString();
    }

    public final Object[] toArray(Object[] objArr) {
        return this.list.toArray(objArr);
    }

    public final Object[] toArray() {
        return this.list.toArray();
    }

    public final Object remove(int i) {
        Object remove = this.list.remove(i);
        lazySet(this.list.size());
        return remove;
    }

    public final ListIterator listIterator(int i) {
        return this.list.listIterator(i);
    }
}
