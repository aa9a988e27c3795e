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

/**
 * Spinner handler chosen by type, like ClickActionListener. Types 7 and above go to the default
 * case and expect a ProofFragment target.
 */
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
                // Only a change of period reloads, and the first selection always does because
                // selectedPeriodId starts null. A null period id is stored but loads nothing.
                if (fragment.selectedPeriodId == null || !fragment.selectedPeriodId.equals(timePeriodId)) {
                    fragment.selectedPeriodId = timePeriodId;
                    if (timePeriodId != null) {
                        new OverpaymentsLoadTask(fragment, 1).execute(new String[]{fragment.selectedPeriodId});
                    }
                }
                return;
            case 1:
                DependentFragment fragment3 = (DependentFragment) this.target;
                boolean hasOther = fragment3.hasOtherCoverage();
                fragment3.coverageLayout.setVisibility(hasOther ? View.VISIBLE : View.GONE);
                if (!hasOther) {
                    fragment3.otherParentalBirthdatePicker.setDate(null);
                }
                return;
            case 2:
                // AdapterView.INVALID_POSITION (-1) never reaches the drop-down list, and a
                // missing list view is skipped.
                if (position != -1) {
                    ListPopupWindow popup = (ListPopupWindow) this.target;
                    if (popup.getListView() != null) {
                        popup.setSelection(position);
                    }
                }
                return;
            case 3:
                BeneficiaryFragment fragment2 = (BeneficiaryFragment) this.target;
                // The first selection after loading only clears the flag, so the selection made
                // while loading doesn't re-run applyRelationship. Later picks apply it. Case 4
                // works the same way with updateForType.
                if (fragment2.isLoaded) {
                    fragment2.isLoaded = false;
                } else {
                    fragment2.applyRelationship(fragment2.relationshipAdapter.getSelectedId());
                }
                return;
            case 4:
                BeneficiaryEditFragment fragment4 = (BeneficiaryEditFragment) this.target;
                if (fragment4.loaded) {
                    fragment4.loaded = false;
                } else {
                    fragment4.updateForType(fragment4.beneficiarySource.getSelectedId());
                }
                return;
            case 5:
                WorkHistoryFragment fragment5 = (WorkHistoryFragment) this.target;
                fragment5.selectedIndex = position;
                fragment5.pageMarkers[4] = position;
                return;
            case 6:
                CobFormFragment fragment6 = (CobFormFragment) this.target;
                fragment6.cobTypeId = fragment6.planHolderPicker.getSelectedId();
                if (fragment6.cobTypeSpinner.getSelectedItemPosition() != 0) {
                    fragment6.planHolderLabel.setTextColor(Color.GRAY);
                }
                BeneficiarySpinner planHolderPicker = fragment6.planHolderPicker;
                // If no id is "OTHER-PARENTAL", lastIndexOf gives -1. That then matches only when
                // the spinner has no selection.
                int otherParentalIndex = planHolderPicker.ids.lastIndexOf("OTHER-PARENTAL");
                if (planHolderPicker.spinner.getSelectedItemPosition() == otherParentalIndex) {
                    fragment6.birthdateContainer.setVisibility(View.VISIBLE);
                } else {
                    // Hiding the birthdate also clears the picker and the text, so a stale date
                    // can't be submitted with another plan holder.
                    fragment6.birthdateContainer.setVisibility(View.GONE);
                    fragment6.birthdatePicker.setDate(null);
                    fragment6.birthdateInput.setText("");
                }
                return;
            default:
                ProofFragment proofFragment = (ProofFragment) this.target;
                proofFragment.setSubmitEnabled(proofFragment.canSubmit());
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        switch (this.type) {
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
            case 6:
                CobFormFragment fragment6 = (CobFormFragment) this.target;
                fragment6.birthdateContainer.setVisibility(View.GONE);
                fragment6.birthdatePicker.setDate(null);
                fragment6.birthdateInput.setText("");
            // Case 6 falls through to case 5's return after clearing the birthdate.
            case 5:
                return;
            default:
                ProofFragment proofFragment = (ProofFragment) this.target;
                proofFragment.setSubmitEnabled(proofFragment.canSubmit());
                return;
        }
    }
}
