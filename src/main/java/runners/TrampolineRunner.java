/*
 * Runs scheduled tasks synchronously on the calling thread and uses a per-thread queue to mark
 * that a task is already running. The outermost schedule call runs its own task and then drains
 * the queue, so it returns only after the nested tasks have finished. Disposing a worker makes its
 * queued tasks be skipped.
 */
package runners;

import app.rx.Worker;

import disposables.Disposable;

import disposal.EmptyDisposable;

import reactive.SingleMapper;

import java.util.ArrayDeque;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on the calling thread. A task scheduled while another runs on the same thread is
 * queued and runs after it, so nesting never grows the stack.
 */
public final class TrampolineRunner extends SingleMapper {
    public static final TrampolineRunner instance = new TrampolineRunner();

    /**
     * Non-null only while an outermost schedule call is running on this thread.
     */
    private static final ThreadLocal<ArrayDeque<Runnable>> QUEUE = new ThreadLocal<>();

    @Override
    public Worker createWorker() {
        return new Worker() {
            volatile boolean disposed;

            @Override
            public Disposable schedule(Runnable runnable, long delay, TimeUnit unit) {
                if (disposed) {
                    return EmptyDisposable.INSTANCE;
                }
                if (delay > 0L) {
                    try {
                        // A delay blocks the calling thread. An interrupt drops the task and sets
                        // the thread's interrupt flag again.
                        unit.sleep(delay);
                    } catch (InterruptedException interrupted) {
                        Thread.currentThread().interrupt();
                        return EmptyDisposable.INSTANCE;
                    }
                }
                ArrayDeque<Runnable> queue = QUEUE.get();
                if (queue != null) {
                    // The disposed check runs when the task is taken from the queue, not when it
                    // is added.
                    queue.add(() -> {
                        if (!disposed) {
                            runnable.run();
                        }
                    });
                    return EmptyDisposable.INSTANCE;
                }
                queue = new ArrayDeque<>();
                QUEUE.set(queue);
                try {
                    runnable.run();
                    Runnable next;
                    while ((next = queue.poll()) != null) {
                        next.run();
                    }
                } finally {
                    // Removing the queue even on an exception lets the next schedule call on this
                    // thread start fresh; any tasks still queued are dropped.
                    QUEUE.remove();
                }
                return EmptyDisposable.INSTANCE;
            }

            @Override
            public void dispose() {
                disposed = true;
            }
        };
    }
}
