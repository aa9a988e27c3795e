/*
 * Exposes AndroidSchedulers.mainThreadScheduler as a static scheduler that is checked once at
 * class load.
 */
package app.scheduler;

import reactive.internal.ExceptionHelper;

public abstract class Schedulers {
    public static final HandlerScheduler scheduler;

    static {
        HandlerScheduler object;
        try {
            object = AndroidSchedulers.mainThreadScheduler;
            if (object == null)
                throw new NullPointerException("Scheduler Callable returned null");
        }
        catch (Throwable throwable) {
            // Any failure, including the null check, passes through ExceptionHelper.wrapOrThrow
            // and is thrown, so class initialization fails.
            throw ExceptionHelper.wrapOrThrow(throwable);
        }
        scheduler = object;
    }

    public static HandlerScheduler getScheduler() {
        HandlerScheduler scheduler;
        scheduler = Schedulers.scheduler;
        // After a successful class load the field is non-null, so this check does not fire.
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        return scheduler;
    }
}
