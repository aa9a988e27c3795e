/*
 * Shows an HttpException from DependentTask to the user on the main thread.
 */
package app.dependent;

import app.biometric.BiometricUtils;
import app.strings.Strings;

import retrofit2.HttpException;

public final class HttpErrorNotifier implements Runnable {
    
    public final int mode;
    public final DependentFragment fragment;
    public final HttpException exception;

    final static int LOAD_DATA = 0;
    final static int SUBMIT = 1;
    
    public HttpErrorNotifier(
            final DependentFragment fragment,
            final HttpException e,
            final int mode) {
        this.mode = mode;
        this.fragment = fragment;
        exception = e;
    }

    @Override
    public final void run() {
        switch(mode) {
        // Load failures, and deletes reported with this mode, show the generic error built from
        // the HTTP response.
        case LOAD_DATA: // load error
            BiometricUtils.showUploadError(exception.response(),
                    fragment.getContext());
            break;
            
        // SUBMIT and any other non-zero mode land here. Only this branch checks status 432,
        // showing a cannot-save alert instead of the generic response error.
        default: // submit error
            if (exception.code() == 432) { // input rejected as CSV injection
                final String title = Strings.getString("cannotSave");
                final String message = Strings.getString("csvInjectionErrorMessage");

                BiometricUtils.showAlert(fragment.getContext(), title, message);
            } else {
                BiometricUtils.showUploadError(exception.response(),
                        fragment.getContext());
            }
            break;
        }
    }
}
