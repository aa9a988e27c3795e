/*
 * Receives the answers of two dialogs on the beneficiary edit screen: a yes to the delete question
 * starts the DELETE save task for the current beneficiary, and a chosen birth date refreshes
 * whether the trustee field is shown.
 */
package app.beneficiary;

import java.util.Date;

import app.util2.ConfirmCallback;
import app.util2.DateCallback;
import portal.aqua.entities.BeneficiaryEditable;

public final class BeneficiaryDialogCallback implements ConfirmCallback, DateCallback {

	public final BeneficiaryEditFragment fragment;

	public BeneficiaryDialogCallback(BeneficiaryEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onConfirmed(boolean ok) {

		if (ok)
			new BeneficiarySaveTask(fragment, BeneficiarySaveTask.DELETE)
					.execute(fragment.beneficiary.getBeneficiaryId());
	}

	@Override
	public void onDateChosen(Date date) {

		BeneficiarySpinner bs = fragment.beneficiarySource;
		// The spinner exists only after the LOAD task has built it, so a date chosen earlier
		// changes nothing.
		if (bs == null)
			return;

		BeneficiaryEditable b = bs.getSelectedBeneficiary();
		fragment.updateTrusteeVisibility(date, b);
	}
}
