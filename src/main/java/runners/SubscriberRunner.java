package runners;

import java.util.concurrent.ScheduledExecutorService;

/** The single scheduler: every worker shares one thread. */
public final class SubscriberRunner extends ExecutorScheduler {
    private final ScheduledExecutorService executor = newExecutor("RxSingleScheduler");

    @Override
    public ScheduledExecutorService executorForWorker() {
        return executor;
    }
}
