/*
 * Background half of the signing flow for a SigningFragment, with every result posted to the given
 * Handler. Action 0 advances the signing process, passes the outcome to a follow-up task and
 * always posts FragmentActionTask 2. HTTP errors go to HttpErrorTask and I/O errors to
 * BeneficiaryLoadTask action 3. Any other action starts a signing session from BASE_URL, stores
 * the envelope and posts the sign-button task on success. That path always posts
 * FragmentActionTask 0.
 */
package app.beneficiary;

import android.os.Handler;

import java.io.IOException;

import portal.aqua.rest.ContentManager;

import retrofit2.HttpException;

public final class SigningTask implements Runnable {
    public final int action;
    public final SigningFragment fragment;
    public final Handler handler;

    public SigningTask(SigningFragment signingFragment, Handler handler, int action) {
        this.action = action;
        this.fragment = signingFragment;
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (this.action != 0) {
            // Starts a signing session for the fragment's beneficiary type
            SigningFragment signingFragment = this.fragment;
            Handler handler = this.handler;
            String baseUrl = SigningFragment.BASE_URL;
            try {
                try {
                    ContentManager contentManager = new ContentManager();
                    // A type of "PENSION" selects the pension start call; any other value uses the
                    // general one.
                    if (signingFragment.type.equals("PENSION")) {
                        signingFragment.envelope = contentManager.pensionBenSigningStart(baseUrl);
                    } else {
                        signingFragment.envelope = contentManager.signingStart(baseUrl);
                    }
                    // Cleared only after a successful start; on either error the flag keeps its
                    // earlier value.
                    signingFragment.showSignPrompt = false;
                    handler.post(new FragmentActionTask(signingFragment, 4));
                } catch (HttpException e) {
                    e.printStackTrace();
                    handler.post(new HttpErrorTask(signingFragment, e, 0));
                } catch (IOException e2) {
                    e2.printStackTrace();
                    handler.post(new FragmentActionTask(signingFragment, 1));
                }
            } catch (Throwable th) {
                handler.post(new FragmentActionTask(signingFragment, 0));
                throw th;
            }
            handler.post(new FragmentActionTask(signingFragment, 0));
            return;
        }
        SigningFragment signingFragment2 = this.fragment;
        Handler handler2 = this.handler;
        try {
            try {
                boolean previousSigning = signingFragment2.advanceSigning();
                handler2.post(new com.dalvoza.androidsdk.pdf.ui.fragments.AfterSigningPassTask(signingFragment2, previousSigning, handler2, 1));
            } catch (HttpException e3) {
                e3.printStackTrace();
                handler2.post(new HttpErrorTask(signingFragment2, e3, 1));
            } catch (IOException e4) {
                e4.printStackTrace();
                handler2.post(new BeneficiaryLoadTask(signingFragment2, e4, 3));
            }
        } catch (Throwable th2) {
            handler2.post(new FragmentActionTask(signingFragment2, 2));
            throw th2;
        }
        handler2.post(new FragmentActionTask(signingFragment2, 2));
    }
}
