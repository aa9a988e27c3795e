package subscribers;

import app.biometric.BiometricUtils;

import disposables.CompositeDisposable;

import reactive.CompletableObserver;
import reactive.internal.AtomicReferenceHolder;
import reactive.internal.ExceptionHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Waits for a known number of inner sources (each observed through a ResultObserver in mode 1)
 * and completes the downstream when the last one ends. Errors are collected and delivered at the
 * end, so one failure does not stop the others.
 */
public final class InnerSubscriber extends AtomicInteger {
    public final CompositeDisposable set = new CompositeDisposable();
    public final AtomicReferenceHolder errors = new AtomicReferenceHolder();
    public final CompletableObserver downstream;

    public InnerSubscriber(CompletableObserver downstream, int count) {
        this.downstream = downstream;
        lazySet(count);
    }

    public void onComplete() {
        if (decrementAndGet() == 0) {
            Throwable error = ExceptionHelper.terminate(errors);
            if (error == null) {
                downstream.onComplete();
            } else {
                downstream.onError(error);
            }
        }
    }

    public void onError(Throwable error) {
        if (ExceptionHelper.addThrowable(errors, error)) {
            onComplete();
        } else {
            BiometricUtils.reportUndeliverable(error);
        }
    }
}
