/*
 * Shows an IOException's message as an alert when run, typically posted to the main thread by
 * DependentWorkerRunnable. Type 0 uses the cannot-save title and falls back to the general
 * validation text. Any other type uses an empty title and falls back to the server error text.
 */
package dependents;

import java.io.IOException;

import app.biometric.BiometricUtils;
import app.strings.Strings;

public final class ErrorMessageRunnable implements Runnable
{
    public final int type;
    public final DependentFormFragment fragment;
    public final IOException exception;

    public ErrorMessageRunnable(final DependentFormFragment fragment, final IOException exception,int type) {
        this.type= type;
        this.fragment = fragment;
        this.exception = exception;
    }

    @Override
    public void run() {

        switch (type)
        {
            default:
                final String message = this.exception.getMessage();
                String message2;
                // A null or empty message gets the fallback, so an exception with message "" still
                // shows readable text.
                if (message == null || message.isEmpty()) {
                    message2 = Strings.get("serverError");
                }
                else {
                    message2 = message;
                }
                BiometricUtils.showAlert(this.fragment.getContext(), "", message2);
                break;
            case 0:
                final String message3 = this.exception.getMessage();
                String message4;
                if (message3 == null || message3.isEmpty()) {
                    message4 = Strings.get("generalValidationBlurb");
                }
                else
                    {
                    message4 = message3;
                }
                BiometricUtils.showAlert(this.fragment.getContext(), Strings.get("cannotSave"), message4);
                break;
        }





    }
}
