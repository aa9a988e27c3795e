/*
 * Schedules runnables on a given Handler. scheduleDirect posts a single delayed message, and
 * createWorker hands out HandlerWorker instances that share the same Handler.
 */
package app.scheduler;

import disposables.Disposable;
import reactive.SingleMapper;
import app.rx.Worker;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.TimeUnit;

public final class HandlerScheduler extends SingleMapper {
    public final Handler handler;

    public HandlerScheduler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final Worker createWorker() {
        return new HandlerWorker(handler);
    }

    @Override
    public final Disposable scheduleDirect(Runnable runnable, long time, TimeUnit timeUnit) {
        Handler handler;
        ScheduledRunnable scheduledRunnable2;
        if (timeUnit == null) {
            throw new NullPointerException("unit == null");
        }
        // The ScheduledRunnable is both the message callback and the returned Disposable, so
        // disposing it removes the message if it has not yet run.
        scheduledRunnable2 = new ScheduledRunnable(handler = this.handler, runnable);
        Message message = Message.obtain(handler, scheduledRunnable2);
        handler = this.handler;
        // The delay is converted to milliseconds; for example, 2 SECONDS becomes 2000.
        long l = timeUnit.toMillis(time);
        handler.sendMessageDelayed(message, l);
        return scheduledRunnable2;
    }

}
