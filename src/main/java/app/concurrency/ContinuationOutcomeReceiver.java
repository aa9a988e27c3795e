/*
 * Adapts an Android OutcomeReceiver to a coroutine continuation and uses the inherited
 * AtomicBoolean as an outcome-received flag. Whichever of onResult or onError first wins
 * compareAndSet(false, true) resumes the continuation. Every later call is dropped, so the
 * continuation resumes at most once.
 */
package app.concurrency;

import android.os.OutcomeReceiver;


import java.util.concurrent.atomic.AtomicBoolean;

import kotlinx.coroutines.CancellableContinuationImpl;

public final class ContinuationOutcomeReceiver extends AtomicBoolean implements OutcomeReceiver {
    public final CancellableContinuationImpl continuation;

    public ContinuationOutcomeReceiver(CancellableContinuationImpl continuation) {
        super(false);
        this.continuation = continuation;
    }

    public final void onError(Throwable error) {
        if (this.compareAndSet(false, true)) {
            // createFailure wraps the error so resumeWith sees a failed Result rather than a
            // value.
            continuation.resumeWith(kotlin.ResultKt.createFailure(error));
        }
    }

    public final void onResult(Object result) {
        if (this.compareAndSet(false, true)) {
            continuation.resumeWith(result);
        }
    }

    @Override
    public final String toString() {
        return "ContinuationOutcomeReceiver(outcomeReceived = " + this.get() + ")";
    }
}
