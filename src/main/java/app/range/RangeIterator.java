/*
 * Yields each int from start toward end in steps of step, both boxed and primitive, and refuses
 * removal.
 */
package app.range;

import app.collections.ReadOnlyCollection;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class RangeIterator implements Iterator, ReadOnlyCollection {
    public boolean hasMore;
    public final int end;
    public int nextValue;
    public final int step;

    public RangeIterator(int start, int end, int step) {
        super();
        this.step = step;
        this.end = end;
        boolean inRange = false;
        // A positive step needs start <= end, and a zero or negative one needs start >= end;
        // otherwise the iterator starts exhausted with nextValue parked at end.
        if(step > 0x0 ? start <= end : start >= end) {
            inRange = true;
        }

        this.hasMore = inRange;
        int initial = this.hasMore ? start : end;
        this.nextValue = initial;
    }

    @Override
    public final boolean hasNext() {
        return this.hasMore;
    }

    @Override
    public final Object next() {
        return this.nextInt();
    }

    public final int nextInt() {
        int value = this.nextValue;
        // End is detected only by equality, so start plus whole steps must land on it: start 1,
        // end 5, step 2 yields 1, 3, 5, and the next call throws.
        if(value == this.end) {
            if(!this.hasMore) {
                throw new NoSuchElementException();
            }

            this.hasMore = false;
        } else {
            this.nextValue = this.nextValue + this.step;
        }

        return value;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
