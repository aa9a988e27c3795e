/*
 * Wraps a runnable posted to a Handler so it can be cancelled through dispose. Any Throwable it
 * throws goes to BiometricUtils.reportUndeliverable instead of propagating to the Looper.
 */
package app.scheduler;

import android.os.Handler;

import app.biometric.BiometricUtils;
import disposables.Disposable;

public final class ScheduledRunnable implements Runnable, Disposable {
    public final Handler handler;
    public final Runnable runnable;

    public ScheduledRunnable(Handler handler, Runnable runnable) {
        this.handler = handler;
        this.runnable = runnable;
    }

    @Override
    public final void dispose() {
        this.handler.removeCallbacks(this);
    }

    @Override
    public final void run() {
        try {
            this.runnable.run();
        }
        catch (final Throwable t) {
            BiometricUtils.reportUndeliverable(t);
        }
    }
}
