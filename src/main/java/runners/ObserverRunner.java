package runners;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledExecutorService;

/** The I/O scheduler: each worker gets a thread of its own, taken from (and given back to) a pool of idle threads. */
public final class ObserverRunner extends ExecutorScheduler {
    private final ConcurrentLinkedQueue<ScheduledExecutorService> idle = new ConcurrentLinkedQueue<>();

    @Override
    public ScheduledExecutorService executorForWorker() {
        ScheduledExecutorService executor = idle.poll();
        return executor != null ? executor : newExecutor("RxCachedThreadScheduler");
    }

    @Override
    public void workerDisposed(ScheduledExecutorService executor) {
        idle.offer(executor);
    }
}
