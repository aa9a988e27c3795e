/*
 * Handles the two buttons of SigningStep, choosing by the action code it was built with. Code 0
 * opens the prepared document for signing, and any other value starts signing preparation again.
 */
package app.enrollment.ui;

import android.content.Context;
import android.view.View;

import portal.aqua.utils.signing.SigningEnvelope;
import portal.aqua.utils.signing.SigningUtil;

public final class SigningClickListener implements View.OnClickListener {
    public final int action;
    public final SigningStep step;
    public final Context context;

    public SigningClickListener(SigningStep signingStep, Context context, int action) {
        this.action = action;
        this.step = signingStep;
        this.context = context;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // showSignButton passes 0 and showStartButton passes 1.
        switch (this.action) {
            case 0:
                {
                    SigningStep step = this.step;
                    SigningEnvelope envelope = step.envelope;
                    // Nothing happens unless an envelope exists and a host listener is set.
                    if (envelope != null && step.listener != null) {
                        // Setting signRequested makes the step's next loadData finish the signing
                        // with the server; clearing processing keeps onAttach from calling
                        // startSigning again.
                        step.submitted = true;
                        step.signRequested = true;
                        step.processing = false;
                        String signingUrl = envelope.getSigningUrl();
                        String envelopeId = step.envelope.getEnvelopeId();
                        SigningUtil.sign(this.context, signingUrl, envelopeId);
                    }
                    return;
                }
            default:
                this.step.startSigning(this.context);
                return;
        }
    }
}
