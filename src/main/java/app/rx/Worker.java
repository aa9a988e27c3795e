package app.rx;

import disposables.Disposable;

import java.util.concurrent.TimeUnit;

/** Runs tasks in order on one thread or queue of a scheduler; disposing it drops what is pending. */
public abstract class Worker implements Disposable {
    public abstract Disposable schedule(Runnable runnable, long delay, TimeUnit unit);

    public Disposable schedule(Runnable runnable) {
        return schedule(runnable, 0L, TimeUnit.NANOSECONDS);
    }
}
