/*
 * Holds one process-wide LifecycleOwner whose lifecycle is the registry it keeps; the counters,
 * handler and sent flags are public state for other code to update.
 */
package androidx.lifecycle;

import android.os.Handler;

import app.dispatch.CompletionMessage;

public final class AppProcessLifecycleOwner implements LifecycleOwner {

    /**
     * instance is the single shared instance, created at class load.
     */
    public static final AppProcessLifecycleOwner instance = new AppProcessLifecycleOwner();

    public int startedCounter;
    public int resumedCounter;

    public Handler handler;

    /**
     * Both flags start true, so a new owner counts as already paused and stopped.
     */
    public boolean pauseSent = true;
    public boolean stopSent = true;


    public final LifecycleRegistry registry = new LifecycleRegistry(this);
    public final CompletionMessage delayedPauseRunnable = new CompletionMessage(12, this);


    @Override
    public final Lifecycle getLifecycle() {
        // Each call returns the same registry, built with this instance as its owner.
        return this.registry;
    }

}
