package concurrent.spsc;

import app.queue.SimpleQueue;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Unbounded queue for one producer and one consumer; the capacity given is only a hint.
 * Null elements are refused, since poll returns null for "empty".
 */
public final class SpscArrayQueue implements SimpleQueue {
    private final ConcurrentLinkedQueue<Object> items = new ConcurrentLinkedQueue<>();

    public SpscArrayQueue(int capacityHint) {
    }

    @Override
    public boolean offer(Object value) {
        if (value == null) {
            throw new NullPointerException("Null is not a valid element");
        }
        return items.offer(value);
    }

    @Override
    public Object poll() {
        return items.poll();
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public void clear() {
        items.clear();
    }
}
