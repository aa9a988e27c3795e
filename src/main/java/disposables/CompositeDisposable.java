package disposables;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A set of Disposables that can be disposed together; after dispose every added one is disposed at once. */
public final class CompositeDisposable implements Disposable {
    private Set<Disposable> resources = new HashSet<>();
    private volatile boolean disposed;

    public boolean add(Disposable d) {
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    resources.add(d);
                    return true;
                }
            }
        }
        d.dispose();
        return false;
    }

    /** Removes d and disposes it. */
    public boolean remove(Disposable d) {
        if (delete(d)) {
            d.dispose();
            return true;
        }
        return false;
    }

    /** Removes d without disposing it. */
    public boolean delete(Disposable d) {
        if (disposed) {
            return false;
        }
        synchronized (this) {
            return !disposed && resources.remove(d);
        }
    }

    /** Disposes the current members but stays usable. */
    public void clear() {
        List<Disposable> old;
        synchronized (this) {
            if (disposed) {
                return;
            }
            old = new ArrayList<>(resources);
            resources.clear();
        }
        for (Disposable d : old) {
            d.dispose();
        }
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        List<Disposable> old;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            old = new ArrayList<>(resources);
            resources = null;
        }
        for (Disposable d : old) {
            d.dispose();
        }
    }
}
