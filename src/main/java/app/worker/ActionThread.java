/*
 * Background thread whose work is chosen by kind. Kind 0 invokes the NullaryFunction target on
 * this thread. Any other kind posts a SwitchingRunnable to the UI thread of
 * ClaimSubmitFragment.hostActivity, passing this thread along so the runnable can reach it.
 */
package app.worker;

import android.app.Activity;

import adjudication.ClaimSubmitFragment;

import app.dispatch.SwitchingRunnable;
import app.functions.NullaryFunction;

public final class ActionThread extends Thread {
    public final Object target;
    public final int kind;

    public ActionThread(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((NullaryFunction) target).invoke();
                break;
            default:
                // hostActivity must be set before the thread runs, or the runOnUiThread call below
                // throws NullPointerException.
                Activity activity = ClaimSubmitFragment.hostActivity;
                activity.runOnUiThread(new SwitchingRunnable(7, this, activity));
                break;
        }

    }
}
