/*
 * A Single that finishes at once for every subscriber: it passes an empty disposable, then emits
 * Boolean.TRUE.
 */
package app.rx;

import reactive.Single;
import reactive.SingleObserver;

import disposal.EmptyDisposable;

public final class ConstantTrueSingle extends Single {

    @Override
    public final void subscribeActual(SingleObserver singleObserver) {
        singleObserver.onSubscribe(EmptyDisposable.INSTANCE);
        singleObserver.onSuccess(Boolean.TRUE);
    }
}
