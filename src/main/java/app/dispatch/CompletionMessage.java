package app.dispatch;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import app.util2.AppUtils;

/**
 * The end-of-task messages of several screens, merged into one Runnable that switches on its
 * kind; target is the screen (or object) the message is for.
 * 0: the HSA split fetch failed (target: HsaSplitFragment);
 * 20: the welfare beneficiaries load is over (target: BeneficiariesFragment);
 * 21: the pension beneficiaries load is over (target: PensionBeneficiaryFragment).
 */
public final class CompletionMessage implements Runnable {
    public final int kind;
    public final Object target;

    public CompletionMessage(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // The HSA split could not be fetched: the screen shows its error (target:
                // HsaSplitFragment).
                ((HsaSplitFragment) target).bindSplitModel(null);
                return;
            case 14:
                // The pension date was refused (target: a main-looper Handler): the validation alert.
                ((android.os.Handler) target).post(() -> app.biometric.BiometricUtils.showValidationError(portal.aqua.portal.MainActivity.instance));
                return;
            case 1:  // an enrolment page load is over (target: enrollment.EnrollmentFragment)
            case 7:  // a pension application page load is over (target: PensionApplicationFragment)
            case 20:
            case 21:
                // The loading dialog shown when the load started is taken down.
                AppUtils.showLoadingDialog((Activity) ((Fragment) target).getContext(), false);
                return;
            default:
        }
    }
}
