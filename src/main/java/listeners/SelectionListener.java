/*
 * Reacts to spinner and list selections on several screens, with the type choosing the target
 * class and the reaction. A selection may start a data load, show or hide dependent form fields,
 * pass the position to a popup, or re-check whether a form can be submitted. onNothingSelected
 * resets some types and ignores others. Types without a case of their own, in both methods, treat
 * the target as a ProofFragment.
 */
package listeners;

import app.dependent.DependentFragment;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.ListPopupWindow;

import app.beneficiary.BeneficiaryFragment;
import app.beneficiary.BeneficiarySpinner;
import app.beneficiary.BeneficiaryEditFragment;

import app.workhistory.WorkHistoryFragment;

import app.cob.CobFormFragment;

import nortero.ProofFragment;

import portal.aqua.entities.OverpaymentPeriod;

public final class SelectionListener implements AdapterView.OnItemSelectedListener {

    public final int type;
    public final Object target;

    public SelectionListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    // Ignore selection handlers
    private void ignoreSelectionA(AdapterView<?> parent) {
    }

    private void ignoreSelectionB(AdapterView<?> parent) {
    }

    private void ignoreSelectionC(AdapterView<?> parent) {
    }

    private void ignoreSelectionD(AdapterView<?> parent) {
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (this.type) {
            case 0:
                OverpaymentsFragment fragment = (OverpaymentsFragment) this.target;
                String timePeriodId = ((OverpaymentPeriod) fragment.periods.get(position)).getTimePeriodId();
                // Reloads only when the period id changes, so choosing the current period again
                // does nothing; a null id is stored but starts no load.
                if (fragment.selectedPeriodId == null || !fragment.selectedPeriodId.equals(timePeriodId)) {
                    fragment.selectedPeriodId = timePeriodId;
                    if (timePeriodId != null) {
                        new OverpaymentsLoadTask(fragment, 1).execute(new String[]{fragment.selectedPeriodId});
                    }
                }
                return;
            case 1:
                DependentFragment dependentFragment = (DependentFragment) this.target;
                // Hiding the coverage fields also clears their birthdate, so no value stays behind
                // in a hidden field.
                boolean hasOther = dependentFragment.hasOtherCoverage();
                dependentFragment.coverageLayout.setVisibility(hasOther ? View.VISIBLE : View.GONE);
                if (!hasOther) {
                    dependentFragment.otherParentalBirthdatePicker.setDate(null);
                }
                return;
            case 2:
                // An invalid position never reaches the drop-down list, and a missing list view is
                // skipped.
                if (position != AdapterView.INVALID_POSITION) {
                    ListPopupWindow popup = (ListPopupWindow) this.target;
                    if (popup.getListView() != null) {
                        popup.setSelection(position);
                    }
                }
                return;
            case 3:
                BeneficiaryFragment beneficiaryFragment = (BeneficiaryFragment) this.target;
                // When isLoaded is set, this one event is skipped and the flag is cleared, so only
                // the following selections apply the chosen relationship. Case 4 does the same
                // with loaded and updateForType.
                if (beneficiaryFragment.isLoaded) {
                    beneficiaryFragment.isLoaded = false;
                } else {
                    beneficiaryFragment.applyRelationship(beneficiaryFragment.relationshipAdapter.getSelectedId());
                }
                return;
            case 4:
                BeneficiaryEditFragment beneficiaryEditFragment = (BeneficiaryEditFragment) this.target;
                if (beneficiaryEditFragment.loaded) {
                    beneficiaryEditFragment.loaded = false;
                } else {
                    beneficiaryEditFragment.updateForType(beneficiaryEditFragment.beneficiarySource.getSelectedId());
                }
                return;
            case 5:
                WorkHistoryFragment workHistoryFragment = (WorkHistoryFragment) this.target;
                // The position is stored twice, so pageMarkers must have at least five slots.
                workHistoryFragment.selectedIndex = position;
                workHistoryFragment.pageMarkers[4] = position;
                return;
            case 6:
                CobFormFragment cobFormFragment = (CobFormFragment) this.target;
                // cobTypeId is taken from the plan holder picker, and the label turns gray once
                // the type spinner is off its first item.
                cobFormFragment.cobTypeId = cobFormFragment.planHolderPicker.getSelectedId();
                if (cobFormFragment.cobTypeSpinner.getSelectedItemPosition() != 0) {
                    cobFormFragment.planHolderLabel.setTextColor(Color.GRAY);
                }
                BeneficiarySpinner planHolderPicker = cobFormFragment.planHolderPicker;
                // The birthdate fields show only for the last OTHER-PARENTAL id. If the list has
                // no such id, lastIndexOf gives -1, which the selected position does not match, so
                // the fields are hidden and cleared.
                int otherParentalIndex = planHolderPicker.ids.lastIndexOf("OTHER-PARENTAL");
                if (planHolderPicker.spinner.getSelectedItemPosition() == otherParentalIndex) {
                    cobFormFragment.birthdateContainer.setVisibility(View.VISIBLE);
                } else {
                    cobFormFragment.birthdateContainer.setVisibility(View.GONE);
                    cobFormFragment.birthdatePicker.setDate(null);
                    cobFormFragment.birthdateInput.setText("");
                }
                return;
            default:
                // Re-checks whether the proof form can be submitted on every selection.
                ProofFragment proofFragment = (ProofFragment) this.target;
                proofFragment.setSubmitEnabled(proofFragment.canSubmit());
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        switch (this.type) {
            // Types 0, 1, 2 and 5 do nothing when the selection is lost.
            case 0:
            case 1:
            case 2:
                break;
            case 3:
                ((BeneficiaryFragment) this.target).applyRelationship(null);
                break;
            case 4:
                ((BeneficiaryEditFragment) this.target).updateForType(null);
                return;
            // Clears the birthdate fields as a deselection would, then falls through to case 5's
            // return.
            case 6:
                CobFormFragment cobFormFragment = (CobFormFragment) this.target;
                cobFormFragment.birthdateContainer.setVisibility(View.GONE);
                cobFormFragment.birthdatePicker.setDate(null);
                cobFormFragment.birthdateInput.setText("");
            case 5:
                return;
            default:
                // As on selection, losing it re-checks whether the proof form can be submitted.
                ProofFragment proofFragment = (ProofFragment) this.target;
                proofFragment.setSubmitEnabled(proofFragment.canSubmit());
                return;
        }
    }
}
