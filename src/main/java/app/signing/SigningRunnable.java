/*
 * Runs one ConfirmationForm step chosen by the variant: 0 shows the sign action, and any other
 * variant shows the signing start state and then BiometricUtils' validation error, both with the
 * stored Context.
 */
package app.signing;

import android.content.Context;

import app.biometric.BiometricUtils;

public final class SigningRunnable implements Runnable {
    @Override
    public final void run() {
        switch (variant) {
            case 0: form.showSignAction(context);
                break;
            default: final ConfirmationForm confirmationForm = form;
                confirmationForm.showSigningStart(context);
                BiometricUtils.showValidationError(context);
                break;
        }
    }

    public final Context context;
    public final ConfirmationForm form;

    public final int variant;

    public SigningRunnable(ConfirmationForm confirmationForm, Context context, int variant) {
        this.variant = variant;
        form = confirmationForm;
        this.context = context;
    }
}
