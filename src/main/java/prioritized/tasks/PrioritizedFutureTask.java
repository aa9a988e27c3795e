/*
 * Wraps a PrioritizedTask as a FutureTask whose result is always null, and makes it Comparable by
 * the task's priority and then its sequence.
 */
package prioritized.tasks;

import java.util.concurrent.FutureTask;

import solver.TextJoiner;

public final class PrioritizedFutureTask extends FutureTask<Void> implements Comparable<PrioritizedFutureTask> {
    public final PrioritizedTask task;

    public PrioritizedFutureTask(PrioritizedTask task) {
        super(task, null);
        this.task = task;
    }


    @Override
    public final int compareTo(PrioritizedFutureTask other) {
        int myPriority = this.task.priority;
        int otherPriority = other.task.priority;
        int myOrder;
        int otherOrder;

        // Equal priorities compare by sequence; different ones in reverse ordinal order.
        if(myPriority == otherPriority) {
            myOrder = this.task.sequence;
            otherOrder = other.task.sequence;
        } else {
            myOrder = TextJoiner.ordinal(otherPriority);
            otherOrder = TextJoiner.ordinal(myPriority);
        }
        // With equal priorities and sequences of 3 and 5, this returns -2, so this task orders
        // first.
        return myOrder - otherOrder;
    }
}
