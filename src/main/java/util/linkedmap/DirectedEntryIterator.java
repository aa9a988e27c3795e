/*
 * Walks a chain of EntryNodes from a start node to an end node, following next links when
 * direction is 0 and previous links otherwise, and adjusts its own markers when EntryList reports
 * a removal so that iteration can go on past the removed node.
 */
package util.linkedmap;

import java.util.Iterator;

public final class DirectedEntryIterator extends EntryIteratorBase implements Iterator {

    public final int direction;  // 0 - forward / otherwise reverse

    public EntryNode next = null;
    public EntryNode end = null;

    public DirectedEntryIterator(EntryNode first, EntryNode last, int direction) {
        this.direction = direction;
        this.end = last;
        this.next = first;
    }

    @Override
    public final void onEntryRemoved(EntryNode entry) {

        // the only remaining entry was removed
        //
        if ((end == entry) && (entry == next)) {
            next = end = null;
        }

        // end marker was removed
        //
        if (end == entry) {
            // A removed end moves one step back toward the start; e.g. going forward over A, B, C
            // and removing C makes B the end.
            switch (direction) {
                case 0:
                    end = end.previous;
                    break;
                default:
                    end = end.next;
                    break;
            }
        }

        // next entry was removed
        //
        if (next == entry) {
            // If next was removed it advances, unless it was already the end, which ends
            // iteration.
            next = ((next == end) || (end == null)) ? null : step(next);
        }

    }

    public final EntryNode step(EntryNode entry) {
        switch (direction) {
            case 0:
                return entry.next;
            default:
                return entry.previous;
        }
    }

    @Override
    public final boolean hasNext() {
        return (next != null);
    }

    @Override
    public final Object next() {
        EntryNode current = next;
        next = ((next == end) || (end == null)) ? null : step(next);
        return current;
    }

}
