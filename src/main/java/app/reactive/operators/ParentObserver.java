package app.reactive.operators;

import disposables.Disposable;

import disposal.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The outer observer of a flat-mapped Single: it holds the handle of whichever source is current
 * (first the outer one, then the inner one the inner observer stores here), so one dispose cancels both.
 */
public class ParentObserver extends AtomicReference<Disposable> implements Disposable {
    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }
}
