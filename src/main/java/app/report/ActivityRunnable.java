/*
 * Runs one of two loading-dialog actions on the activity, chosen by kind: kinds 0, 2 and 4 show
 * the loading dialog, while 1, 3 and any other value hide it and then show an upload error.
 */
package app.report;

import portal.aqua.portal.MainActivity;

import app.util2.AppUtils;

import app.biometric.BiometricUtils;

public final class ActivityRunnable implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public ActivityRunnable(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                AppUtils.showLoadingDialog(activity, true);
                return;
            case 1:
                AppUtils.showLoadingDialog(activity, false);
                // Each failure branch hides the dialog before reporting the error and passes null
                // as the first argument every time.
                BiometricUtils.showUploadError(null, activity);
                return;
            case 2:
                AppUtils.showLoadingDialog(activity, true);
                return;
            case 3:
                AppUtils.showLoadingDialog(activity, false);
                BiometricUtils.showUploadError(null, activity);
                return;
            case 4:
                AppUtils.showLoadingDialog(activity, true);
                return;
            default:
                AppUtils.showLoadingDialog(activity, false);
                BiometricUtils.showUploadError(null, activity);
                return;
        }
    }
}
