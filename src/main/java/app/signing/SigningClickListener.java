/*
 * Runs one of two ConfirmationForm click actions chosen by the variant: 0 asks the form to show
 * its processing state, and any other variant starts external signing. Signing starts only when
 * the form has an envelope and an attached listener.
 */
package app.signing;

import app.enrollment.ui.EnrollmentListener;

import android.content.Context;
import android.view.View;

import portal.aqua.utils.signing.SigningEnvelope;
import portal.aqua.utils.signing.SigningUtil;

public final class SigningClickListener implements View.OnClickListener {
    @Override
    public final void onClick(final View view) {
        switch (variant) {
            case 0: form.showProcessing(context);
                break;
            default: final ConfirmationForm confirmationForm = form;
                final SigningEnvelope signingEnvelope = confirmationForm.signingEnvelope;
                if (signingEnvelope != null) {
                    final EnrollmentListener enrollmentListener = (EnrollmentListener) confirmationForm.listener;
                    if (enrollmentListener != null) {
                        // The flags are set before SigningUtil.sign is called, marking the form as
                        // signing and no longer processing; the envelope's signing URL and id are
                        // passed along.
                        confirmationForm.signingStarted = true;
                        confirmationForm.isSigning = true;
                        confirmationForm.processing = false;
                        SigningUtil.sign(context, signingEnvelope.getSigningUrl(), confirmationForm.signingEnvelope.getEnvelopeId());
                        break;
                    }
                    break;
                }
                break;
        }
    }

    public final Context context;
    public final ConfirmationForm form;

    public final int variant;

    public SigningClickListener(ConfirmationForm confirmationForm, Context context, int variant) {
        this.variant = variant;
        form = confirmationForm;
        this.context = context;
    }
}
