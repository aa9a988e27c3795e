/*
 * Shows an upload error for a failed HTTP call tied to a DependentFormFragment by passing the
 * exception's response and the fragment's context to BiometricUtils.showUploadError. Both kinds
 * run the same code, so kind does not change the outcome.
 */
package dependents;

import androidx.fragment.app.Fragment;

import app.biometric.BiometricUtils;

import retrofit2.HttpException;

public final class HttpErrorHandler implements Runnable {
    public final int kind;
    public final DependentFormFragment fragment;
    public final HttpException exception;

    public HttpErrorHandler(DependentFormFragment fragment, HttpException exception, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.exception = exception;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Fragment fragment = this.fragment;
                HttpException httpException = this.exception;
                fragment.getClass();
                // getContext returns null once the fragment is detached, so a late run hands the
                // error helper a null context.
                BiometricUtils.showUploadError(httpException.response(), fragment.getContext());
                return;
            default:
                Fragment fragment2 = this.fragment;
                HttpException httpException2 = this.exception;
                fragment2.getClass();
                BiometricUtils.showUploadError(httpException2.response(), fragment2.getContext());
                return;
        }
    }
}
