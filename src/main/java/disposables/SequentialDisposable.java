package disposables;

import disposal.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

/** Holds one Disposable at a time; disposing it disposes the current one and every later one. */
public final class SequentialDisposable extends AtomicReference<Disposable> implements Disposable {
    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }
}
