/*
 * Shows an IOException from DependentTask as an alert. It prefers the exception's own message and
 * falls back to a localized text when that message is null or empty.
 */
package app.dependent;

import app.biometric.BiometricUtils;
import app.strings.Strings;

import java.io.IOException;

public final class IoErrorNotifier implements Runnable {
    
    public final int mode;
    public final DependentFragment fragment;
    public final IOException exception;

    final static int LOAD_DATA = 0;
    final static int SUBMIT = 1;
    
    public IoErrorNotifier(
            final DependentFragment fragment,
            final IOException e,
            final int mode) {
        this.mode = mode;
        this.fragment = fragment;
        exception = e;
    }

    @Override
    public final void run() {
        switch(mode) {
        // Load and delete failures use an empty title and fall back to the "serverError" text.
        case LOAD_DATA: // I/O error on load data
            final String errMsg = exception.getMessage();
            BiometricUtils.showAlert(
                    fragment.getContext(),
                    "",
                    errMsg == null || errMsg.isEmpty()
                    ? Strings.getString("serverError") : errMsg);
            break;
            
        default: // I/O error on submit
            // Example: an IOException with a null message during submit shows the "cannotSave"
            // title over the "generalValidationBlurb" text.
            final String message = exception.getMessage();
            BiometricUtils.showAlert(
                    fragment.getContext(),
                    Strings.getString("cannotSave"),
                    message == null || message.isEmpty()
                            ? Strings.getString("generalValidationBlurb")
                            : message);
            break;
        }
    }
}
