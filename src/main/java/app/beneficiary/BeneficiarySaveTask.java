/*
 * Runs the beneficiary edit screen's network work off the main thread in one of three modes fixed
 * at construction. onPreExecute shows the loading dialog, doInBackground calls ContentManager to
 * delete, to reload the dependants list, or to update, and onPostExecute hides the dialog and
 * applies the result to the fragment. That result closes the screen after a successful save, shows
 * an error, or fills the form after a load. The dependants list is cached in
 * AppSession.dependents, and a successful save made while fragment.editing is false sets
 * PensionBeneficiaryFragment.refreshNeeded so the list screen knows changes were made.
 */
package app.beneficiary;

import android.os.AsyncTask;
import android.view.View;

import java.io.IOException;

import app.biometric.BiometricUtils;
import app.scheduling.FieldBinder;
import app.state.AppSession;
import app.strings.Strings;
import app.util2.AppUtils;
import listeners.SelectionListener;
import portal.aqua.entities.BeneficiaryEditable;
import portal.aqua.rest.ContentManager;

import retrofit2.HttpException;
import retrofit2.Response;

public final class BeneficiarySaveTask extends AsyncTask<Object, Void, Object> {

	/**
	 * The switch statements below test these values as the literals 0 and 1, and their default
	 * branch serves UPDATE and any other value.
	 */
	static final int DELETE = 0;
	static final int LOAD = 1;
	static final int UPDATE = 2;

	public final int mode;
	public final BeneficiaryEditFragment fragment;

	public BeneficiarySaveTask(BeneficiaryEditFragment fragment, int mode) {

		super();
		this.mode = mode;
		this.fragment = fragment;
	}

	@Override
	public final void onPreExecute() {

		// All three modes show the same loading dialog; onPostExecute hides it again in every
		// branch.
		switch (mode) {

			case 0: {//Delete

				AppUtils.showLoadingDialog(fragment.getActivity(), true);
				break;
			}

			case 1: {//Load

				AppUtils.showLoadingDialog(fragment.getActivity(), true);
				break;
			}

			default: {//Update

				AppUtils.showLoadingDialog(fragment.getActivity(), true);
				break;
			}
		}
	}

	@Override
	public final Object doInBackground(Object[] params) {

		switch (mode) {

			// Any exception, not only a network one, becomes false, which onPostExecute reports as
			// an upload error.
			case 0: {//Delete

				try {
					String eeClId = AppSession.userInfo.getEeClId();
					String beneficiaryId = (String)params[0];
					new ContentManager().deleteWorkingPensionBeneficiary(eeClId, beneficiaryId);
					return true;
				} catch (Exception ex) {
					return false;
				}
			}

			case 1: {//Load

				String eeClId = AppSession.userInfo.getEeClId();
				ContentManager cm = new ContentManager();

				// The list is fetched again when editing or when nothing is cached yet, otherwise
				// the cached list is reused. A failed fetch is swallowed, leaving the old value,
				// and true is returned either way.
				if (fragment.editing || AppSession.dependents == null) {
					try {
						AppSession.dependents = cm.getBeneficiariesDependents(eeClId);
					} catch (Exception ignore) { }
				}

				return true;
			}

			default: {//Update

				try {
					//Send
					String eeClId = AppSession.userInfo.getEeClId();
					BeneficiaryEditable beneficiary = (BeneficiaryEditable)params[0];
					return new ContentManager().updateWorkingPensionBeneficiary(eeClId, beneficiary);
				} catch (HttpException ex) {
					// An HTTP error status is turned into its Response so onPostExecute can tell
					// the status codes apart; an IO failure yields null, which falls to the
					// generic error.
					return ex.response();
				} catch (IOException ignored) {
					return null;
				}
			}
		}
	}

