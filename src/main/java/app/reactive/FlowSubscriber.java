package app.reactive;

import app.reactive.subscription.Subscription;

/** Receives a back-pressured stream: a Subscription first, then values as requested, then completion or an error. */
public interface FlowSubscriber {
    void onSubscription(Subscription subscription);

    void onNext(Object value);

    void onError(Throwable error);

    void onComplete();
}
