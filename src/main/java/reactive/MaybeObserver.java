package reactive;

import disposables.Disposable;

/** Receives one value, an error, or completion without a value. */
public interface MaybeObserver {
    void onSubscribe(Disposable disposable);

    void onSuccess(Object value);

    void onError(Throwable error);

    void onComplete();
}