	@Override
	public final void onPostExecute(Object result) {

		switch (mode) {

			case 0: {//Delete

				boolean ok = (Boolean)result;
				AppUtils.showLoadingDialog(fragment.getActivity(), false);
				if (!ok) {
					BiometricUtils.showUploadError(null, fragment.getContext());
					break;
				}
				if (!fragment.editing)
					PensionBeneficiaryFragment.refreshNeeded = true;
				fragment.getActivity().getSupportFragmentManager().popBackStack();
				break;
			}

			case 1: {//Load

				boolean ok = (Boolean)result;
				AppUtils.showLoadingDialog(fragment.getActivity(), false);

				// sId is the family id of the beneficiary being edited, or null in add mode, and
				// the new spinner preselects it. Without cached dependants no spinner is built and
				// beneficiarySource keeps its previous value.
				String sId = fragment.beneficiary != null ? fragment.beneficiary.getEeFamilyId() : null;
				if (AppSession.dependents != null) {
					fragment.beneficiarySource = new BeneficiarySpinner(fragment.getContext(),
							fragment.typeSpinner, AppSession.dependents, sId);
					fragment.typeSpinner.setOnItemSelectedListener(new SelectionListener(4, fragment));
				}

				// The spinner is built before this step because the OTHER branch reads its
				// selection for the trustee check.
				if (sId != null) {
					if (sId.equals("OTHER")) {
						//Free-form beneficiary
						if (fragment.beneficiary != null) {
							fragment.firstNameInput.setText(fragment.beneficiary.getFirstName());
							fragment.lastNameInput.setText(fragment.beneficiary.getLastName());
							if (fragment.datePicker != null)
								fragment.datePicker.setDate(AppUtils.parseDate(fragment.beneficiary.getBirthdate(), "dd MMM yyyy"));
							fragment.newBeneficiaryLayout.setVisibility(View.VISIBLE);
							fragment.existingBeneficiaryLayout.setVisibility(View.GONE);
							if (fragment.beneficiarySource != null)
								fragment.updateTrusteeVisibility(AppUtils.parseDate(fragment.beneficiary.getBirthdate(), "dd MMM yyyy"),
										fragment.beneficiarySource.getSelectedBeneficiary());
						}
					} else {
						//Existing dependant
						fragment.updateForType(sId);
						fragment.firstLoad = false;
					}
				} else
					fragment.firstLoad = false;

				//Event listeners
				FieldBinder.bind(fragment.percentageInput, fragment.percentageLabel, fragment);
				FieldBinder.bind(fragment.firstNameInput, fragment.firstNameLabel, fragment);
				FieldBinder.bind(fragment.lastNameInput, fragment.lastNameLabel, fragment);
				FieldBinder.bind(fragment.birthDateInput, fragment.birthDateLabel, fragment);
				FieldBinder.bind(fragment.trusteeInput, fragment.trusteeLabel, fragment);

				//Update the submit button
				fragment.updateSubmitState();

				// In add mode there is no beneficiary, so the remaining fields stay blank and
				// loaded is not set.
				if (fragment.beneficiary != null) {

					//Populate the remaining fields with beneficiary data
					if (fragment.datePicker != null)
						fragment.datePicker.setDate(AppUtils.parseDate(fragment.beneficiary.getBirthdate(), "dd MMM yyyy"));
					else
						fragment.birthDateInput.setText(fragment.beneficiary.getBirthdate());
					fragment.contingentFirstNameInput.setText(fragment.beneficiary.getContingentFirstName());
					fragment.contingentLastNameInput.setText(fragment.beneficiary.getContingentLastName());
					fragment.percentageInput.setText(fragment.beneficiary.getPercentage());
					// The trustee row is revealed only for a non-empty saved trustee name;
					// otherwise its visibility is left unchanged.
					if (fragment.beneficiary.getTrusteeName() != null && !fragment.beneficiary.getTrusteeName().isEmpty()) {
						fragment.trusteeLayout.setVisibility(View.VISIBLE);
						fragment.trusteeInput.setText(fragment.beneficiary.getTrusteeName());
					}

					// A beneficiary marked not editable is shown with these inputs disabled and
					// both the action row and the submit button hidden.
					if (!fragment.beneficiary.isEditable()) {

						//Read-only
						fragment.typeSpinner.setEnabled(false);
						fragment.birthDateInput.setEnabled(false);
						fragment.contingentFirstNameInput.setEnabled(false);
						fragment.contingentLastNameInput.setEnabled(false);
						fragment.percentageInput.setEnabled(false);
						fragment.trusteeInput.setEnabled(false);
						fragment.actionLayout.setVisibility(View.GONE);
						fragment.submitButton.setVisibility(View.GONE);
					}

					fragment.loaded = true;
				}

				break;
			}

			default: {//Update

				Response response = (Response)result;
				AppUtils.showLoadingDialog(fragment.getActivity(), false);
				// Only 200 counts as success and closes the screen; 432 gets the dedicated message
				// below, and any other code, or a null response from an IO failure, goes to the
				// generic upload error.
				if (response != null && response.code() == 200) {
					//Flag changes for the list
					if (!fragment.editing)
						PensionBeneficiaryFragment.refreshNeeded = true;
					fragment.getActivity().getSupportFragmentManager().popBackStack();
				} else if (response != null && response.code() == 432) {
					//CSV injection rejected
					String title = Strings.get("cannotSave");
					String text = Strings.get("csvInjectionErrorMessage");
					BiometricUtils.showAlert(fragment.getContext(), title, text);
				} else
					BiometricUtils.showUploadError(response, fragment.getContext());
				break;
			}
		}
	}
}
