/*
 * Reacts to selections on the claim submit form's spinners, chosen by spinnerId, and updates
 * ClaimSubmitFragment's static views and flags. Ids 0 and 4 load the services for the chosen
 * subgroup through BackgroundTask, or clear and disable the service spinner when the first entry
 * is chosen. Id 1 shows or hides the treatment-length field according to the chosen coverage code.
 * Each branch recolors its label using a hasLoaded flag and only then sets that flag true, so only
 * the first call for a spinner passes false.
 */
package adjudication;

import android.view.View;
import android.widget.AdapterView;

import app.strings.Strings;
import hsa.ui.BackgroundTask;
import portal.aqua.entities.ClaimSubGroup;
import portal.aqua.entities.CoverageCode;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

	public final int spinnerId;

	public SpinnerSelectionListener(int spinnerId) {
		this.spinnerId = spinnerId;
	}

	/**
	 * Only spinner 1 reacts here: it hides the treatment-length field and clears
	 * hasTreatmentLength.
	 */
	public void onNothingSelected(AdapterView parent) {
		switch(this.spinnerId) {
			case 0:
			case 4:
			case 5:
			default:
				break;
			case 1:
				ClaimSubmitFragment.hasTreatmentLength = false;
				ClaimSubmitFragment.treatmentLengthLayout.setVisibility(View.GONE);
				break;
		}
	}

	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		switch(this.spinnerId) {
		 case 0:
		 case 4:
				ClaimSubGroup subGroup;
				// Spinner position p maps to collection index p - 1, because position 0 is an
				// entry outside the collection. For example, position 3 picks index 2.
				if (position > 0) {
					subGroup = (ClaimSubGroup) ClaimSubmitFragment.subGroupResponse.getCollection().get(position - 1);
					(new BackgroundTask()).execute(new String[]{subGroup.getCategoryId()});
				} else {
					ClaimSubmitFragment.serviceList.clear();
					ClaimSubmitFragment.serviceAdapter.notifyDataSetChanged();
					ClaimSubmitFragment.serviceSpinner.setEnabled(false);
				}

				// The flag passed here is the value from before this selection, so it is false
				// only the first time.
				ClaimSubmitFragment.updateSpinnerLabelColor(
						ClaimSubmitFragment.typeSpinner,
						ClaimSubmitFragment.serviceTypeLabel,
						ClaimSubmitFragment.hasLoadedTypes
				);
				ClaimSubmitFragment.hasLoadedTypes = true;
				return;
			case 1:
				ClaimSubmitFragment.updateSpinnerLabelColor(ClaimSubmitFragment.serviceSpinner, ClaimSubmitFragment.coverageLabel, ClaimSubmitFragment.hasLoadedServices);
				ClaimSubmitFragment.hasLoadedServices = true;
				// The length field is shown only when the collection exists, position is at least
				// 1, the entry is non-null and getService is true. Otherwise the field is hidden
				// and its input is reset to 1.
				if (ClaimSubmitFragment.coverageResponse != null && ClaimSubmitFragment.coverageResponse.getCollection() != null && position - 1 >= 0 && ClaimSubmitFragment.coverageResponse.getCollection().get(position - 1) != null && ((CoverageCode) ClaimSubmitFragment.coverageResponse.getCollection().get(position - 1)).getService()) {
					ClaimSubmitFragment.hasTreatmentLength = true;
					String unitLabel;
					// Null units fall back to the "days" label. Otherwise the units value itself
					// is looked up as a strings key.
					if (((CoverageCode) ClaimSubmitFragment.coverageResponse.getCollection().get(position - 1)).getUnits() == null) {
						unitLabel = Strings.get("days");
					} else {
						unitLabel = Strings.get(((CoverageCode) ClaimSubmitFragment.coverageResponse.getCollection().get(position - 1)).getUnits());
					}

					ClaimSubmitFragment.treatmentLengthLabel.setText(Strings.get("lengthOfTreatment") + " (" + unitLabel + ")");
					// treatmentLengthEdited skips the reset once and is then cleared, so the next
					// selection resets the input. String.format uses the default locale, so the
					// decimal separator follows it.
					if (ClaimSubmitFragment.treatmentLengthEdited) {
						ClaimSubmitFragment.treatmentLengthEdited = false;
					} else {
						ClaimSubmitFragment.treatmentLengthInput.setText(String.format("%.2f", 1.0D));
					}

					ClaimSubmitFragment.treatmentLengthLayout.setVisibility(View.VISIBLE);
				} else {
					ClaimSubmitFragment.hasTreatmentLength = false;
					ClaimSubmitFragment.treatmentLengthLayout.setVisibility(View.GONE);
					ClaimSubmitFragment.treatmentLengthInput.setText(String.format("%.2f", 1.0D));
				}
				break;
			case 2:
				// Ids 2, 3 and any unlisted id only recolor the detail label. Id 5 recolors the
				// coverage label without any treatment-length handling.
				ClaimSubmitFragment.updateSpinnerLabelColor(ClaimSubmitFragment.detailSpinner, ClaimSubmitFragment.detailLabel, ClaimSubmitFragment.hasLoadedDetails);
				ClaimSubmitFragment.hasLoadedDetails = true;
				return;
			case 3:
				ClaimSubmitFragment.updateSpinnerLabelColor(ClaimSubmitFragment.detailSpinner, ClaimSubmitFragment.detailLabel, ClaimSubmitFragment.hasLoadedDetails);
				ClaimSubmitFragment.hasLoadedDetails = true;
				return;
			case 5:
				ClaimSubmitFragment.updateSpinnerLabelColor(ClaimSubmitFragment.serviceSpinner, ClaimSubmitFragment.coverageLabel, ClaimSubmitFragment.hasLoadedServices);
				ClaimSubmitFragment.hasLoadedServices = true;
				return;
			default:
				ClaimSubmitFragment.updateSpinnerLabelColor(ClaimSubmitFragment.detailSpinner, ClaimSubmitFragment.detailLabel, ClaimSubmitFragment.hasLoadedDetails);
				ClaimSubmitFragment.hasLoadedDetails = true;
				return;
		}

	}

	private final void idleTypeSpinner(AdapterView parent) {}

	private final void idleServiceSpinner(AdapterView parent) {}

	private final void idleDetailSpinner(AdapterView parent) {}

	private final void idleAltTypeSpinner(AdapterView parent) {}

	private final void idleAltServiceSpinner(AdapterView parent) {}

	private final void idleAltDetailSpinner(AdapterView parent) {}


}
