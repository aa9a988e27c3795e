/*
 * Turns a tap on one of the beneficiary edit screen's buttons into the action chosen by the
 * integer given at construction. Action 0 asks for delete confirmation, 1 leaves the screen, and
 * any other value builds a BeneficiaryEditable from the form and starts an UPDATE
 * BeneficiarySaveTask. The delete path continues in BeneficiaryDialogCallback, which starts the
 * DELETE task only after the user confirms.
 */
package app.beneficiary;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.biometric.BiometricUtils;
import app.strings.Strings;
import app.util2.AppUtils;
import portal.aqua.entities.BeneficiaryEditable;

public final class ActionClickListener implements View.OnClickListener {

	public final int action;
	public final BeneficiaryEditFragment fragment;

	public ActionClickListener(BeneficiaryEditFragment fragment, int action) {

		this.action = action;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {

		switch (action) {


			// The dialog only asks the question; the deletion itself runs from
			// BeneficiaryDialogCallback.onConfirmed once the answer is yes.
			case 0: {

				//Delete
				BiometricUtils.showYesNoDialog(fragment.getActivity(), Strings.get("beneficiaryDeleteConfirmation"),
						new BeneficiaryDialogCallback(this.fragment));
				break;
			}

			case 1: {

				//Cancel
				fragment.getActivity().getSupportFragmentManager().popBackStack();
				break;
			}

			default: {//Update

				// Full opacity is the ready signal; a tap on a submit button drawn at any other
				// alpha is ignored and nothing is sent.
				if (fragment.submitButton.getAlpha() == 1.0f) {

					BeneficiaryEditable b = new BeneficiaryEditable();

					//Basics
					if (fragment.addMode)
						b.setBeneficiaryTypeId(fragment.planType);
					else {
						// When editing, the existing id and type are carried over so the update
						// targets that record; in add mode only the type, taken from planType, is
						// set.
						b.setBeneficiaryId(fragment.beneficiary.getBeneficiaryId());
						b.setBeneficiaryTypeId(fragment.beneficiary.getBeneficiaryTypeId());
					}

					//Family id, or "OTHER" / "ESTATE"
					String sFamilyId = fragment.beneficiarySource.getSelectedId();
					// The selected id is either a dependant's family id or one of the markers
					// "OTHER" (names typed by hand) or "ESTATE" (no person, so contingent and
					// trustee are skipped below).
					boolean bOther = sFamilyId.equals("OTHER");
					boolean bEstate = sFamilyId.equals("ESTATE");
					b.setEeFamilyId(fragment.beneficiarySource.getSelectedId());
					if (bOther) {
						b.setFirstName(fragment.firstNameInput.getText().toString());
						b.setLastName(fragment.lastNameInput.getText().toString());
						b.setBirthdate(fragment.datePicker.getDateText());

						BeneficiaryEditable selection = fragment.beneficiarySource.getSelectedBeneficiary();
						if (selection != null)
							b.setRelationshipCodeId(selection.getRelationshipCodeId());
					} else {
						// For a listed dependant, name and relationship are copied from the
						// spinner entry whose full name is shown; if none matches, they stay
						// unset.
						BeneficiaryEditable selection = fragment.beneficiarySource.getSelectedBeneficiary();
						if (selection != null) {
							b.setFirstName(selection.getFirstName());
							b.setLastName(selection.getLastName());
							b.setRelationshipCodeId(selection.getRelationshipCodeId());

							//Reformat the birth date
							if (!selection.getBirthdate().isEmpty()) {
								// The stored text is read and rewritten in the same dd MMM yyyy
								// pattern with English month names, so the output does not depend
								// on the device locale, e.g. 5 March 1980 is sent as 05 Mar 1980.
								Date date = AppUtils.parseDate(selection.getBirthdate(), "dd MMM yyyy");
								SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
								b.setBirthdate(outputFormat.format(date));
							}
						}
					}

					b.setEditable(true);

					//Percentage
					String sPercentage = fragment.percentageInput.getText().toString();
					b.setPercentage(sPercentage);

					if (!bEstate) {

						//Optional contingent
						String sConFirstName = fragment.contingentFirstNameInput.getText().toString();
						String sConLastName = fragment.contingentLastNameInput.getText().toString();
						String sTrustee = fragment.trusteeInput.getText().toString();

						// Blank inputs are skipped, so those fields keep whatever the new
						// BeneficiaryEditable holds by default.
						if (!sTrustee.isEmpty())
							b.setTrusteeName(sTrustee);

						if (!sConFirstName.isEmpty())
							b.setContingentFirstName(sConFirstName);

						if (!sConLastName.isEmpty())
							b.setContingentLastName(sConLastName);
					}

					//Go
					new BeneficiarySaveTask(fragment, BeneficiarySaveTask.UPDATE).execute(b);
				}

				break;
			}
		}
	}
}
