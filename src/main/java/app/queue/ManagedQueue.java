/*
 * Combines IndexedQueue and Disposable, so one object can fill both roles.
 */
package app.queue;

import disposables.Disposable;

public interface ManagedQueue extends IndexedQueue, Disposable {
}
