package app.tasks;

import androidx.fragment.app.DialogFragment;

/**
 * Work posted to run a little later. Kind 3: closes the attachment picker whose set-up failed.
 */
public final class DelayedRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        ((DialogFragment) this.target).dismissAllowingStateLoss();
    }
}
