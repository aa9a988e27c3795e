/*
 * Applies background results to the fragment on the main thread, chosen by mode. LOAD_DATA hides
 * the loading dialog and shows or hides the other-coverage section. It then builds the six spinner
 * adapters from the downloaded lists with their preselected ids, prefills an existing dependent,
 * wires the date fields and field binders, and runs the first validation. DELETE and SUBMIT hide
 * the dialog and pop the fragment off the back stack; any other mode only hides the dialog.
 */
package app.dependent;

import android.content.Context;
import android.view.View;

import app.beneficiary.BeneficiarySpinner;
import app.scheduling.FieldBinder;
import app.state.AppSession;
import app.util2.AppUtils;

import listeners.SelectionListener;

import portal.aqua.entities.IdName;

public final class DependentUiUpdate implements Runnable {
    
    public final int mode;
    public final DependentFragment fragment;

    final static int LOAD_DATA = 0;
    final static int DELETE = 1;
    final static int SUBMIT = 2;
    final static int DISPLAY_PROGRESS = 3;
    
    public DependentUiUpdate(
            final DependentFragment fragment,
            final int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        final Context context;
        switch(mode) {
        case DependentUiUpdate.LOAD_DATA: // show the data loaded by the background thread
            AppUtils.showLoadingDialog(fragment.getActivity(), false);
            // This context goes to every adapter and date listener, and DateClickListener later
            // casts it to Activity.
            context = fragment.getContext();
            // This is the same test hasOtherCoverage applies, so a hidden section never counts as
            // other coverage.
            if (fragment.hasCobSupport && AppSession.menu.allowCOB()) {
                fragment.otherCoverageLayout.setVisibility(View.VISIBLE);
            } else {
                fragment.otherCoverageLayout.setVisibility(View.GONE);
            }
            
            // An existing dependent's relationship is preselected first. For a new one, a list of
            // exactly one option selects it: a single option with id X gives X. Two options, or a
            // null list after a failed fetch, leave nothing preselected.
            String selectedId = null;
            if (fragment.dependentInfo != null
                    && fragment.dependentInfo.getRelationship() != null) {
                selectedId = fragment.dependentInfo.getRelationship().getId();
            } else if (fragment.relationshipOptions != null && fragment.relationshipOptions.size() == 1) {
                selectedId = ((IdName) fragment.relationshipOptions.get(0)).getId();
            }
            fragment.relationshipSpinnerAdapter = new BeneficiarySpinner(
                    context,
                    fragment.relationshipSpinner,
                    fragment.relationshipOptions,
                    selectedId,
                    true);
            // Gender is preselected only in edit mode; a new dependent starts with null.
            fragment.genderSpinnerAdapter = new BeneficiarySpinner(
                    context, 
                    fragment.genderSpinner,
                    fragment.genderOptions,
                    (fragment.dependentInfo != null)
                            ? fragment.dependentInfo.getGenderId()
                            : null,
                    false);

            // New dependents start every coverage spinner at "NONE", which does not start with
            // "NEW_", so hasOtherCoverage begins false.
            fragment.dentalCoverageAdapter = new BeneficiarySpinner(
                    context, 
                    fragment.dentalCoverageSpinner,
                    fragment.otherDentalOptions,
                    (fragment.dependentInfo != null)
                            ? fragment.dependentInfo.getOtherDentalCoverageId()
                            : "NONE",
                    true);
            fragment.medicalCoverageAdapter = new BeneficiarySpinner(
                    context,
                    fragment.medicalCoverageSpinner,
                    fragment.otherMedicalOptions,
                    (fragment.dependentInfo != null)
                            ? fragment.dependentInfo.getOtherMedicalCoverageId()
                            : "NONE",
                    true);
            fragment.drugCoverageAdapter = new BeneficiarySpinner(
                    context, 
                    fragment.drugCoverageSpinner,
                    fragment.otherDrugOptions,
                    (fragment.dependentInfo != null)
                            ? fragment.dependentInfo.getOtherDrugCoverageId()
                            : "NONE",
                    true);
            fragment.visionCoverageAdapter = new BeneficiarySpinner(
                    context, 
                    fragment.visionCoverageSpinner,
                    fragment.otherVisionOptions,
                    (fragment.dependentInfo != null)
                            ? fragment.dependentInfo.getOtherVisionCoverageId()
                            : "NONE",
                    true);

            // Both the text fields and the pickers are set, because validation reads the pickers'
            // hasDate flags rather than the text. Dates are parsed with the pickers' "dd MMM yyyy"
            // pattern.
            if (fragment.dependentInfo != null) {
                // update pre-existing inputs if beneficiary is not being added
                fragment.firstNameInput.setText(fragment.dependentInfo.getFirstName());
                fragment.middleNameInput.setText(fragment.dependentInfo.getMiddleName());
                fragment.lastNameInput.setText(fragment.dependentInfo.getLastName());
                fragment.birthDateInput.setText(fragment.dependentInfo.getBirthdate());
                fragment.birthDatePicker.setDate(AppUtils.parseDate(
                        fragment.dependentInfo.getBirthdate(), "dd MMM yyyy"));
                fragment.otherParentalBirthdateInput.setText(fragment.dependentInfo.getOtherCoverageBirthdate());
                fragment.otherParentalBirthdatePicker.setDate(AppUtils.parseDate(
                        fragment.dependentInfo.getOtherCoverageBirthdate(), "dd MMM yyyy"));
            }
            
            // Each input shares a picker with its icon. The birth-date input passes 0 and its icon
            // DATE_PICKER, and both open the birth-date picker. The other-parent input passes
            // OTHER_PARENT_DATE_PICKER and its icon 3, and both reach the other-parent picker.
            fragment.birthDateInput.setOnClickListener(new DateClickListener(
                    fragment, context, 0));
            fragment.birthDateIcon.setOnClickListener(new DateClickListener(
                    fragment, context, DateClickListener.DATE_PICKER));
            fragment.otherParentalBirthdateInput.setOnClickListener(new DateClickListener(
                    fragment, context, DateClickListener.OTHER_PARENT_DATE_PICKER));
            fragment.otherParentalBirthdateIcon.setOnClickListener(new DateClickListener(
                    fragment, context, 3));
            

            //bind the relationship spinner to its label
            FieldBinder.bindSpinner(fragment.relationshipSpinner, fragment.relationshipLabel, fragment);
            
            //bind the required inputs to their labels
            FieldBinder.bind(fragment.firstNameInput, fragment.firstNameLabel, fragment);
            FieldBinder.bind(fragment.lastNameInput, fragment.lastNameLabel, fragment);
            FieldBinder.bind(fragment.birthDateInput, fragment.birthDateLabel, fragment);
            FieldBinder.bind(fragment.otherParentalBirthdateInput,
                    fragment.otherParentalBirthdateLabel, fragment);
            
            // Must follow the adapter creation and prefill above, since it dereferences the
            // adapters and reads the prefilled fields and pickers.
            fragment.refreshCoverageState();
            
            fragment.dentalCoverageSpinner.setOnItemSelectedListener(new SelectionListener(1, fragment));
            fragment.medicalCoverageSpinner.setOnItemSelectedListener(new SelectionListener(1, fragment));
            fragment.drugCoverageSpinner.setOnItemSelectedListener(new SelectionListener(1, fragment));
            fragment.visionCoverageSpinner.setOnItemSelectedListener(new SelectionListener(1, fragment));
            break;
            
        // Both DELETE and SUBMIT close the form by popping the back stack after hiding the dialog.
        case DependentUiUpdate.DELETE: // dependent deleted
            AppUtils.showLoadingDialog(fragment.getActivity(), false);
            fragment.getActivity().getSupportFragmentManager().popBackStack();
            break;

        case DependentUiUpdate.SUBMIT: // dependent submitted
            AppUtils.showLoadingDialog(fragment.getActivity(), false);
            fragment.getActivity().getSupportFragmentManager().popBackStack();
            break;

        // Reached by DISPLAY_PROGRESS, which DependentTask posts from its finally blocks, and by
        // any unknown mode.
        default: // hide the progress dialog
            AppUtils.showLoadingDialog(fragment.getActivity(), false);
            break;
        }
    }
}
