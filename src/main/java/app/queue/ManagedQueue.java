package app.queue;

import disposable.Disposable;

/**
 * An indexed queue that can also be disposed.
 */
public interface ManagedQueue extends IndexedQueue, Disposable {
}
