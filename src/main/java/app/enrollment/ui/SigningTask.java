/*
 * Runnable that returns SigningStep to one of its button states: action 0 shows the sign button,
 * and any other value shows the start button followed by a validation error through
 * BiometricUtils.
 */
package app.enrollment.ui;

import android.content.Context;

import app.biometric.BiometricUtils;

public final class SigningTask implements Runnable {
    public final int action;
    public final SigningStep step;
    public final Context context;

    public SigningTask(SigningStep signingStep, Context context, int action) {
        this.action = action;
        this.step = signingStep;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                this.step.showSignButton(this.context);
                return;
            default:
                this.step.showStartButton(this.context);
                BiometricUtils.showValidationError(this.context);
                return;
        }
    }
}
