/*
 * Forwards a tap on one of the three terms buttons to TermsFragment.showAcceptanceDialog.
 */
package app.support;

import android.view.View;

public final class TermsClickListener implements View.OnClickListener {
    /**
     * 0 is terms, 1 claim submission and 2 consent, as wired up by TermsFragment.
     */
    public final int index;
    public final TermsFragment termsFragment;

    public TermsClickListener(TermsFragment termsFragment, int index) {
        this.index = index;
        this.termsFragment = termsFragment;
    }

    @Override
    public void onClick(View v) {
        switch (index) {
            case 0:
                TermsFragment.showAcceptanceDialog(termsFragment, 0);
                break;
            case 1:
                TermsFragment.showAcceptanceDialog(termsFragment, 1);
                break;
            // Any index other than 0 or 1 shows the consent authorization text, which is kind 2.
            default:
                TermsFragment.showAcceptanceDialog(termsFragment, 2);
                break;
        }
    }
}
