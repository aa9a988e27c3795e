/*
 * A LiveData subclass with a setter f and a posting method g. The setter increments g, stores the
 * value in e and calls c(null); g hands its value to a task run on the main looper.
 */
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import app.scheduling.PostValueTask;
import executor.ExecutorProvider;
import executor.MainThreadExecutor;

public class C_2 extends LiveData {

    @Override
    public final void f(Object value) {
        LiveData.a("setValue");

        this.g++;
        this.e = value;
        this.c(null);
    }

    public final void g(Object value) {
        boolean postTask;
        Object lock = this.a;
        synchronized(lock) {
            // Only a post that finds f still equal to LiveData.k queues the task; later posts just
            // replace f until that task runs.
            postTask = this.f == LiveData.k ? true : false;
            this.f = value;
        }

        if (!postTask) {
            return;
        }

        ExecutorProvider provider = ExecutorProvider.getInstance();
        PostValueTask task = this.j;
        MainThreadExecutor mainExecutor = provider.mainExecutor;

        if (mainExecutor.mainHandler == null) {

            Object handlerLock = mainExecutor.lock;

            synchronized (handlerLock) {

                // The handler is created once: the check is repeated under the lock so two threads
                // cannot both create it.
                if (mainExecutor.mainHandler == null) {
                    mainExecutor.mainHandler = Handler.createAsync(Looper.getMainLooper());
                }
            }
        }

        mainExecutor.mainHandler.post(task);
    }

}
