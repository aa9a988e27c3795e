package prioritized.tasks;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A unit of background work with a priority; PriorityExecutor orders equal priorities by
 * submission sequence. The tree does not hold the work that MainActivity's priority-2 task ran
 * after the terms, so run() has nothing to do.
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
