/*
 * Minimal queue contract of offer, poll, clear and isEmpty, with untyped Object elements.
 */
package app.queue;

public interface SimpleQueue {
    void clear();

    boolean isEmpty();

    boolean offer(Object t);

    Object poll();
}
