/*
 * Feeds items from an upstream into an ObserveOnParent. Each item is buffered in this observer's
 * queue, and parent.drain() is called after every signal. onSubscribe must run first, since it
 * creates the queue or adopts the upstream's own queue when the upstream supports fusion. Errors
 * go into the parent's shared error holder, and completion is recorded in the volatile done flag.
 * This reference holds the upstream Disposable, which dispose clears.
 */
package app.reactive.operators;

import app.reactive.Observer;

import app.biometric.BiometricUtils;
import app.queue.IndexedQueue;
import app.queue.ManagedQueue;
import app.queue.SimpleQueue;

import disposables.Disposable;

import concurrent.spsc.SpscArrayQueue;
import concurrent.spsc.SpscLookaheadQueue;

import disposal.DisposableHelper;

import operator.ObserveOnParent;

import reactive.internal.AtomicReferenceHolder;
import reactive.internal.ExceptionHelper;

import java.util.concurrent.atomic.AtomicReference;

public final class ObserveOnObserver extends AtomicReference
    implements Observer,
               Disposable
{
    public SimpleQueue queue;
    /**
     * Set on completion or an accepted error; volatile so that a drain on another thread sees it.
     */
    public volatile boolean done;
    /**
     * Set in onSubscribe to 0 for a queue of this class's own, or to 1 or 2 for a fused queue.
     */
    public int sourceMode;

    /**
     * Its sign picks the queue type when fusion is not used (see onSubscribe).
     */
    public final int prefetch;
    public final ObserveOnParent parent;
    
    public ObserveOnObserver(ObserveOnParent parent, int prefetch) {
        this.parent = parent;
        this.prefetch = prefetch;
    }
    
    public final void dispose() {
        DisposableHelper.dispose(this);
    }

    public final void onComplete() {
        ObserveOnParent parentObserver = parent;
        done = true;
        parentObserver.drain();
    }

    public final void onError(Throwable throwable) {
        ObserveOnParent parentObserver = parent;
        AtomicReferenceHolder errors = parentObserver.error;
        // Only an error the parent's holder accepts is delivered. A rejected one is reported as
        // undeliverable, and done is left unchanged.
        if (ExceptionHelper.addThrowable(errors, throwable))
        {
            // This checks the parent's mode, not this observer's, and cancels the parent's
            // upstream in mode 1.
            if (parentObserver.sourceMode == 1)
            {
                parentObserver.upstream.dispose();
            }
            done = true;
            parentObserver.drain();
            return;
        } else
        {
            BiometricUtils.reportUndeliverable(throwable);
            return;
        }
    }

    public final void onNext(Object obj)
    {
        // In fused modes the upstream has already placed the item in the fused queue, so only a
        // drain is needed.
        if (sourceMode == 0)
        {
            ObserveOnParent parentObserver = parent;
            queue.offer(obj);
            parentObserver.drain();
            return;
        } else
        {
            parent.drain();
            return;
        }
    }

    public final void onSubscribe(Disposable disposable)
    {
        if (!DisposableHelper.set(this, disposable))
        {
            return;
        }
        // a fusable upstream may hand over its own queue (1 = synchronous, 2 = asynchronous)
        if ((disposable instanceof ManagedQueue))
        {
            IndexedQueue fusedQueue = (ManagedQueue) disposable;
            // Asking with 3 offers both kinds of fusion, and any result other than 1 or 2 falls
            // through to a queue of this class's own.
            int i = fusedQueue.getItem(3);
            if (i == 1)
            {
                sourceMode = i;
                queue = fusedQueue;
                // A synchronous queue already holds every item, so the stream counts as finished
                // at once and is drained immediately.
                done = true;
                ObserveOnParent parentObserver = parent;
                done = true;
                parentObserver.drain();
                return;
            }
            if (i == 2)
            {
                sourceMode = i;
                queue = fusedQueue;
                return;
            }
        }
        // Example: prefetch 16 gives -16 and a SpscArrayQueue of capacity 16. Prefetch -8 gives a
        // SpscLookaheadQueue of 8, and prefetch 0 gives a SpscLookaheadQueue of 0.
        int i = -prefetch;
        if (i < 0)
        {
            queue = new SpscArrayQueue(-i);
        } else
        {
            queue = new SpscLookaheadQueue(i);
        }
    }

}
