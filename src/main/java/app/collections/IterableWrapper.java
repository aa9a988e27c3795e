/*
 * Builds an iterator from a stored source according to kind: 0 treats the source as an Iterable, 1
 * treats it as ReadOnlyMapEntries and wraps it in a YieldingIterator, and any other kind casts the
 * source directly to an Iterator.
 */
package app.collections;

import java.util.Iterator;

import app.coroutine.ReadOnlyMapEntries;
import app.functions.BinaryFunction;
import iterables.JavaIterable;
import iterables.YieldingIterator;
import app.work.IteratorFactory;

public final class IterableWrapper implements JavaIterable {
    public final int kind;
    public final Object source;

    public IterableWrapper(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    /**
     * The cast happens at construction, so a function of another type fails here with
     * ClassCastException rather than at iteration time.
     */
    public IterableWrapper(BinaryFunction function) {
        this.kind = 1;
        this.source = (ReadOnlyMapEntries) function;
    }

    @Override
    public final Iterator iterator() {
        switch (kind) {
            case 0:
                return ((Iterable) source).iterator();
            case 1:
                final ReadOnlyMapEntries entries = (ReadOnlyMapEntries) source;
                YieldingIterator result = new YieldingIterator();
                // Each call builds a fresh YieldingIterator and passes it as both trailing
                // arguments to IteratorFactory.create.
                result.nextStep = IteratorFactory.create((BinaryFunction) entries, result, result);
                return result;
            // Every call returns the same stored Iterator object, which earlier iteration may
            // already have consumed.
            default:
                return (Iterator) source;
        }
    }
}
