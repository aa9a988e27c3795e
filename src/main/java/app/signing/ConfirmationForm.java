/*
 * A non-skippable, non-backable page for signing a document. loadData fetches the screen details.
 * When isSigning is set and an envelope is present, it finishes signing that envelope on the
 * server. onAttach then chooses the view from the flags in this order: signed shows nothing new,
 * processing shows the progress view, signingStarted shows the start button, and a present
 * envelope shows the sign button. Both buttons get a SigningClickListener with modes 0 and 1.
 */
package app.signing;

import app.pages.BasePage;

import app.scheduling.ErrorReporter;
import app.scheduling.InteractiveScreenService;

import app.enrollment.ui.EnrollmentListener;
import app.enrollment.ui.EnrollmentStepFragment;
import app.enrollment.ui.StartupTask;

import app.messages2.InteractiveMessageApi;

import app.state.AppSession;

import app.strings.Strings;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import portal.aqua.messages.interactive.entities.InteractiveScreenDetails;
import portal.aqua.utils.signing.SigningEnvelope;
import portal.aqua.utils.signing.SuccessPayload;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Page that starts document signing and completes it once an envelope is available.
 */
public final class ConfirmationForm extends BasePage {

    /**
     * The literal contains no "/api2/", so replace changes nothing and the constant equals the
     * literal.
     */
    public static final String BASE_URL = "https://service.sample-host.example/api/".replace("/api2/", "/re-entry");

    public View contentView;
    public TextView messageView;
    public Button actionButton;
    public Button remindMeLaterButton;

    public boolean isSigning;

    public SigningEnvelope signingEnvelope;

    public InteractiveScreenDetails screenDetails;

    public boolean signingStarted;
    public boolean processing;
    public boolean signed;

    public ConfirmationForm(final int layoutId) {
        super(layoutId);
    }

    @Override
    public void onAttach(final Context context) {
        // Once signing has succeeded, attaching leaves the views as they were.
        if(signed)
            return;

        if (screenDetails != null) {
            remindMeLaterButton.setText(screenDetails.getRemindMeLaterLabel());
        }

        // Returns early so the start and sign views below cannot overwrite the processing view.
        if (processing) {
            showProcessing(context);
            return;
        }

        if (signingStarted) {
            showSigningStart(context);
        }

        // Runs after the start branch. When both flags hold, the sign view wins, because it
        // replaces the message, the button text and the listener.
        if (signingEnvelope != null) {
            showSignAction(context);
        }
    }

    public void showSignAction(final Context context) {
        messageView.setText(Strings.get("signingDocumentReady"));
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(Strings.get("sign"));
        actionButton.setOnClickListener(new SigningClickListener(this, context, 1));
    }

    public void showSigningStart(final Context context) {
        messageView.setText(Strings.get("signingStartMessage"));
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(Strings.get("signingStartButton"));
        actionButton.setOnClickListener(new SigningClickListener(this, context, 0));
    }

    public void showProcessing(Context context) {
        // Each call makes its own single-thread executor. shutdown() right after execute lets the
        // submitted ErrorReporter finish, and then the thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        messageView.setText(Strings.get("signingDocumentProcessing"));
        actionButton.setVisibility(View.GONE);

        // The main-looper Handler runs StartupTask on the UI thread. The same handler is also
        // passed to the background task.
        handler.post(new StartupTask(context, 4));

        executor.execute(new ErrorReporter(this, handler, context, 10));
        executor.shutdown();

    }

    @Override
    public boolean onAction(final Context context) {
        showSigningStart(context);
        return true;
    }

    @Override
    public boolean isSkippable() {
        return false;
    }

    @Override
    public boolean isBackable() {
        return false;
    }


    @Override
    public String getTitle() {
        // Returns an empty title until loadData has filled in screenDetails.
        return screenDetails != null ? screenDetails.getTitle() : "";
    }

    @Override
    public View getRootView() {
        return contentView;
    }

    @Override
    public BasePage nextStepOrDefault() {
        InteractiveScreenService.getInstance();
        return new EnrollmentStepFragment(false);
    }


    @Override
    public void loadData() throws IOException {
        InteractiveScreenService interactiveScreenService = InteractiveScreenService.getInstance();
        screenDetails = interactiveScreenService.getScreenDetails();

        System.out.println("ConfirmationForm --- syncLazyLoad " +
                " isSigning: " + isSigning + " envelope: " + (signingEnvelope != null));


        // The envelope is cleared before the request is sent. A repeated loadData therefore cannot
        // finish the same envelope twice. If the call fails, onAttach falls back to the start
        // view, because signingStarted is now true.
        if (isSigning && signingEnvelope != null) {
            String uuid = signingEnvelope.getEnvelopeId();
            signingStarted = true;
            signingEnvelope = null;

            SigningEnvelope request = SigningEnvelope.initWithEnvelope(uuid);
            // Retrofit's execute() is synchronous, so loadData blocks its calling thread for the
            // network round trip.
            Response<SuccessPayload> response = ((InteractiveMessageApi) interactiveScreenService.api)
                    .finishSigning(AppSession.userInfo.getEeClId(), (String) interactiveScreenService.screenId, request)
                    .execute();
            // A status of 400 or higher propagates as an HttpException out of loadData.
            if (response.code() >= 400) {
                throw new HttpException(response);
            }

            // Only a non-null body that reports success marks the page signed and moves on. Any
            // other 2xx or 3xx reply leaves signed false.
            if (response.body() != null && response.body().isSuccess()) {
                signed = true;

                EnrollmentListener listener = (EnrollmentListener) this.listener;
                // Without a listener the page is marked signed but does not navigate.
                if(listener != null) listener.navigateTo(new EnrollmentStepFragment(false));
            }
        }

    }

    @Override
    public BasePage nextStep() {
        InteractiveScreenService.getInstance();
        // A fresh completion page on the accepted path.
        return new EnrollmentStepFragment(false);
    }
}
