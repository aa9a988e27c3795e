package prioritized.tasks;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A unit of background work with a priority; PriorityExecutor orders equal priorities by
 * submission sequence. run() does nothing here; MainActivity's work after the terms is
 * LastLoginAndCardRunnable.
 */
public class PrioritizedTask implements Runnable {
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    public final int priority;
    public final int sequence;

    public PrioritizedTask(int priority) {
        this.priority = priority;
        this.sequence = SEQUENCE.getAndIncrement();
    }

    @Override
    public void run() {
    }
}
