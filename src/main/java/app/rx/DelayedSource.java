/*
 * Wraps a source Single and a scheduling mapper, and mode picks the strategy. Mode 0 subscribes at
 * once and only delays delivery of the result through the scheduler. Any other mode schedules a
 * MaybeDelayedObserver built around the downstream and the source.
 */
package app.rx;

import reactive.Single;
import reactive.SingleMapper;
import reactive.SingleObserver;

import disposables.Disposable;
import disposables.SequentialDisposable;

import disposal.DisposableHelper;

import observers.MaybeDelayedObserver;

public final class DelayedSource extends Single {
    public final int mode;
    public final Single source;
    public final SingleMapper function;

    public DelayedSource(Single connectable, SingleMapper single, int mode) {
        this.mode = mode;
        this.source = connectable;
        this.function = single;
    }

    @Override
    public final void subscribeActual(SingleObserver singleObserver) {
        switch (this.mode) {
            case 0:
                DelayedSingleObserver delayedSingleObserver = new DelayedSingleObserver(singleObserver, this.function);
                this.source.subscribe(delayedSingleObserver);
                return;
            default:
                MaybeDelayedObserver maybeDelayedObserver = new MaybeDelayedObserver(singleObserver, this.source);
                // The downstream receives the observer as its disposable before anything is
                // scheduled.
                singleObserver.onSubscribe(maybeDelayedObserver);
                Disposable disposable = this.function.scheduleDirect(maybeDelayedObserver);
                SequentialDisposable sequentialDisposable = (SequentialDisposable) maybeDelayedObserver.task;
                // getClass() throws NullPointerException if the task holder is null.
                sequentialDisposable.getClass();
                DisposableHelper.replace(sequentialDisposable, disposable);
                return;
        }
    }
}
