/*
 * Shows a beneficiary signing screen for the PENSION type or, for any other type, the welfare
 * flow. Each resume runs SigningTask in mode 0 on a background thread. advanceSigning holds the
 * server steps, and refreshSigningView redraws the prompt from the shared flags. envelope,
 * needsFetch, showSignPrompt and signingRequested form a small state machine that
 * SigningClickListener also writes.
 */
package app.beneficiary;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.strings.Strings;
import app.util2.AppUtils;
import portal.aqua.portal.R;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.signing.SigningEnvelope;

public final class SigningFragment extends Fragment  {
    /**
     * Passed to both start calls.
     */
    public static final String BASE_URL = "https://portal-api.example/api/".replace("/api2/", "/re-entry");
    public final String type;
    public SigningEnvelope envelope = null;
    /**
     * Cleared once signing is requested, so later advanceSigning calls do not start a new
     * envelope.
     */
    public boolean needsFetch = true;
    public boolean showSignPrompt = true;
    public boolean signingRequested = false;
    public TextView titleView;
    public Button signButton;
    public TextView messageView;
    public LinearLayout signingLayout;

    public SigningFragment(String type) {
        this.type = type;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View nativeView = inflater.inflate(R.layout.fragment_message_action, container, false);
        this.titleView = (TextView)nativeView.findViewById(R.id.titleTx);
        this.signingLayout = (LinearLayout)nativeView.findViewById(R.id.actionLayout);
        this.messageView = (TextView)nativeView.findViewById(R.id.actionText);
        this.signButton = (Button)nativeView.findViewById(R.id.actionButton);
        if (this.type.equals("PENSION")) {
            this.titleView.setText(Strings.get("pensionBeneficaries"));
        } else {
            this.titleView.setText(Strings.get("welfareBeneficaries"));
        }

        // The action area stays hidden until refreshSigningView or showSignButton reveals it.
        this.signingLayout.setVisibility(View.GONE);
        return nativeView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        AppUtils.showLoadingDialog(getActivity(), true);
        executor.execute(new SigningTask(this, handler, 0));
        executor.shutdown();
    }

    public final void showSignButton() {
        this.signingLayout.setVisibility(View.VISIBLE);
        this.messageView.setText(Strings.get("signingDocumentReady"));
        this.signButton.setText(Strings.get("sign"));
        this.signButton.setOnClickListener(new SigningClickListener(this, 1));
    }

    /**
     * Has three outcomes: after a sign request with an envelope, it finishes that envelope and
     * returns the server's answer; if no fetch is needed, it returns false; otherwise it starts a
     * new envelope and hides the start prompt. Example: a finish clears envelope, so the next call
     * falls to needsFetch, which the sign tap set false, and returns false without a server call.
     */
    public final boolean advanceSigning() throws IOException {
        ContentManager manager = new ContentManager();
        String envelopeId;
        if (this.signingRequested && this.envelope != null) {
            envelopeId = this.envelope.getEnvelopeId();
            this.showSignPrompt = true;
            // Cleared before the finish call, so a failed finish still drops the envelope.
            this.envelope = null;
            boolean finished = false;
            if (this.type.equals("PENSION")) {
                finished = manager.pensionBenSigningFinish(envelopeId);
            } else {
                finished = manager.signingFinish(envelopeId);
            }

            if (finished) {
                return true;
            } else {
                return false;
            }
        } else if (!this.needsFetch) {
            return false;
        } else {
            if (this.type.equals("PENSION")) {
                this.envelope = manager.pensionBenSigningStart(BASE_URL);
            } else {
                this.envelope = manager.signingStart(BASE_URL);
            }

            this.showSignPrompt = false;
            return false;
        }
    }

    /**
     * Closes the loading dialog, then shows the start prompt if showSignPrompt holds. A non-null
     * envelope then switches the text and listener to the sign action, so with both set the sign
     * button wins.
     */
    public static void refreshSigningView(SigningFragment fragment) {
        AppUtils.showLoadingDialog(fragment.getActivity(), false);
        if (fragment.showSignPrompt) {
            fragment.signingLayout.setVisibility(View.VISIBLE);
            fragment.messageView.setText(Strings.get("signingStartMessage"));
            fragment.signButton.setText(Strings.get("signingStartButton"));
            fragment.signButton.setOnClickListener(new SigningClickListener(fragment, 0));
        }

        if (fragment.envelope != null) {
            fragment.showSignButton();
        }

    }

}
