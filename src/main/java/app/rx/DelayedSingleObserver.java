/*
 * Sits between an upstream Single and a downstream observer and defers the terminal signal. Each
 * success or error is stored, then this object is handed to the mapper's scheduleDirect so that
 * run() delivers it later. The AtomicReference holds first the upstream disposable, then the
 * scheduled task's, so dispose() cancels whichever one is current.
 */
package app.rx;

import reactive.SingleMapper;
import reactive.SingleObserver;

import disposables.Disposable;

import disposal.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

/** Stores the upstream result and hands it to the downstream from the scheduled {@link #run()}. */
public final class DelayedSingleObserver extends AtomicReference<Disposable> implements SingleObserver, Disposable, Runnable {
    public final SingleObserver downstream;
    public Throwable error;
    public final SingleMapper mapper;
    public Object value;

    public DelayedSingleObserver(SingleObserver singleObserver, SingleMapper singleMapper) {
        this.downstream = singleObserver;
        this.mapper = singleMapper;
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public final void onError(Throwable th) {
        this.error = th;
        // Swapping in the task's disposable means a later dispose() cancels the pending delivery
        // rather than the already finished upstream.
        DisposableHelper.replace(this, this.mapper.scheduleDirect(this));
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        if (DisposableHelper.setOnce(this, disposable)) {
            this.downstream.onSubscribe(this);
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        this.value = obj;
        DisposableHelper.replace(this, this.mapper.scheduleDirect(this));
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The error is checked first, so the value is delivered only when no error was stored.
        Throwable th = this.error;
        SingleObserver singleObserver = this.downstream;
        if (th != null) {
            singleObserver.onError(th);
        } else {
            singleObserver.onSuccess(this.value);
        }
    }
}
