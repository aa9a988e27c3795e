package observers;

import disposables.Disposable;
import disposables.SequentialDisposable;

import disposal.DisposableHelper;

import reactive.Single;
import reactive.SingleObserver;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Subscribes to the source when run (on the scheduler's thread) and passes its outcome on.
 * task holds the scheduled run, so disposing this cancels a subscription that has not started.
 */
public final class MaybeDelayedObserver extends AtomicReference<Disposable> implements SingleObserver, Disposable, Runnable {
    public final SingleObserver downstream;
    public final SequentialDisposable task = new SequentialDisposable();
    public final Single source;

    public MaybeDelayedObserver(SingleObserver downstream, Single source) {
        this.downstream = downstream;
        this.source = source;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        DisposableHelper.setOnce(this, disposable);
    }

    @Override
    public void onSuccess(Object value) {
        downstream.onSuccess(value);
    }

    @Override
    public void onError(Throwable error) {
        downstream.onError(error);
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
        task.dispose();
    }

    @Override
    public void run() {
        source.subscribe(this);
    }
}
