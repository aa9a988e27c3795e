/*
 * Runs one of three UI steps on a DependentFormFragment, chosen by kind, and each step first hides
 * the loading dialog. Kind 0 finishes the form: it creates both spinner adapters and copies an
 * existing dependent into the fields. It then locks most inputs outside add mode, binds the
 * required fields to their labels and ends with updateSubmitState. Kind 1 leaves the form by
 * popping the back stack, and any other kind only hides the dialog. It touches views, so Android
 * requires it to run on the main thread.
 */
package dependents;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.beneficiary.BeneficiarySpinner;
import app.scheduling.FieldBinder;
import app.strings.Strings;
import app.util2.AppUtils;

import portal.aqua.entities.Dependent;
import portal.aqua.entities.IdName;

public final class DependentFormTask implements Runnable {
    public final int kind;
    public final DependentFormFragment fragment;

    public DependentFormTask(DependentFormFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                DependentFormFragment fragment = this.fragment;
                AppUtils.showLoadingDialog(fragment.getActivity(), false);
                Context context = fragment.getContext();
                Dependent dependent = fragment.dependent;
                // Uses the dependent's relationship id when one exists; otherwise a lone option is
                // preselected, so one relationship gives its id and three give null, meaning no
                // preselection.
                String id = (dependent == null || fragment.dependent.getRelationship() == null) ? fragment.relationships.size() == 1 ? ((IdName) fragment.relationships.get(0)).getId() : null : fragment.dependent.getRelationship().getId();
                fragment.relationshipAdapter = new BeneficiarySpinner(context, fragment.relationshipSpinner, fragment.relationships, id, true);
                // Gender is preselected from the dependent's value when editing and left
                // unselected when adding.
                fragment.genderAdapter = new BeneficiarySpinner(context, fragment.genderSpinner, fragment.genders, fragment.dependent != null ? fragment.dependent.getGender() : null, false);
                if (fragment.dependent != null) {
                    fragment.firstNameField.setText(fragment.dependent.getFirstName());
                    fragment.middleNameField.setText(fragment.dependent.getMiddleName());
                    fragment.lastNameField.setText(fragment.dependent.getLastName());
                    fragment.birthDateField.setText(fragment.dependent.getBirthDate());
                    // Each stored date is parsed with the same dd MMM yyyy pattern the pickers
                    // format with, so the picker state matches the text placed in the field.
                    fragment.birthDatePicker.setDate(AppUtils.parseDate(fragment.dependent.getBirthDate(), "dd MMM yyyy"));
                    fragment.marriageDateField.setText(fragment.dependent.getMarriageDate());
                    fragment.marriageDatePicker.setDate(AppUtils.parseDate(fragment.dependent.getMarriageDate(), "dd MMM yyyy"));
                    fragment.breakupDateField.setText(fragment.dependent.getBreakupDate());
                    fragment.breakupDatePicker.setDate(AppUtils.parseDate(fragment.dependent.getBreakupDate(), "dd MMM yyyy"));
                }
                // Birth and marriage dates can be picked only in add mode; in edit mode the icon
                // buttons lose their glyphs and the inputs lose their backgrounds, so they read as
                // plain text.
                if (fragment.addMode) {
                    fragment.birthDateField.setOnClickListener(new DatePickerClickListener(fragment, context, 0));
                    fragment.birthDateButton.setOnClickListener(new DatePickerClickListener(fragment, context, 1));
                    fragment.marriageDateField.setOnClickListener(new DatePickerClickListener(fragment, context, 2));
                    fragment.marriageDateButton.setOnClickListener(new DatePickerClickListener(fragment, context, 3));
                } else {
                    fragment.birthDateButton.setText("");
                    fragment.marriageDateButton.setText("");
                    fragment.firstNameField.setBackground(null);
                    fragment.middleNameField.setBackground(null);
                    fragment.lastNameField.setBackground(null);
                    fragment.birthDateField.setBackground(null);
                    fragment.marriageDateField.setBackground(null);
                    fragment.relationshipSpinner.setBackground(null);
                    fragment.genderSpinner.setBackground(null);
                }
                // Every input except the breakup date follows addMode, so an existing dependent's
                // details cannot be typed over.
                fragment.firstNameField.setEnabled(fragment.addMode);
                fragment.middleNameField.setEnabled(fragment.addMode);
                fragment.lastNameField.setEnabled(fragment.addMode);
                fragment.birthDateField.setEnabled(fragment.addMode);
                fragment.marriageDateField.setEnabled(fragment.addMode);
                fragment.relationshipSpinner.setEnabled(fragment.addMode);
                fragment.genderSpinner.setEnabled(fragment.addMode);
                // Breakup date listeners are attached in both modes, which leaves it the one date
                // still pickable for an existing dependent.
                fragment.breakupDateField.setOnClickListener(new DatePickerClickListener(fragment, context, 4));
                fragment.breakupDateButton.setOnClickListener(new DatePickerClickListener(fragment, context, 5));
                // An existing dependent who is not a spouse gets a generic title instead of the
                // edit title set in onCreateView.
                if (!fragment.addMode && !fragment.relationshipAdapter.isSpouseSelected()) {
                    fragment.titleView.setText(Strings.get("dependent"));
                }
                // Relationship, first name, last name, birth date and marriage date are bound with
                // their labels and the fragment; middle name, gender and breakup date are not
                // bound.
                FieldBinder.bindSpinner(fragment.relationshipSpinner, fragment.relationshipLabel, fragment);
                FieldBinder.bind(fragment.firstNameField, fragment.firstNameLabel, fragment);
                FieldBinder.bind(fragment.lastNameField, fragment.lastNameLabel, fragment);
                FieldBinder.bind(fragment.birthDateField, fragment.birthDateLabel, fragment);
                FieldBinder.bind(fragment.marriageDateField, fragment.marriageDateLabel, fragment);
                // Comes last because it needs relationshipAdapter from above and the field values
                // just set.
                fragment.updateSubmitState();
                return;
            case 1:
                Fragment fragment2 = this.fragment;
                AppUtils.showLoadingDialog(fragment2.getActivity(), false);
                // Popping the back stack returns to whichever screen opened the form.
                fragment2.getActivity().getSupportFragmentManager().popBackStack();
                return;
            default:
                AppUtils.showLoadingDialog(this.fragment.getActivity(), false);
                return;
        }
    }
}
