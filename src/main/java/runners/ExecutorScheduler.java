/*
 * Builds workers that queue runnables on a single-threaded ScheduledExecutorService chosen by the
 * subclass. Each worker keeps its pending tasks in a CompositeDisposable. A ScheduledTask removes
 * itself from that set when it runs or is disposed. Disposing the worker disposes the set and then
 * calls workerDisposed, where a subclass may shut the executor down or keep it for reuse.
 */
package runners;

import app.rx.Worker;

import disposables.CompositeDisposable;
import disposables.Disposable;

import disposal.EmptyDisposable;

import reactive.SingleMapper;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A scheduler whose workers run their tasks one at a time on a single-threaded executor; the
 * subclass decides which executor a new worker gets and what happens when the worker is disposed.
 */
public abstract class ExecutorScheduler extends SingleMapper {

    /**
     * Called once for each createWorker call; the result may be shared with other workers.
     */
    public abstract ScheduledExecutorService executorForWorker();

    /**
     * Runs at most once per worker, after its tasks are disposed; this default leaves the executor
     * running.
     */
    public void workerDisposed(ScheduledExecutorService executor) {
    }

    @Override
    public Worker createWorker() {
        return new ExecutorWorker(this, executorForWorker());
    }

    /** A single daemon thread named prefix-n. */
    public static ScheduledExecutorService newExecutor(final String prefix) {
        final AtomicInteger count = new AtomicInteger();
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, runnable -> {
            Thread thread = new Thread(runnable, prefix + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        // Cancelled delayed tasks leave the executor's queue at once rather than staying there
        // until their delay runs out.
        executor.setRemoveOnCancelPolicy(true);
        return executor;
    }

    static final class ExecutorWorker extends Worker {
        final ExecutorScheduler owner;
        final ScheduledExecutorService executor;
        final CompositeDisposable tasks = new CompositeDisposable();
        volatile boolean disposed;

        ExecutorWorker(ExecutorScheduler owner, ScheduledExecutorService executor) {
            this.owner = owner;
            this.executor = executor;
        }

        @Override
        public Disposable schedule(Runnable runnable, long delay, TimeUnit unit) {
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }
            ScheduledTask task = new ScheduledTask(runnable, tasks);
            // When the set does not accept the task, nothing is submitted.
            if (!tasks.add(task)) {
                return EmptyDisposable.INSTANCE;
            }
            try {
                // A delay of zero or less submits the task at once. The Future is stored so that
                // dispose can cancel it.
                task.set(delay <= 0L ? executor.submit(task) : executor.schedule(task, delay, unit));
            } catch (RuntimeException rejected) {
                // A rejected submission, for example on an executor that has been shut down, takes
                // the task back out of the set and is reported rather than thrown.
                tasks.delete(task);
                app.biometric.BiometricUtils.reportUndeliverable(rejected);
                return EmptyDisposable.INSTANCE;
            }
            return task;
        }

        @Override
        public synchronized void dispose() {
            // The flag check under the lock makes a second dispose do nothing, so workerDisposed
            // runs only once. An executor is therefore never shut down twice or returned to an
            // idle pool twice.
            if (!disposed) {
                disposed = true;
                tasks.dispose();
                owner.workerDisposed(executor);
            }
        }
    }

    /** One scheduled run; disposing it cancels the run if it has not started. */
    static final class ScheduledTask extends AtomicReference<Future<?>> implements Runnable, Disposable {
        final Runnable runnable;
        final CompositeDisposable parent;

        ScheduledTask(Runnable runnable, CompositeDisposable parent) {
            this.runnable = runnable;
            this.parent = parent;
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } catch (Throwable error) {
                // An error from the task is reported, not thrown, so the executor thread and the
                // Future see a normal completion.
                app.biometric.BiometricUtils.reportUndeliverable(error);
            } finally {
                // Removes the finished run, so the set holds only runs that are still pending.
                parent.delete(this);
            }
        }

        @Override
        public void dispose() {
            Future<?> future = get();
            if (future != null) {
                // Passing false lets a run that has already started finish. If dispose comes
                // before the Future is stored, get() is null and only the removal happens.
                future.cancel(false);
            }
            parent.delete(this);
        }
    }
}
