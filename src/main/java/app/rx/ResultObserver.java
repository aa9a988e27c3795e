/*
 * Implements the per-subscriber observer for three operators, chosen by mode. In mode 0 it
 * forwards one terminal signal to a SingleObserver. The AtomicReference holds the upstream
 * disposable and is swapped to DISPOSED, so at most one of onSuccess and onError reaches the
 * downstream. In the other modes it reports each inner result to its parent's shared state: the
 * set of live inners, the active counter, the error holder, the lazily built queue and the
 * parent's own work counter. That counter lets only one caller at a time run drain().
 */
package app.rx;

import reactive.BaseHandler;
import reactive.CompletableObserver;
import reactive.MaybeObserver;
import reactive.ResultEmitter;
import reactive.SingleObserver;

import app.biometric.BiometricUtils;

import disposables.CompositeDisposable;
import disposables.Disposable;

import concurrent.spsc.SpscArrayQueue;

import disposal.DisposableHelper;

import subscribers.InnerSubscriber;
import subscribers.MergeSubscriber;

import reactive.internal.AtomicReferenceHolder;
import reactive.internal.ExceptionHelper;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Shared observer: mode 0 wraps a {@link SingleObserver}, mode 1 is an inner observer of an
 * {@link InnerSubscriber}, any other mode is an inner observer of a {@link MergeSubscriber}.
 */
public final class ResultObserver extends AtomicReference<Object> implements MaybeObserver, Disposable, CompletableObserver, SingleObserver, ResultEmitter {
    public final int mode;
    public final Object source;

    /**
     * Used for the inner modes. The counter is the parent subscriber and is cast to
     * InnerSubscriber or MergeSubscriber, depending on the mode.
     */
    public ResultObserver(AtomicInteger atomicInteger, int mode) {
        this.mode = mode;
        this.source = atomicInteger;
    }

    public ResultObserver(SingleObserver downstream) {
        this.mode = 0;
        this.source = downstream;
    }

