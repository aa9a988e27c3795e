/*
 * Holds one HandlerScheduler, created at class load, that posts work to the main thread's Looper.
 */
package app.scheduler;

import android.os.Handler;
import android.os.Looper;

public abstract class AndroidSchedulers {
    public static final HandlerScheduler mainThreadScheduler;

    static {
        mainThreadScheduler = new HandlerScheduler(new Handler(Looper.getMainLooper()));
    }
}
