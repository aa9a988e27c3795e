/*
 * An EntryList whose key lookups go through a HashMap index instead of a linear scan; removal
 * unlinks the node and then drops its index key.
 */
package util.linkedmap;

import java.util.HashMap;

public final class IndexedEntryList extends EntryList {

    public final HashMap index = new HashMap();

    @Override
    public final EntryNode findEntry(Object key) {
        return (EntryNode) index.get(key);
    }

    /**
     * @see EntryList#removeEntry(Object)
     */
    @Override
    public final Object removeEntry(Object key) {
        Object value = super.removeEntry(key);
        index.remove(key);
        return value;
    }

}
