package app.scheduling;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import java.io.IOException;

import app.biometric.BiometricUtils;
import app.dispatch.SwitchingRunnable;
import app.enrollment.ui.BankingOrDependentFragment;
import app.enrollment.ui.DelayedActivityAction;
import app.enrollment.ui.PensionBeneficiariesStep;
import app.enrollment.ui.SigningStep;
import app.enrollment.ui.StartupTask;
import app.state.AppSession;
import app.strings.Strings;
import enrollment.DataRepository;
import portal.aqua.rest.ContentManager;
import retrofit2.HttpException;

/**
 * The error reports and small background jobs of the wizard pages, merged into one Runnable that
 * switches on its kind.
 * 2, 8, 12: a page failed to load or save with an HTTP error (first: the host fragment, second:
 * the HttpException) - shown on the main thread; 3, 9, 13: the same for an IOException.
 * 4 (worker): looks up the bank name of an institution number (first: the banking page, second:
 * the number, third: a main-thread Handler) and shows it.
 * 5 (worker): makes the spouse the pension beneficiary, then shows the reloaded list (first: the
 * pension beneficiaries page, second: the Handler, third: the Context).
 * 6 (worker): prepares the enrolment signing envelope, then offers the sign button (first: the
 * signing page, second: the Handler, third: the Context).
 * 10 (worker): the same for an interactive message's signing page (first: the ConfirmationForm).
 */
public final class ErrorReporter implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public ErrorReporter(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
            case 8:
            case 12:
                BiometricUtils.showUploadError(((HttpException) second).response(), ((Fragment) first).getActivity());
                return;
            case 3:
            case 9:
            case 13: {
                String msg = ((IOException) second).getMessage();
                if (msg == null || msg.isEmpty()) {
                    msg = Strings.get("internalServerErrorBlurb");
                }
                BiometricUtils.showAlert(((Fragment) first).getActivity(), Strings.get("error"), msg);
                return;
            }
            case 4: {
                String name = new ContentManager().getBankNameById((String) second);
                ((Handler) third).post(new SwitchingRunnable(12, (BankingOrDependentFragment) first, name));
                return;
            }
            case 5: {
                PensionBeneficiariesStep step = (PensionBeneficiariesStep) first;
                Handler handler = (Handler) second;
                Context context = (Context) third;
                try {
                    ContentManager contentManager = new ContentManager();
                    contentManager.populateWorkingPensionBeneficiariesTable(AppSession.userInfo.getEeClId());
                    step.beneficiaries = contentManager.getWorkingPensionBeneficiaries(AppSession.userInfo.getEeClId());
                    handler.post(new SwitchingRunnable(13, step, context));
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.post(new ErrorReporter(step.listener, e, null, 3));
                } finally {
                    handler.post(new DelayedActivityAction((Activity) context, 0));
                }
                return;
            }
            case 6: {
                SigningStep step = (SigningStep) first;
                Handler handler = (Handler) second;
                Context context = (Context) third;
                step.processing = true;
                try {
                    step.envelope = DataRepository.getInstance().getSigningEnvelope(SigningStep.BASE_URL);
                    step.processing = false;
                    handler.post(() -> step.showSignButton(context));
                } catch (IOException | HttpException e) {
                    e.printStackTrace();
                    step.processing = false;
                    handler.post(() -> step.showStartButton(context));
                } finally {
                    handler.post(new StartupTask(context, 3));
                }
                return;
            }
            case 10: {
                // As 6, for the signing page of an interactive message (first: app.signing.ConfirmationForm).
                app.signing.ConfirmationForm form = (app.signing.ConfirmationForm) first;
                Handler handler = (Handler) second;
                Context context = (Context) third;
                form.processing = true;
                try {
                    form.signingEnvelope = InteractiveScreenService.getInstance().requestSigningEnvelope(app.signing.ConfirmationForm.BASE_URL);
                    form.processing = false;
                    handler.post(new app.signing.SigningRunnable(form, context, 0));
                } catch (IOException | HttpException e) {
                    e.printStackTrace();
                    form.processing = false;
                    handler.post(new app.signing.SigningRunnable(form, context, 1));
                } finally {
                    handler.post(new StartupTask(context, 5));
                }
                return;
            }
            default:
        }
    }
}
