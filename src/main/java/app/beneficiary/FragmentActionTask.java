/*
 * Small main-thread callbacks for the signing screen, chosen by the action code. Actions 0 and 3
 * call the loading-dialog helper with false, through the fragment's context or its activity.
 * Action 1 shows a validation error, action 2 refreshes the signing view, and any other code shows
 * the sign button. SigningTask posts these tasks after its background work.
 */
package app.beneficiary;

import android.app.Activity;

import app.biometric.BiometricUtils;
import app.util2.AppUtils;

public final class FragmentActionTask implements Runnable {
    public final int action;
    public final SigningFragment fragment;

    public FragmentActionTask(SigningFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        SigningFragment signingFragment = this.fragment;
        switch (this.action) {
            case 0:
                AppUtils.showLoadingDialog((Activity) signingFragment.getContext(), false);
                return;
            case 1:
                BiometricUtils.showValidationError(signingFragment.getContext());
                return;
            case 2:
                SigningFragment.refreshSigningView(signingFragment);
                return;
            case 3:
                AppUtils.showLoadingDialog(signingFragment.getActivity(), false);
                return;
            default:
                signingFragment.showSignButton();
                return;
        }
    }
}
