/*
 * Handles the two clicks of the beneficiary screen, chosen by the variant given at construction:
 * variant 0 ends enrollment through the screen's listener, and any other variant opens a
 * BeneficiaryEditFragment for adding a beneficiary. Both do nothing while the screen has no
 * listener.
 */
package app.signing;

import app.enrollment.ui.EnrollmentListener;

import app.messages2.BeneficiaryEditFragment;

import android.view.View;

public final class BeneficiaryClickListener implements View.OnClickListener {
    @Override
    public final void onClick(final View view) {
        switch (variant) {
            case 0: final EnrollmentListener listener = (EnrollmentListener) enrollmentListener.listener;
                if (listener != null) {
                    listener.finishEnrollment();
                }
                break;
            default: final BeneficiaryScreen screen = enrollmentListener;
                if ((EnrollmentListener) screen.listener != null) {
                    final BeneficiaryEditFragment fragment = new BeneficiaryEditFragment();
                    fragment.adding = true;
                    fragment.ageLimit = screen.beneficiaryDetails.getTrusteeAgeLimit();
                    fragment.errorMessage = screen.beneficiaryDetails.getBeneficiaryDescription();
                    // The fragment receives the same list object that the screen binds and
                    // submits, not a copy.
                    fragment.options = screen.beneficiaries;
                    ((EnrollmentListener) screen.listener).showFragment(fragment);
                    break;
                }
                break;
        }
    }

    public final BeneficiaryScreen enrollmentListener;

    public final int variant;

    public BeneficiaryClickListener(BeneficiaryScreen beneficiaryScreen, int v) {
        variant = v;
        enrollmentListener = beneficiaryScreen;
    }
}
