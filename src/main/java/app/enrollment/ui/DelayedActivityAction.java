/*
 * Runnable that acts on the held activity when it runs. Modes 0 and 2 call
 * AppUtils.showLoadingDialog with false, and mode 1 or any other value calls
 * BiometricUtils.showValidationError.
 */
package app.enrollment.ui;

import android.app.Activity;

import app.util2.AppUtils;

import app.biometric.BiometricUtils;

public final class DelayedActivityAction implements Runnable {
    public final int mode;
    public final Activity activity;

    public DelayedActivityAction(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Only the mode chosen at construction decides the call. For example, mode 3 falls to
        // default and shows the validation error, just like mode 1.
        switch (this.mode) {
            case 0:
                AppUtils.showLoadingDialog(this.activity, false);
                break;
            case 1:
                BiometricUtils.showValidationError(this.activity);
                break;
            case 2:
                AppUtils.showLoadingDialog(this.activity, false);
                break;
            default:
                BiometricUtils.showValidationError(this.activity);
        }

    }
}
