/*
 * Handles spinner changes on a beneficiary edit form: every selection or deselection asks the
 * fragment to recompute its submit state. In any mode other than 0, a selection also clears the
 * form fields that do not apply to the relationship chosen in relationshipPicker.
 */
package app.util2;

import android.view.View;
import android.widget.AdapterView;

import app.messages2.BeneficiaryEditFragment;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final BeneficiaryEditFragment fragment;
    /**
     * 0 means recompute the submit state only; any other value also clears fields on selection.
     */
    public final int mode;

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int i, long l) {
        switch(mode) {
            case 0:
                // updateSubmitState runs before any field is cleared, in both branches.
                fragment.updateSubmitState();
                break;
            default:
                BeneficiaryEditFragment fragment = this.fragment;
                fragment.updateSubmitState();
                // ESTATE clears the person's names, birth date and picker date, both trustee
                // names, and resets the trustee relationship spinner to its first item.
                if (fragment.relationshipPicker.getSelectedId().equals("ESTATE")) {
                    fragment.firstName.setText("");
                    fragment.lastName.setText("");
                    fragment.birthDate.setText("");
                    fragment.birthDatePicker.setDate(null);
                    fragment.trusteeFirstName.setText("");
                    fragment.trusteeLastName.setText("");
                    fragment.trusteeRelationshipPicker.spinner.setSelection(0);
                } else if (fragment.relationshipPicker.getSelectedId().equals("CHARITY")) {
                    fragment.firstName.setText("");
                    fragment.birthDate.setText("");
                    fragment.birthDatePicker.setDate(null);
                    fragment.trusteeFirstName.setText("");
                    fragment.trusteeLastName.setText("");
                    fragment.trusteeRelationshipPicker.spinner.setSelection(0);
                }
        }

    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        // Both branches do the same thing, so a deselection never clears fields in any mode.
        switch(mode) {
            case 0:
                fragment.updateSubmitState();
                break;
            default:
                fragment.updateSubmitState();
        }
    }

    public SpinnerSelectionListener(BeneficiaryEditFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }
}
