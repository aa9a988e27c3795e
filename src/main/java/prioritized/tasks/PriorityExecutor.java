package prioritized.tasks;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A ThreadPoolExecutor that can execute {@link PrioritizedTask prioritized tasks}.
 */
public final class PriorityExecutor extends ThreadPoolExecutor {

    public PriorityExecutor(int poolSize, int maxPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(poolSize, maxPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    /**
     * Setting the core and maximum sizes to the same value keeps the pool at a fixed size.
     */
    public final void setPoolSize(int poolSize) {
        setCorePoolSize(poolSize);
        setMaximumPoolSize(poolSize);
    }

    /**
     * Submits a Runnable task for execution and returns a Future representing that
     * task. The Future's {@code get} method will return {@code null} upon
     * <em>successful</em> completion.
     *
     * @param task the task to submit
     *
     * @return a Future representing pending completion of the task
     *
     * @throws java.util.concurrent.RejectedExecutionException
     *         if the task cannot be scheduled for execution
     * @throws NullPointerException
     *         if the task is null
     */
    @Override
    public final Future<Void> submit(Runnable task) {
        // Only PrioritizedTask instances can be submitted; any other Runnable fails this cast with
        // ClassCastException. A null task passes the cast, and the FutureTask constructor then
        // throws NullPointerException.
        PrioritizedFutureTask futureTask = new PrioritizedFutureTask((PrioritizedTask) task);
        // This calls execute rather than super.submit, so the queue holds this comparable wrapper
        // itself and not a second future around it.
        execute(futureTask);
        return futureTask;
    }
}
