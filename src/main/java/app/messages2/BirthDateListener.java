package app.messages2;

import java.util.Date;

import app.util2.DateCallback;

/**
 * A birth date was picked on the beneficiary form: the form is checked again, which also shows the
 * trustee section for a minor.
 */
public final class BirthDateListener implements DateCallback {
    public final BeneficiaryEditFragment fragment;

    public BirthDateListener(BeneficiaryEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateChosen(Date date) {
        fragment.updateSubmitState();
    }
}
