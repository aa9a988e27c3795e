package disposal;

import disposables.Disposable;

/** A Disposable with nothing to cancel. */
public enum EmptyDisposable implements Disposable {
    INSTANCE;

    @Override
    public void dispose() {
    }
}
