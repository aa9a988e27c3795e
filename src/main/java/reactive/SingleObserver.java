package reactive;

import disposables.Disposable;

/** Receives the outcome of a Single: a handle first, then exactly one value or error. */
public interface SingleObserver<T> {
    void onSubscribe(Disposable disposable);

    void onSuccess(T value);

    void onError(Throwable error);
}
