/*
 * Runs the electronic signing step of enrolment, switching one status text and one action button
 * between start, processing and sign states. startSigning shows a loading dialog and hands work to
 * a background executor. showSignButton and showStartButton rebind the button through
 * SigningClickListener. After the user signs, the flags set by the click make the next loadData
 * report completion to the server; on success it refetches the menu and navigates to a completion
 * page. The processing, submitted and signRequested flags, together with envelope, decide what
 * onAttach shows when the page returns.
 */
package app.enrollment.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.pages.BasePage;
import enrollment.DataRepository;
import listeners.ClickActionListener;
import app.scheduling.ErrorReporter;
import app.state.AppSession;
import app.strings.Strings;

import portal.aqua.portal.App;
import portal.aqua.portal.R;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.signing.SigningEnvelope;
import portal.aqua.utils.signing.SuccessPayload;

import retrofit2.HttpException;
import retrofit2.Response;

public final class SigningStep extends BasePage {
    public static final String BASE_URL = "https://portal-api.example/api/".replace("/api2/", "/re-entry");

    public Button actionButton;
    /**
     * The prepared signing document; loadData clears it once completion is sent, so its sign
     * button is not offered again.
     */
    public SigningEnvelope envelope;
    public boolean processing;
    public boolean signRequested;
    public TextView statusText;
    public boolean submitted;
    public View view;

    public SigningStep(int i) {
        super(i);
    }

    @Override
    public final void onAttach(Context context) {
        // Processing takes priority and skips the other checks. Otherwise both later checks may
        // run, and when an envelope is present the sign button is set last and wins.
        if (processing) {
            startSigning(context);
            return;
        }
        if (submitted) {
            showStartButton(context);
        }
        if (this.envelope != null) {
            showSignButton(context);
        }
    }

    @Override
    public final boolean onBackPressed(Context context) {
        showStartButton(context);
        return true;
    }

    @Override
    public final String getTitle() {
        return Strings.get("confirmation");
    }

    @Override
    public final View getView() {
        return this.view;
    }

    /**
     * For example, a welfare plan that allows banking goes to BankingOrDependentFragment(0), and
     * unloaded dependents give EnrollmentStepFragment(0). A pension plan with dependents loaded
     * goes to PensionBeneficiariesStep, and a welfare plan goes to WelfareBeneficiariesStep.
     */
    @Override
    public final BasePage previousStep() {
        DataRepository dataRepository = DataRepository.getInstance();
        if (AppSession.menu.isPlanAffiliationWelfare() && AppSession.menu.allowBanking()) {
            return new BankingOrDependentFragment(0);
        }
        if (dataRepository.dependentsLoaded) {
            if (!AppSession.menu.isPlanAffiliationPension()) {
                if (!AppSession.menu.isPlanAffiliationWelfare()) {
                    if (dataRepository.personalLoaded && !dataRepository.spousalLoaded) {
                        return new EnrollmentStepFragment(1);
                    }
                    if (!dataRepository.contactLoaded && AppSession.menu.isPlanAffiliationWelfare()) {
                        return new BankingOrDependentFragment(1);
                    }
                    if (!dataRepository.editable) {
                        return new ContactInfoPage();
                    }
                    return new SpousalInfoPage();
                }
                return new WelfareBeneficiariesStep();
            }
            return new PensionBeneficiariesStep();
        }
        return new EnrollmentStepFragment(0);
    }

    @Override
    public final void loadData() throws IOException {
        // Does nothing unless the user has asked to sign and an envelope is held.
        if (signRequested && this.envelope != null) {
            DataRepository repository = DataRepository.getInstance();
            String envelopeId = this.envelope.getEnvelopeId();
            // The flags change before the request, so even if it throws, the next onAttach shows
            // the start button and not the sign button.
            submitted = true;
            this.envelope = null;
            // Only the envelope id is sent, wrapped in a fresh envelope object.
            SigningEnvelope envelope = SigningEnvelope.initWithEnvelope(envelopeId);
            Response successResponse = repository.apiService.finishSigning(AppSession.userInfo.getEeClId(), envelope).execute();
            // A status of 400 or above raises HttpException; a null body or an unsuccessful
            // payload returns quietly without navigating.
            if (successResponse.code() >= 400) {
                throw new HttpException(successResponse);
            }
            if (successResponse.body() != null) {
                SuccessPayload response = (SuccessPayload) successResponse.body();
                if (response.isSuccess()) {
                    // The menu is fetched again for the session user before navigating.
                    new ContentManager().getMenu(AppSession.userInfo.getEeClId());
                    EnrollmentListener host = this.listener;
                    if (host != null) {
                        // The completion page's view is built here, not by that page, and its OK
                        // button is wired to ClickActionListener code 10.
                        EnrolmentCompletePage enrolmentCompletePage = new EnrolmentCompletePage(2);
                        enrolmentCompletePage.rootView = null;
                        View view = ((LayoutInflater) App.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.enrolment_complete_page, null);
                        enrolmentCompletePage.rootView = view;
                        TextView statusText = (TextView) view.findViewById(R.id.completeMessage);
                        Button nextButton = (Button) view.findViewById(R.id.completeButton);
                        statusText.setText(Strings.get("enrolmentCompleteBlurb"));
                        nextButton.setVisibility(View.VISIBLE);
                        nextButton.setText(Strings.get("ok"));
                        nextButton.setOnClickListener(new ClickActionListener(10, enrolmentCompletePage));
                        // Navigation is posted to the main looper, so it runs on the UI thread
                        // whatever thread called loadData.
                        new Handler(Looper.getMainLooper()).post(() -> host.navigateTo(enrolmentCompletePage));
                        return;
                    }
                    return;
                }
            }
            return;
        }
    }

    public final void showSignButton(Context context) {
        this.statusText.setText(Strings.get("signingDocumentReady"));
        this.actionButton.setVisibility(View.VISIBLE);
        this.actionButton.setText(Strings.get("sign"));
        this.actionButton.setOnClickListener(new SigningClickListener(this, context, 0));
    }

    public final void showStartButton(Context context) {
        this.statusText.setText(Strings.get("signingStartMessage"));
        this.actionButton.setVisibility(View.VISIBLE);
        this.actionButton.setText(Strings.get("signingStartButton"));
        this.actionButton.setOnClickListener(new SigningClickListener(this, context, 1));
    }

    public final void startSigning(Context context) {
        // Each call creates its own single-thread executor; shutdown right after execute lets the
        // queued ErrorReporter finish and then lets the thread end.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        this.statusText.setText(Strings.get("signingDocumentProcessing"));
        this.actionButton.setVisibility(View.GONE);
        // Posts StartupTask kind 2, which passes true to AppUtils.showLoadingDialog.
        mainHandler.post(new StartupTask(context, 2));
        executor.execute(new ErrorReporter(this, mainHandler, context, 6));
        executor.shutdown();
    }
}
