/*
 * Combines IndexedQueue and Subscription into one type with no members of its own.
 */
package app.queue;

import app.reactive.subscription.Subscription;

public interface CloseableQueue extends IndexedQueue, Subscription {
}
