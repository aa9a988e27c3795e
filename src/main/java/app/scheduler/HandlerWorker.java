/*
 * Posts runnables to a Handler as messages tagged with this worker. That tag lets dispose remove
 * all of the worker's pending messages at once, and after dispose any new schedule returns
 * EmptyDisposable without posting.
 */
package app.scheduler;

import disposables.Disposable;
import disposal.EmptyDisposable;
import app.rx.Worker;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.TimeUnit;

public final class HandlerWorker extends Worker {
    public final Handler handler;
    /**
     * Volatile, so a dispose called on another thread is seen by schedule.
     */
    public volatile boolean disposed;

    public HandlerWorker(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final Disposable schedule(Runnable runnable, long time, TimeUnit timeUnit) {
        ScheduledRunnable scheduledRunnable;
        Handler handler;
        EmptyDisposable emptyDisposable = EmptyDisposable.INSTANCE;
        if (timeUnit == null) {
            throw new NullPointerException("unit == null");
        }
        if (this.disposed) {
            return emptyDisposable;
        }
        scheduledRunnable = new ScheduledRunnable(handler = this.handler, runnable);
        Message message = Message.obtain(handler, scheduledRunnable);
        // Tagging message.obj with the worker is what lets removeCallbacksAndMessages(this) in
        // dispose find this message.
        message.obj = this;
        handler = this.handler;
        long l = timeUnit.toMillis(time);
        handler.sendMessageDelayed(message, l);
        // Checks again after posting, because a dispose that ran during the post would otherwise
        // leave this message queued.
        if (this.disposed) {
            this.handler.removeCallbacks(scheduledRunnable);
            return emptyDisposable;
        }
        return scheduledRunnable;
    }

    @Override
    public final void dispose() {
        this.disposed = true;
        this.handler.removeCallbacksAndMessages(this);
    }
}
