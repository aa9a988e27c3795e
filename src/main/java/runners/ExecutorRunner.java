/*
 * Creates one executor per processor, and at least one, when it is built. It then hands them to
 * new workers in rotation, so several workers can share a thread.
 */
package runners;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/** The computation scheduler: one thread per processor; workers take the threads in turn. */
public final class ExecutorRunner extends ExecutorScheduler {
    private final ScheduledExecutorService[] executors;
    private final AtomicInteger next = new AtomicInteger();

    public ExecutorRunner() {
        executors = new ScheduledExecutorService[Math.max(1, Runtime.getRuntime().availableProcessors())];
        for (int i = 0; i < executors.length; i++) {
            executors[i] = newExecutor("RxComputationThreadPool-" + (i + 1));
        }
    }

    @Override
    public ScheduledExecutorService executorForWorker() {
        // floorMod keeps the index in range after the counter wraps to negative values; with 4
        // executors, Integer.MIN_VALUE maps to 0.
        return executors[Math.floorMod(next.getAndIncrement(), executors.length)];
    }
}
