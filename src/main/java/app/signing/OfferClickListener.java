package app.signing;

import app.enrollment.ui.EnrollmentListener;

import android.view.View;

public final class OfferClickListener implements View.OnClickListener {
    @Override
    public final void onClick(final View view) {
        // Variant 0 is wired to the "not interested" button and calls hideProgress (the host's
        // "not interested" step). Any other
        // variant is "remind me later" and ends enrollment. With no listener attached, neither
        // does anything.
        switch (variant) {
            case 0: final EnrollmentListener enrollmentListener = (EnrollmentListener) enrollmentListener_Offer.listener;
                if (enrollmentListener != null) {
                    enrollmentListener.hideProgress();
                    break;
                }
                break;
            default: final EnrollmentListener listener = (EnrollmentListener) enrollmentListener_Offer.listener;
                if (listener != null) {
                    listener.finishEnrollment();
                    break;
                }
                break;
        }
    }

    public final OfferScreen enrollmentListener_Offer;

    public final int variant;

    public OfferClickListener(OfferScreen offerScreen, int v) {
        variant = v;
        enrollmentListener_Offer = offerScreen;
    }
}
