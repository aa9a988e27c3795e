/*
 * Runs an electronic-signing step of the interactive message flow as a form with a description and
 * two buttons. The first display fetches a signing envelope on a background executor and then
 * switches the main button to a sign action. Tapping sign passes the envelope's URL and id to
 * SigningUtil and sets isSigning. On the next reload, syncLoadData finishes that envelope and, on
 * success, moves to InteractiveCompleteForm; otherwise the following displayData falls back to the
 * start prompt. The firstTime, needNewEnvelope and isSigning flags and the envelope field carry
 * state between these steps.
 */
package portal.aqua.messages.interactive.forms;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import aqua.portal.grouphealth.ca.R;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import portal.aqua.enrollment.forms.Form;
import portal.aqua.messages.interactive.InteractiveManager;
import portal.aqua.messages.interactive.entities.InteractiveScreenDetails;
import portal.aqua.utils.AlertUtil;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;
import portal.aqua.utils.signing.SigningEnvelope;
import portal.aqua.utils.signing.SigningUtil;

import retrofit2.HttpException;

public class InteractiveSignForm extends Form {
    /**
     * Passed to signingStart whenever an envelope is requested.
     */
    public static final String REDIRECT_URL = "https://portal-api.groupportal.example/api/".replace("/api2/", "/re-entry");
    View view = null;
    /**
     * Set only when signingFinish succeeds; after that displayData returns at once, so the form
     * being left is not redrawn.
     */
    private boolean signingCompleted = false;
    /**
     * True until the first sign tap, so the first displayData requests an envelope automatically
     * instead of showing the start prompt.
     */
    boolean firstTime = true;
    boolean needNewEnvelope = true;
    /**
     * Marks that the signing screen was launched; syncLoadData finishes signing only when this is
     * set and an envelope is still held.
     */
    boolean isSigning = false;
    /**
     * Written on the executor thread by getEnvelope and read on the main thread; syncLoadData
     * clears it so each envelope is finished at most once.
     */
    SigningEnvelope envelope = null;

    private InteractiveScreenDetails mScreenDetails = null;

    TextView description;
    LinearLayout linearLayout;
    Button button, button2;

    public InteractiveSignForm() {
        view = getInflater().inflate(R.layout.form_linear, null);
        description = view.findViewById(R.id.description);
        linearLayout = view.findViewById(R.id.linearLayout);
        button = (Button) view.findViewById(R.id.button);
        button.setVisibility(View.VISIBLE);
        button2 = (Button) view.findViewById(R.id.button2);
        button2.setVisibility(View.VISIBLE);
        // Later replaced by displayProcessing, displayStartEnvelope or displaySign; the
        // remind-me-later action is wired to button2, not to this button.
        button.setText(Loc.get("remindMeLater"));
        button2.setOnClickListener(v -> {
            if (pCallback != null) {
                pCallback.remindMeLaterClicked();
            }
        });
    }


    @Override
    public View getView() {
        return view;
    }

    @Override
    public String getTitle() {
        return mScreenDetails != null ? mScreenDetails.getTitle() : "";
    }

    @Override
    public void syncLoadData() throws IOException {
        InteractiveManager mim = InteractiveManager.getInstance();

        mScreenDetails = mim.getScreenDetails();

        System.out.println("ConfirmationForm --- syncLazyLoad  isSigning: " + isSigning + " envelope: " + (envelope != null));

        // The envelope and flags are reset before signingFinish runs, so if finishing fails or
        // throws, the next display asks for a new envelope rather than reusing this one.
        if (isSigning && envelope != null) {
            String envelopeId = envelope.getEnvelopeId();
            needNewEnvelope = true;
            envelope = null;
            if (mim.signingFinish(envelopeId)) {
                signingCompleted = true;
                if (pCallback != null) {
                    pCallback.formGoToForm(new InteractiveCompleteForm(false));
                }
            }
        }
    }

    @Override
    public void displayData(final Context context) {
        if (signingCompleted) {
            return;
        }

        if (mScreenDetails != null) {
            button2.setText(mScreenDetails.getRemindMeLaterLabel());
        }

        // First display starts the fetch right away and returns, so the start and sign layouts are
        // not drawn over the processing state.
        if (firstTime) {
            getEnvelope(context);
            return;
        }
        // After a return from signing, needNewEnvelope is true and envelope is null, so only the
        // start prompt shows; if both branches run, displaySign runs second and its layout stays.
        if (needNewEnvelope) {
            displayStartEnvelope(context);
        }
        if (envelope != null) {
            displaySign(context);
        }
    }

    @Override
    public boolean displayDataOnNextLoadFail(final Context context) {

        // Falls back to the start prompt so the user can request a fresh envelope.
        displayStartEnvelope(context);

        return true;
    }

    private void displayProcessing() {
        description.setText(Loc.get("signingDocumentProcessing"));
        button.setVisibility(View.GONE);
    }

    private void displayStartEnvelope(final Context context) {
        description.setText(Loc.get("signingStartMessage"));
        button.setVisibility(View.VISIBLE);
        button.setText(Loc.get("signingStartButton"));
        button.setOnClickListener(v -> getEnvelope(context));
    }

    private void displaySign(final Context context) {
        description.setText(Loc.get("signingDocumentReady"));
        button.setVisibility(View.VISIBLE);
        button.setText(Loc.get("sign"));
        button.setOnClickListener(v -> sign(context));
    }

    private void getEnvelope(final Context context) {
        // A single-use executor runs the blocking signingStart call; shutdown right after execute
        // lets that one task finish and then releases the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        displayProcessing();
        handler.post(() -> Utils.addLoadingScreen((Activity) context, true));

        executor.execute(() -> {
            try {
                envelope = InteractiveManager.getInstance().signingStart(REDIRECT_URL);

                // Set off the main thread; displayData reads it later, on a following display
                // pass.
                needNewEnvelope = false;

                handler.post(() -> displaySign(context));

            } catch (HttpException e) {
                e.printStackTrace();
                handler.post(() -> {
                    displayStartEnvelope(context);
                    AlertUtil.showServerError(e.response(), context);
                });
            } catch (IOException e) {
                e.printStackTrace();
                handler.post(() -> {
                    displayStartEnvelope(context);
                    AlertUtil.showGenericSaveError(context);
                });
            } finally {
                // Posted in finally, so the loading screen is removed on success and on both
                // failure paths; the handler queues it after the branch's own post, so it runs
                // after that UI update.
                handler.post(() -> Utils.addLoadingScreen((Activity) context, false));
            }
        });
        executor.shutdown();
    }

    private void sign(final Context context) {
        // Does nothing until an envelope exists and a callback is attached.
        if (envelope != null && pCallback != null) {
            needNewEnvelope = true;
            isSigning = true;
            // Clearing firstTime stops the next displayData from fetching automatically; the
            // envelope is kept so syncLoadData can finish it.
            firstTime = false;
            SigningUtil.sign(context, envelope.getSigningUrl(), envelope.getEnvelopeId());
        }
    }

    @Override
    public Form previous() {
        return InteractiveManager.getInstance().prevFormForSign();
    }

    @Override
    public Form syncNext() throws IOException {
        return InteractiveManager.getInstance().nextFormForSign();
    }

    @Override
    public boolean showNext() {
        // The standard navigation buttons stay hidden; this form moves on through formGoToForm or
        // the remind-me-later callback.
        return false;
    }

    @Override
    public boolean showCancel() {
        return false;
    }
}
