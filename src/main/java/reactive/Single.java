/*
 * Lets a source of one value or one error be built from a SubscribeAction, moved onto schedulers
 * and consumed by two callbacks. create hands each subscriber a fresh ResultObserver, gives it to
 * the observer first and only then runs the action. subscribeOn and observeOn both wrap this
 * Single in a DelayedSource, with mode 1 and 0 respectively. The two-callback subscribe uses a
 * CallbackSingleObserver, which is also the handle it returns.
 */
package reactive;

import app.functional.ActionEvent;
import app.rx.DelayedSource;
import app.rx.ResultObserver;

import disposables.Disposable;

import disposal.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A source of exactly one value or one error. Nothing runs until {@link #subscribe}; each
 * subscription runs {@link #subscribeActual} again.
 */
public abstract class Single<T> implements SingleSource<T> {

    public abstract void subscribeActual(SingleObserver<? super T> observer);

    @Override
    public final void subscribe(SingleObserver<? super T> observer) {
        // A null observer fails here, before subscribeActual runs, so subclasses never receive
        // null.
        if (observer == null) {
            throw new NullPointerException("observer is null");
        }
        subscribeActual(observer);
    }

    /** Subscribes with two callbacks; the returned handle cancels the delivery. */
    public final Disposable subscribe(ActionEvent onSuccess, ActionEvent onError) {
        CallbackSingleObserver observer = new CallbackSingleObserver(onSuccess, onError);
        subscribe(observer);
        return observer;
    }

    /** A Single whose body runs with an emitter for every subscriber; a thrown error becomes onError. */
    public static <T> Single<T> create(final SubscribeAction source) {
        if (source == null) {
            throw new NullPointerException("source is null");
        }
        return new Single<T>() {
            @Override
            public void subscribeActual(SingleObserver<? super T> observer) {
                ResultObserver parent = new ResultObserver(observer);
                // The observer gets its handle before the action runs, so it can dispose before
                // any value arrives.
                observer.onSubscribe(parent);
                try {
                    source.subscribe(parent);
                } catch (Throwable error) {
                    // Anything the action throws, checked exceptions included, goes to the same
                    // emitter as the errors it signals itself.
                    parent.onError(error);
                }
            }
        };
    }

    /** Subscribes to this Single on the scheduler's thread. */
    public final Single<T> subscribeOn(SingleMapper scheduler) {
        return new DelayedSource(this, scheduler, 1);
    }

    /** Delivers the outcome on the scheduler's thread. */
    public final Single<T> observeOn(SingleMapper scheduler) {
        return new DelayedSource(this, scheduler, 0);
    }

    static final class CallbackSingleObserver extends AtomicReference<Disposable> implements SingleObserver, Disposable {
        final ActionEvent onSuccess;
        final ActionEvent onError;

        CallbackSingleObserver(ActionEvent onSuccess, ActionEvent onError) {
            this.onSuccess = onSuccess;
            this.onError = onError;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // Stores the upstream handle in this reference, so dispose can reach it later.
            DisposableHelper.setOnce(this, disposable);
        }

        @Override
        public void onSuccess(Object value) {
            // The stored handle becomes DISPOSED before the callback runs, because delivery is
            // over and the upstream needs no more cancelling.
            lazySet(DisposableHelper.DISPOSED);
            try {
                onSuccess.accept(value);
            } catch (Throwable error) {
                // A throwing callback is reported and not rethrown, because the outcome has
                // already been delivered and nothing further can receive the error.
                app.biometric.BiometricUtils.reportUndeliverable(error);
            }
        }

        @Override
        public void onError(Throwable error) {
            lazySet(DisposableHelper.DISPOSED);
            try {
                onError.accept(error);
            } catch (Throwable inner) {
                app.biometric.BiometricUtils.reportUndeliverable(inner);
            }
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }
    }
}
