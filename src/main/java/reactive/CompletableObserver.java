package reactive;

import disposables.Disposable;

/** Receives completion or an error, with no value. */
public interface CompletableObserver {
    void onSubscribe(Disposable disposable);

    void onComplete();

    void onError(Throwable error);
}
