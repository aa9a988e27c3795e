/*
 * Turns each upstream value into a Single through the mapper and subscribes a merge-mode
 * ResultObserver to it. The inner observers are tracked in set and the live sources are counted in
 * active. Errors gather in errors, and without delayErrors the first one disposes every inner
 * source. Each terminal signal enters drain through this object's own count, so only one thread at
 * a time emits queued values and the final onComplete or onError.
 */
package subscribers;

import app.biometric.BiometricUtils;
import app.functional.ConsumerBase;
import app.reactive.Observer;
import app.rx.ResultObserver;

import concurrent.spsc.SpscArrayQueue;

import disposables.CompositeDisposable;
import disposables.Disposable;

import reactive.Single;
import reactive.internal.AtomicReferenceHolder;
import reactive.internal.ExceptionHelper;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Maps each upstream value to a Single and emits the Singles' values as they arrive (flat map).
 * Its own count is the work-in-progress counter of the drain loop; each inner Single is observed
 * by a ResultObserver in merge mode, which hands values back here.
 */
public final class MergeSubscriber extends AtomicInteger implements Observer, Disposable {
    public final Observer downstream;
    public final ConsumerBase mapper;
    public final boolean delayErrors;
    public final CompositeDisposable set = new CompositeDisposable();
    /**
     * Starts at 1 for the upstream itself. Each mapped Single adds one, and each onComplete or
     * onError takes one away, so zero means every source has ended.
     */
    public final AtomicInteger active = new AtomicInteger(1);
    public final AtomicReferenceHolder errors = new AtomicReferenceHolder();
    /**
     * Holds an SpscArrayQueue once one is set; drain treats a null queue as empty.
     */
    public final AtomicReference queue = new AtomicReference();
    public Disposable upstream;
    public volatile boolean cancelled;

    public MergeSubscriber(Observer downstream, ConsumerBase mapper, boolean delayErrors) {
        this.downstream = downstream;
        this.mapper = mapper;
        this.delayErrors = delayErrors;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // Keeps only the first handle and disposes any later one.
        if (upstream == null) {
            upstream = disposable;
            downstream.onSubscribe(this);
        } else {
            disposable.dispose();
        }
    }

    @Override
    public void onNext(Object value) {
        Single single;
        try {
            single = (Single) mapper.apply(value);
            if (single == null) {
                throw new NullPointerException("The mapper returned a null SingleSource");
            }
        } catch (Throwable error) {
            // A mapper failure cancels the upstream and then goes through onError as if the
            // upstream had failed, which also takes the upstream's count out of active.
            upstream.dispose();
            onError(error);
            return;
        }
        // The count rises before the subscription, so an inner Single that ends at once cannot
        // bring active to zero while the upstream is still running.
        active.getAndIncrement();
        ResultObserver inner = new ResultObserver(this, 2);
        // Once the subscriber is cancelled or the set is disposed, the mapped Single is never
        // subscribed.
        if (!cancelled && set.add(inner)) {
            single.subscribe(inner);
        }
    }

    @Override
    public void onError(Throwable error) {
        active.decrementAndGet();
        // When the error is not added to errors, it is reported rather than delivered.
        if (ExceptionHelper.addThrowable(errors, error)) {
            if (!delayErrors) {
                set.dispose();
            }
            // Only the caller that moves the count up from 0 enters drain. Other callers only
            // raise it, which makes the drain already running loop again.
            if (getAndIncrement() == 0) {
                drain();
            }
        } else {
            BiometricUtils.reportUndeliverable(error);
        }
    }

    @Override
    public void onComplete() {
        active.decrementAndGet();
        if (getAndIncrement() == 0) {
            drain();
        }
    }

    @Override
    public void dispose() {
        cancelled = true;
        upstream.dispose();
        set.dispose();
    }

    /** Emits queued values and ends the stream once no source is active; runs on one thread at a time. */
    public void drain() {
        int missed = 1;
        while (true) {
            if (cancelled) {
                SpscArrayQueue q = (SpscArrayQueue) queue.get();
                if (q != null) {
                    q.clear();
                }
                return;
            }
            // Without delayErrors, the first error takes precedence over queued values, and those
            // values are dropped.
            if (!delayErrors && errors.get() != null) {
                Throwable error = ExceptionHelper.terminate(errors);
                SpscArrayQueue q = (SpscArrayQueue) queue.get();
                if (q != null) {
                    q.clear();
                }
                downstream.onError(error);
                return;
            }
            // done is read before polling. If it is true, every source has ended and everything
            // has been queued, so an empty poll really means the stream is over.
            boolean done = active.get() == 0;
            SpscArrayQueue q = (SpscArrayQueue) queue.get();
            Object value = q != null ? q.poll() : null;
            if (done && value == null) {
                Throwable error = ExceptionHelper.terminate(errors);
                if (error != null) {
                    downstream.onError(error);
                } else {
                    downstream.onComplete();
                }
                return;
            }
            if (value != null) {
                downstream.onNext(value);
                // continue skips the missed update, so the loop keeps emitting until the queue is
                // empty.
                continue;
            }
            // Subtracts the signals this pass has handled. A nonzero result means more arrived
            // meanwhile. For example, missed 1 with two more calls waiting leaves 2, the loop runs
            // again, and subtracting 2 then reaches 0 and exits.
            missed = addAndGet(-missed);
            if (missed == 0) {
                return;
            }
        }
    }
}
