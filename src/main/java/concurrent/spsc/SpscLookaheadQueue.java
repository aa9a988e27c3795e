/*
 * Bounded single-producer single-consumer ring buffer of non-null elements, where a null array
 * slot means the slot is free. The producer writes slots and advances producerIndex, the consumer
 * reads and clears slots and advances consumerIndex, and each side publishes with lazySet. To
 * avoid reading its target slot on every offer, the producer probes the slot lookAheadStep ahead
 * and, if that slot is free, caches the probed index in producerLimit and skips all checks until
 * it reaches that index.
 */
package concurrent.spsc;

import app.queue.SimpleQueue;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SpscLookaheadQueue extends AtomicReferenceArray implements SimpleQueue {

    public static final Integer MAX_LOOKAHEAD_STEP = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);
    public final int mask = length() - 1;
    public final AtomicLong producerIndex = new AtomicLong();
    public final AtomicLong consumerIndex = new AtomicLong();
    public long producerLimit;
    public final int lookAheadStep;

    public SpscLookaheadQueue(int minCapacity) {
        // Capacity is rounded up to the next power of two so the index can be masked.
        super(1 << (32 - Integer.numberOfLeadingZeros(minCapacity - 1)));
        // The step comes from minCapacity, not from the rounded size: minCapacity 10 gives 16
        // slots and a step of 2.
        int lookAheadStep = Math.min(minCapacity / 4, MAX_LOOKAHEAD_STEP);
        this.lookAheadStep = lookAheadStep;
    }

    @Override
    public void clear() {
        while (poll() != null || !isEmpty()) { }
    }

    @Override
    public boolean isEmpty() {
        return producerIndex.get() == consumerIndex.get();
    }

    @Override
    public boolean offer(Object o) {
        if (o == null) {
            throw new NullPointerException("Null is not a valid element");
        }
        long pi = producerIndex.get();
        int m = mask;
        int offset = ((int) pi) & m;
        if (pi >= producerLimit) {
            int lookAheadStep = this.lookAheadStep;
            long lookAheadElementOffset = pi + lookAheadStep;
            // The consumer frees slots in index order, so a free slot at pi plus step means every
            // slot before it is free too.
            if (get(((int) lookAheadElementOffset) & m) == null) { 
                this.producerLimit = lookAheadElementOffset;
            } else if (get(offset) != null) {
                return false;
            }
        }
        lazySet(offset, o); 
        producerIndex.lazySet(pi + 1L); 
        return true;
    }

    @Override
    public Object poll() {
        AtomicLong ci = consumerIndex;
        long l = ci.get();
        int offset = ((int) l) & mask;
        Object e = get(offset);
        if (e == null) {
            return null;
        }
        ci.lazySet(l + 1L); 
        lazySet(offset, null);
        return e;
    }
}
