/*
 * Handles the signing screen's button. Action 0 starts SigningTask in mode 1 on a one-off
 * background thread, and any other action opens the prepared envelope for signing.
 */
package app.beneficiary;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util2.AppUtils;
import portal.aqua.utils.signing.SigningUtil;

public final class SigningClickListener implements View.OnClickListener {
    public final int action;
    public final SigningFragment fragment;

    public SigningClickListener(SigningFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int i = action;
        SigningFragment signingFragment = fragment;
        switch (i) {
            case 0: {
                ExecutorService executor = Executors.newSingleThreadExecutor();
                // The main-looper Handler is passed to the task; shutdown after submitting lets
                // the queued task run and then ends the thread.
                Handler handler = new Handler(Looper.getMainLooper());
                AppUtils.showLoadingDialog(signingFragment.getActivity(), true);
                executor.execute(new SigningTask(signingFragment, handler, 1));
                executor.shutdown();
                return;
            }
            default: {
                // Tapped before an envelope exists, the button does nothing.
                if (signingFragment.envelope == null) return; else {
                    // These flags make the next advanceSigning call finish this envelope instead
                    // of fetching a new one.
                    signingFragment.showSignPrompt = true;
                    signingFragment.signingRequested = true;
                    signingFragment.needsFetch = false;
                    SigningUtil.sign(signingFragment.getContext(), signingFragment.envelope.getSigningUrl(), signingFragment.envelope.getEnvelopeId());
                    return;
                }
            }
        }
    }
}
