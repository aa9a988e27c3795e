/*
 * Iterates an EntryList front to back by reading its live links at each step; pending marks the
 * position before the first entry.
 */
package util.linkedmap;

import java.util.Iterator;

public final class ForwardEntryIterator extends EntryIteratorBase implements Iterator {

    public EntryNode current;
    public final EntryList list;
    public boolean pending;

    public ForwardEntryIterator(EntryList hash) {
        this.list = hash;
        this.pending = true;
    }

    @Override
    public final void onEntryRemoved(EntryNode entry) {
        // Runs before unlinking, so current.previous is still set; stepping back lets next()
        // resume at the removed node's successor, or at list.first when nothing precedes it.
        if (entry == current) {
            pending = ((current = current.previous) == null);
        }
    }

    @Override
    public final boolean hasNext() {
        if (pending) {
            return (list.first != null);
        } else {
            return ((current != null) && (current.next != null));
        }
    }

    @Override
    public final Object next() {
        if (pending) {
            pending = false;
            current = list.first;
        } else {
            current = (current != null) ? current.next : null;
        }
        return current;
    }

}
