/*
 * Serializes emissions to a downstream Observer with the wip counter used as a gate. The first
 * caller to move wip off zero emits its item directly through emit, which does nothing in this
 * class. Callers arriving while wip is nonzero put their items in queue. The caller that holds wip
 * runs FieldBinder.drainLoop to empty the queue. Subclasses share the cancelled, done and error
 * fields with that drain.
 */
package app.reactive.operators;

import app.reactive.Observer;

import app.scheduling.FieldBinder;

import disposables.Disposable;

import queues.PlainQueue;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class QueueDrainObserver extends com.bumptech.glide.PrinterBaseAndPicasso
    implements Observer
{

    public final Observer downstream;
    public volatile boolean cancelled;
    public volatile boolean done;
    public Throwable error;
    public final PlainQueue queue;
    /**
     * Counts callers and queued work. Zero means no thread is emitting or draining.
     */
    public final AtomicInteger wip = new AtomicInteger();

    public QueueDrainObserver(Observer actual, PlainQueue queue)
    {
        super(0);
        downstream = actual;
        this.queue = queue;
    }

    public void emit(Observer observer, Object obj) {}

    public final boolean enter()
    {
        // Returns true only for the caller that raises wip from zero, which then owns the drain.
        return wip.getAndIncrement() == 0;
    }

    public final boolean tryEnter()
    {
        AtomicInteger counter = wip;
        // A plain read before the CAS skips the atomic write when some other caller is busy.
        return counter.get() == 0 && counter.compareAndSet(0, 1);
    }

    public final void emitOrQueue(Object obj, Disposable disposable)
    {
        AtomicInteger counter = wip;
        Observer actual = downstream;
        PlainQueue pending = queue;
        // emit directly when no drain is running, otherwise queue the item for the drain loop
        if (counter.get() == 0 && counter.compareAndSet(0, 1))
        {
            emit(actual, obj);
            // A nonzero result means other callers queued items during the emit, so this thread
            // goes on to drain them.
            if (counter.addAndGet(-1) == 0)
            {
                return;
            }
        } else
        {
            // Queue the item first, then drain only if this call raised wip from zero.
            pending.offer(obj);
            if (!enter())
            {
                return;
            }
        }
        FieldBinder.drainLoop(pending, actual, disposable, this);
    }

    public final void emitOrQueueSkipping(Object obj, Disposable disposable)
    {
        AtomicInteger counter = wip;
        Observer actual = downstream;
        PlainQueue pending = queue;
        // like emitOrQueue, but keeps order behind items that are already queued
        if (counter.get() == 0 && counter.compareAndSet(0, 1))
        {
            // Even with wip acquired, queued items go first. For example, with A queued and B
            // arriving, B is queued behind A and both leave through the drain loop.
            if (!pending.isEmpty())
            {
                pending.offer(obj);
            } else
            {
                emit(actual, obj);
                if (counter.addAndGet(-1) == 0)
                {
                    return;
                }
            }
        } else
        {
            pending.offer(obj);
            if (!enter())
            {
                return;
            }
        }
        FieldBinder.drainLoop(pending, actual, disposable, this);
    }
}