    /**
     * Delivers th to the SingleObserver only if this call is the one that swaps the reference from
     * a live value to DISPOSED. A null th is first replaced with a NullPointerException. Returns
     * false when the reference is already disposed, so the caller can report the error as
     * undeliverable. The finally block disposes the previous upstream even if the downstream
     * throws.
     */
    public boolean tryOnError(Throwable th) {
        if (th == null) {
            th = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        }
        Object obj = get();
        DisposableHelper disposableHelper = DisposableHelper.DISPOSED;
        if (obj != disposableHelper) {
            Disposable disposable = (Disposable) getAndSet(disposableHelper);
            if (disposable != disposableHelper) {
                try {
                    ((SingleObserver) this.source).onError(th);
                    return true;
                } finally {
                    if (disposable != null) {
                        disposable.dispose();
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final void dispose() {
        switch (this.mode) {
            case 0:
                DisposableHelper.dispose(this);
                return;
            case 1:
                DisposableHelper.dispose(this);
                return;
            default:
                DisposableHelper.dispose(this);
                return;
        }
    }

    @Override
    public void onComplete() {
        // Removes this inner from the parent's set before forwarding completion, so the parent
        // stops tracking it.
        InnerSubscriber innerSubscriber = (InnerSubscriber) this.source;
        innerSubscriber.set.delete(this);
        innerSubscriber.onComplete();
    }

    @Override
    public final void onError(Throwable th) {
        switch (this.mode) {
            case 0:
                // An error that arrives after disposal or after a terminal signal is passed to
                // reportUndeliverable instead of being dropped.
                if (!tryOnError(th)) {
                    BiometricUtils.reportUndeliverable(th);
                    return;
                }
                return;
            case 1:
                InnerSubscriber innerSubscriber = (InnerSubscriber) this.source;
                innerSubscriber.set.delete(this);
                innerSubscriber.onError(th);
                return;
            default:
                MergeSubscriber mergeSubscriber = (MergeSubscriber) this.source;
                CompositeDisposable compositeDisposable = mergeSubscriber.set;
                compositeDisposable.delete(this);
                AtomicReferenceHolder atomicReferenceHolder = mergeSubscriber.errors;
                atomicReferenceHolder.getClass();
                // addThrowable returns false once the error holder has been terminated, and the
                // error is then reported as undeliverable.
                if (!ExceptionHelper.addThrowable(atomicReferenceHolder, th)) {
                    BiometricUtils.reportUndeliverable(th);
                    return;
                }
                // Without delayErrors, the first error cancels the outer upstream and every inner
                // still in the set.
                if (!mergeSubscriber.delayErrors) {
                    mergeSubscriber.upstream.dispose();
                    compositeDisposable.dispose();
                }
                mergeSubscriber.active.decrementAndGet();
                // Only the caller that raises the work counter from 0 drains. Other callers just
                // leave work for the caller that is already draining.
                if (mergeSubscriber.getAndIncrement() == 0) {
                    mergeSubscriber.drain();
                    return;
                }
                return;
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        switch (this.mode) {
            case 1:
                DisposableHelper.setOnce(this, disposable);
                return;
            default:
                DisposableHelper.setOnce(this, disposable);
                return;
        }
    }

    @Override
    public void onSuccess(Object obj) {
        switch (this.mode) {
            case 0:
                SingleObserver singleObserver = (SingleObserver) this.source;
                Object current = get();
                DisposableHelper disposableHelper = DisposableHelper.DISPOSED;
                // Uses the same once-only swap as tryOnError. A null value becomes a
                // NullPointerException error, and the previous upstream is disposed afterwards.
                if (current != disposableHelper) {
                    Disposable disposable = (Disposable) getAndSet(disposableHelper);
                    if (disposable != disposableHelper) {
                        try {
                            if (obj == null) {
                                singleObserver.onError(new NullPointerException("onSuccess called with null. Null values are generally not allowed in 2.x operators and sources."));
                            } else {
                                singleObserver.onSuccess(obj);
                            }
                        } finally {
                            if (disposable != null) {
                                disposable.dispose();
                            }
                        }
                    }
                    return;
                }
                return;
            default:
                MergeSubscriber mergeSubscriber = (MergeSubscriber) this.source;
                mergeSubscriber.set.delete(this);
                // Fast path: if no drain is running and this caller claims the counter, it emits
                // directly without queueing. For example, with two inners active, the first
                // success here drops active to 1, so it skips termination and brings the counter
                // back to 0. The second success drops active to 0 and, with no queued items,
                // completes or errors the downstream.
                if (mergeSubscriber.get() == 0 && mergeSubscriber.compareAndSet(0, 1)) {
                    mergeSubscriber.downstream.onNext(obj);
                    boolean lastActive = mergeSubscriber.active.decrementAndGet() == 0;
                    SpscArrayQueue spscArrayQueue = (SpscArrayQueue) mergeSubscriber.queue.get();
                    if (lastActive && (spscArrayQueue == null || spscArrayQueue.isEmpty())) {
                        AtomicReferenceHolder atomicReferenceHolder = mergeSubscriber.errors;
                        atomicReferenceHolder.getClass();
                        Throwable terminate = ExceptionHelper.terminate(atomicReferenceHolder);
                        if (terminate != null) {
                            mergeSubscriber.downstream.onError(terminate);
                            return;
                        } else {
                            mergeSubscriber.downstream.onComplete();
                            return;
                        }
                    }
                    // A nonzero result means other work arrived while this caller was emitting, so
                    // control falls through to drain().
                    if (mergeSubscriber.decrementAndGet() == 0) {
                        return;
                    }
                } else {
                    AtomicReference queue = mergeSubscriber.queue;
                    SpscArrayQueue spscArrayQueue2;
                    // Use the existing queue or install a new one if none is set yet
                    outer:
                    while (true) {
                        spscArrayQueue2 = (SpscArrayQueue) queue.get();
                        if (spscArrayQueue2 != null) {
                            break;
                        }
                        spscArrayQueue2 = new SpscArrayQueue(BaseHandler.bufferSize());
                        do {
                            if (queue.compareAndSet(null, spscArrayQueue2)) {
                                break outer;
                            }
                        } while (queue.get() == null);
                    }
                    // The queue is single-producer, so concurrent offers from different inners are
                    // serialised on its monitor.
                    synchronized (spscArrayQueue2) {
                        spscArrayQueue2.offer(obj);
                    }
                    mergeSubscriber.active.decrementAndGet();
                    // The queued value is emitted by the caller already draining, or by this one
                    // if the counter was 0.
                    if (mergeSubscriber.getAndIncrement() != 0) {
                        return;
                    }
                }
                mergeSubscriber.drain();
                return;
        }
    }

    @Override // java.util.concurrent.atomic.AtomicReference
    public String toString() {
        switch (this.mode) {
            case 0:
                // Mode 0 wraps the held disposable's text in the class name.
                return ResultObserver.class.getSimpleName() + "{" + super.toString() + "}";
            default:
                return super.toString();
        }
    }
}
