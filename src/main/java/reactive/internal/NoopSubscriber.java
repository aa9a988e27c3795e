/*
 * Single enum instance that accepts every kind of signal and does nothing with values or
 * completion. An error is passed to BiometricUtils.reportUndeliverable instead of being dropped. A
 * subscription or disposable handed to it is cancelled or disposed at once, so any source attached
 * to it is stopped right away.
 */
package reactive.internal;

import app.biometric.BiometricUtils;
import disposables.Disposable;
import reactive.CompletableObserver;
import app.reactive.FlowSubscriber;
import app.reactive.Observer;
import reactive.SingleObserver;
import reactive.MaybeObserver;
import app.reactive.subscription.Subscription;

public enum NoopSubscriber implements FlowSubscriber, Observer, MaybeObserver, SingleObserver, CompletableObserver, Subscription, Disposable {
    INSTANCE;

    public final void cancel() {
    }

    public final void dispose() {
    }

    public final void onComplete() {
    }

    public final void onNext(Object obj) {
    }

    public final void onSuccess(Object obj) {
    }

    public final void request(long count) {
    }

    public final void onError(Throwable error) {
        BiometricUtils.reportUndeliverable(error);
    }

    public final void onSubscribe(Disposable disposable) {
        disposable.dispose();
    }

    public final void onSubscription(Subscription subscription) {
        subscription.cancel();
    }
}
