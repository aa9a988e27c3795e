package runners;

import java.util.concurrent.ScheduledExecutorService;

/** The new-thread scheduler: a new thread for every worker, stopped when the worker is disposed. */
public final class ClockRunner extends ExecutorScheduler {
    @Override
    public ScheduledExecutorService executorForWorker() {
        return newExecutor("RxNewThreadScheduler");
    }

    @Override
    public void workerDisposed(ScheduledExecutorService executor) {
        executor.shutdown();
    }
}
