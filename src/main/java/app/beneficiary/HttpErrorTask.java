/*
 * Reports a retrofit HttpException from signing work on the main thread. Action 0 always shows the
 * upload error for the response. Any other action code shows the API error for status 422 and the
 * upload error for any other status. It then pops the fragment from the back stack when needsFetch
 * is set.
 */
package app.beneficiary;

import androidx.fragment.app.Fragment;

import retrofit2.HttpException;

import app.biometric.BiometricUtils;

public final class HttpErrorTask implements Runnable {
    public final SigningFragment fragment;
    public final HttpException exception;
    public final int action;

    public HttpErrorTask(SigningFragment signingFragment, HttpException httpException, int action) {
        this.action = action;
        this.fragment = signingFragment;
        this.exception = httpException;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                Fragment fragment = this.fragment;
                fragment.getClass();
                BiometricUtils.showUploadError(this.exception.response(), fragment.getContext());
                return;
            default:
                int code = this.exception.code();
                SigningFragment signingFragment = this.fragment;
                // For example, a 422 response goes to showApiError, while a 500 response goes to
                // showUploadError.
                if (code == 422) {
                    BiometricUtils.showApiError(this.exception.response(), signingFragment.getContext());
                } else {
                    BiometricUtils.showUploadError(this.exception.response(), signingFragment.getContext());
                }
                if (signingFragment.needsFetch) {
                    signingFragment.getActivity().getSupportFragmentManager().popBackStack();
                    return;
                }
                return;
        }
    }
}
