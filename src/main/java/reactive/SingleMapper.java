package reactive;

import app.rx.Worker;

import disposables.Disposable;

import java.util.concurrent.TimeUnit;

/** A scheduler: decides on which thread a task runs. */
public abstract class SingleMapper {
    public abstract Worker createWorker();

    public Disposable scheduleDirect(Runnable runnable) {
        return scheduleDirect(runnable, 0L, TimeUnit.NANOSECONDS);
    }

    /** Runs the task once on a fresh worker, which is disposed when the task is done. */
    public Disposable scheduleDirect(final Runnable runnable, long delay, TimeUnit unit) {
        final Worker worker = createWorker();
        worker.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } finally {
                    worker.dispose();
                }
            }
        }, delay, unit);
        return worker;
    }
}
