package util.linkedmap;

/** An iterator over an EntryList that is told before an entry is unlinked, so it can step past it. */
public abstract class EntryIteratorBase {
    public abstract void onEntryRemoved(EntryNode entry);
}
