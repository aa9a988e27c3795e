/*
 * Runnable that hands the HTTP response held by the exception, together with the activity, to
 * BiometricUtils.showUploadError. Every mode takes this same path, so the mode value does not
 * change what is shown.
 */
package app.enrollment.ui;

import android.app.Activity;

import retrofit2.HttpException;

import app.biometric.BiometricUtils;

public final class ErrorResponseAction implements Runnable {
    public final int mode;
    public final HttpException exception;
    public final Activity activity;

    public ErrorResponseAction(HttpException exception, Activity activity, int mode) {
        this.mode = mode;
        this.exception = exception;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch(mode) {
            default:
                Activity target = activity;
                BiometricUtils.showUploadError(exception.response(), target);
                return;
            case 1:
                target = activity;
                BiometricUtils.showUploadError(exception.response(), target);
                return;
        }
    }
}
