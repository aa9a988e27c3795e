/*
 * Bridges dialog and date-picker results back to BeneficiaryFragment: a chosen birth date
 * re-checks whether the trustee row shows, and a confirmed prompt starts the delete task for the
 * current beneficiary.
 */
package app.beneficiary;

import java.util.Date;

import app.util2.ConfirmCallback;
import app.util2.DateCallback;

public final class BeneficiaryCallbacks implements DateCallback, ConfirmCallback {
    public final BeneficiaryFragment fragment;

    @Override
    public void onDateChosen(Date date) {
        BeneficiarySpinner spinner = this.fragment.relationshipAdapter;
        // Skipped until the load task has built the adapter, since the trustee rule needs the
        // selected entry.
        if (spinner == null) {
            return;
        }

        this.fragment.updateTrusteeVisibility(date, spinner.getSelectedBeneficiary());
    }

    @Override
    public void onConfirmed(boolean confirmed) {
        if (confirmed) {
            BeneficiaryFragment fragment = this.fragment;
            String beneficiaryId = fragment.beneficiary.getBeneficiaryId();
            BeneficiaryTask deleteTask = new BeneficiaryTask(fragment, 0);
            String[] ids = new String[] { beneficiaryId};
            deleteTask.execute(ids);
        }

    }

    public BeneficiaryCallbacks(BeneficiaryFragment fragment) {
        this.fragment = fragment;
    }
}
