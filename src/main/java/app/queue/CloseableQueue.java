package app.queue;

import subscription.StreamSubscription;

/**
 * An indexed queue that also acts as a stream subscription.
 */
public interface CloseableQueue extends IndexedQueue, StreamSubscription {
}
