package app.reactive;

import disposables.Disposable;

/** Receives a stream: a handle first, then any number of values, then completion or an error. */
public interface Observer {
    void onSubscribe(Disposable disposable);

    void onNext(Object value);

    void onError(Throwable error);

    void onComplete();
}
