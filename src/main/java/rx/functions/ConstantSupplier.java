package rx.functions;

import java.util.concurrent.Callable;

import app.schedule.ClockHolder;
import app.schedule.ExecutorHolder;
import app.schedule.ObserverHolder;
import app.schedule.SubscriberHolder;

public final class ConstantSupplier implements Callable {
    public final int kind;

    public ConstantSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object call() {
        // Returns a fixed object chosen by kind. Kind 0 yields null, and any kind above 3 falls
        // through to SubscriberHolder.subscriber.
        switch (this.kind) {
            case 0:
                return null;
            case 1:
                return ExecutorHolder.executor;
            case 2:
                return ObserverHolder.observer;
            case 3:
                return ClockHolder.clock;
            default:
                return SubscriberHolder.subscriber;
        }
    }
}
