/*
 * Keeps map entries as a doubly linked list of EntryNodes between first and last, with lookup by
 * key, removal and order-sensitive equality. Every iterator it hands out is registered in a
 * WeakHashMap, so removeEntry can tell live iterators to step off the removed node, while
 * iterators no longer referenced drop out of the map on their own.
 */
package util.linkedmap;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class EntryList implements Iterable {

    public EntryNode first;
    public EntryNode last;
    public final WeakHashMap iterators = new WeakHashMap();
    public int size = 0;

    /**
     * Linear scan from first, calling equals on each stored key; returns null when no node
     * matches.
     */
    public EntryNode findEntry(Object key) {
        EntryNode node = first;
        while (node != null) {
            if (node.key.equals(key)) {
                return node;
            }
            node = node.next;
        }
        return null;
    }

    /**
     * @param key The entry's key
     */
    public Object removeEntry(Object key) {
        EntryNode entry = findEntry(key);
        if (entry == null) {
            return null;
        } else {
            size--;
        }

        // notify iterators
        //
        if (!iterators.isEmpty()) {
            for (Object object : iterators.keySet()) {
                EntryIteratorBase iterator = (EntryIteratorBase) object;
                iterator.onEntryRemoved(entry);
            }
        }

        // Unlinks the node; a missing previous or next means it was first or last, so that end of
        // the list moves instead.
        EntryNode previous = entry.previous;
        if (previous != null) {
            previous.next = entry.next;
        } else {
            first = entry.next;
        }

        EntryNode next = entry.next;
        if (next != null) {
            next.previous = previous;
        } else {
            last = previous;
        }

        entry.previous = null;
        entry.next = null;

        return entry.value;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (!(object instanceof EntryList)) {
            return false;
        }

        EntryList entries = (EntryList) object;
        if (size != entries.size) {
            return false;
        }

        Iterator ours = this.iterator();
        Iterator theirs = entries.iterator();

        // Sizes already match, so this walks both lists in step; any pair that differs at the same
        // position makes them unequal, so order matters.
        while (ours.hasNext() && theirs.hasNext()) {
            Map.Entry ourEntry = (Map.Entry) ours.next();
            Object theirEntry = theirs.next();
            if ((ourEntry == null && theirEntry != null)
                    || (ourEntry != null && !ourEntry.equals(theirEntry))) {
                return false;
            }
        }

        return (!ours.hasNext() && !theirs.hasNext());
    }

    @Override
    public final int hashCode() {
        // Sum of the entries' hashes, so equal lists give equal sums; the sum itself ignores
        // order.
        int checksum = 0;
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            checksum += entry.hashCode();
        }
        return checksum;
    }

    @Override
    public final Iterator iterator() {
        // Each call registers a fresh forward iterator, including the ones made by equals,
        // hashCode and toString.
        DirectedEntryIterator iterator = new DirectedEntryIterator(first, last, 0);
        iterators.put(iterator, Boolean.FALSE);
        return iterator;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("[");
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            builder.append(entry.toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }

}
