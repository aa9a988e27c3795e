/*
 * Turns an ExecutorService into a coroutine dispatcher: the constructor wraps the service in a
 * ClaimReloadTask and passes that wrapper to ExecutorsKt.from, so work on dispatcher goes through
 * the wrapper. mainHandler posts to the main thread.
 */
package coroutines.dispatch;

import executor.ClaimReloadTask;

import android.os.Handler;
import android.os.Looper;

import androidx.biometric.j_2;

import java.util.concurrent.ExecutorService;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

public final class ExecutorDispatcher implements AdditionalPlanPage {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final CoroutineDispatcher dispatcher;
    public final j_2 callbackHelper = new j_2(this);
    public final ClaimReloadTask executorWrapper;

    public ExecutorDispatcher(ExecutorService executor) {
        this.executorWrapper = new ClaimReloadTask(executor, 0);
        dispatcher = ExecutorsKt.from(executorWrapper);
    }
}
