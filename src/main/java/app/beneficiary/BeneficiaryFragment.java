/*
 * Backs the beneficiary add/edit form: onCreateView binds the views, sets labels, wires the
 * buttons and the birth-date picker, then starts BeneficiaryTask in mode 1 to load dependents.
 * When that load finishes, the task builds the relationship spinner and fills the form; after
 * that, relationship changes flow through applyRelationship and showExistingBeneficiary. Two rules
 * are recomputed as inputs change. updateTrusteeVisibility shows the trustee row for a birth date
 * under the relationship's age limit, and updateSubmitButton sets the submit button's alpha, which
 * BeneficiaryClickListener reads as the form's validity. The task and listener classes read and
 * write the public fields directly.
 */
package app.beneficiary;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Date;

import app.util2.AppUtils;
import app.util2.BeneficiaryView;
import app.util2.DatePickerHelper;
import app.strings.Strings;
import app.providers.DispatchClickListener;
import hsa.ui.InfoClickListener;

import portal.aqua.entities.BeneficiaryEditable;
import portal.aqua.portal.App;
import portal.aqua.portal.R;

public class BeneficiaryFragment extends Fragment implements BeneficiaryView {
    public TextView titleLabel;
    public Spinner relationshipSpinner;
    /**
     * Null until the load task has a dependents list; it is then built from
     * AppSession.beneficiariesDependents with the loaded family id.
     */
    public BeneficiarySpinner relationshipAdapter;
    public EditText firstNameInput;
    public EditText lastNameInput;
    public TextView birthDateLabel;
    public EditText birthDateInput;
    public LinearLayout contingentFirstLayout;
    public TextView contingentFirstLabel;
    public EditText contingentFirstInput;
    public LinearLayout contingentLastLayout;
    public TextView contingentLastLabel;
    public EditText contingentLastInput;
    public TextView percentageLabel;
    public EditText percentageInput;
    public Button deleteButton;
    public Button cancelButton;
    public Button submitButton;
    public LinearLayout buttonsLayout;
    public TextView relationshipLabel;
    public TextView relationshipValue;
    public TextView firstNameValue;
    public TextView lastNameValue;
    public TextView birthDateHeader;
    public TextView birthDateValue;
    public TextView firstNameSummary;
    public TextView lastNameSummary;
    public LinearLayout newBeneficiaryLayout;
    public LinearLayout existingBeneficiaryLayout;
    public TextView firstNameLabel;
    public TextView lastNameLabel;
    public LinearLayout trusteeLayout;
    public TextView trusteeLabel;
    public EditText trusteeNameInput;
    public TextView beneficiaryLabel;
    public TextView contingentRelationLabel;
    public LinearLayout contingentRelationLayout;
    public TextView percentageHint;
    public TextView trusteeHint;
    /**
     * When true, the load task always refetches the dependents list, and a successful save or
     * delete does not set BeneficiariesFragment.hasUnsavedChanges.
     */
    public boolean isExisting = false;
    /**
     * Add mode hides the buttons layout, leaves the delete button without a listener, and takes
     * the new record's type id from familyType.
     */
    public boolean isAddMode = false;
    /**
     * PENSION or WELFARE picks the add-mode title; other values keep the default title.
     */
    public String familyType = "";
    /**
     * The record being edited, or null when adding; several paths treat null as a new beneficiary.
     */
    public BeneficiaryEditable beneficiary = null;
    /**
     * Stays null when an existing, non-editable beneficiary is shown; in that case the load task
     * writes the raw birth date into the input instead.
     */
    public DatePickerHelper birthDatePicker = null;
    /**
     * While true, the next applyRelationship call for OTHER leaves the inputs alone and only
     * clears the flag, so fields prefilled from a loaded OTHER beneficiary survive that first
     * OTHER pass; the load task clears it directly for any other case.
     */
    public boolean skipFirstReset = true;
    public boolean isLoaded = false;


    @Override
    public final void setValid(boolean fromScroll) {
        this.updateSubmitButton();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View nativeView = inflater.inflate(R.layout.fragment_beneficiary_edit, container, false);
        this.titleLabel = nativeView.findViewById(R.id.beneficiary_title_label);
        this.beneficiaryLabel = nativeView.findViewById(R.id.beneficiary_label);
        this.relationshipSpinner = nativeView.findViewById(R.id.relationship_spinner);
        this.firstNameLabel = nativeView.findViewById(R.id.first_name_label);
        this.firstNameInput = nativeView.findViewById(R.id.first_name_input);
        this.lastNameLabel = nativeView.findViewById(R.id.last_name_label);
        this.lastNameInput = nativeView.findViewById(R.id.last_name_input);
        this.trusteeLayout = nativeView.findViewById(R.id.trustee_layout);
        this.trusteeLabel = nativeView.findViewById(R.id.trustee_label);
        this.trusteeNameInput = nativeView.findViewById(R.id.trustee_name_input);
        this.contingentRelationLabel =  nativeView.findViewById(R.id.contingent_relation_label);
        this.contingentFirstLabel = nativeView.findViewById(R.id.contingent_first_label);
        this.contingentFirstInput = nativeView.findViewById(R.id.contingent_first_input);
        this.contingentLastLabel = nativeView.findViewById(R.id.contingent_last_label);
        this.contingentLastInput = nativeView.findViewById(R.id.contingent_last_input);
        this.percentageLabel = nativeView.findViewById(R.id.percentage_label);
        this.percentageInput = nativeView.findViewById(R.id.percentage_input);
        this.birthDateLabel = nativeView.findViewById(R.id.birthdate_label);
        this.birthDateInput = nativeView.findViewById(R.id.birth_date_input);
        this.contingentRelationLayout = nativeView.findViewById(R.id.contingent_relation_layout);
        this.percentageHint = nativeView.findViewById(R.id.percentage_hint);
        this.trusteeHint = nativeView.findViewById(R.id.trustee_hint);
        this.newBeneficiaryLayout = nativeView.findViewById(R.id.new_beneficiary_layout);
        this.existingBeneficiaryLayout = nativeView.findViewById(R.id.existing_beneficiary_layout);
        this.firstNameSummary = nativeView.findViewById(R.id.first_name_summary);
        this.firstNameValue =nativeView.findViewById(R.id.first_name_value);
        this.lastNameSummary = nativeView.findViewById(R.id.last_name_summary);
        this.lastNameValue = nativeView.findViewById(R.id.last_name_value);
        this.contingentLastLayout = nativeView.findViewById(R.id.contingent_last_layout);
        this.relationshipLabel = nativeView.findViewById(R.id.relationship_label);
        this.relationshipValue = nativeView.findViewById(R.id.relationship_value);
        this.contingentFirstLayout = nativeView.findViewById(R.id.contingent_first_layout);
        this.birthDateHeader = nativeView.findViewById(R.id.birthdate_header);
        this.birthDateValue = nativeView.findViewById(R.id.birthdate_value);
        View issuesRelationship = nativeView.findViewById(R.id.issues_relationship_layout);
        issuesRelationship.setVisibility(View.GONE);
        this.buttonsLayout = nativeView.findViewById(R.id.buttons_layout);
        this.deleteButton = nativeView.findViewById(R.id.beneficiary_delete_button);
        this.cancelButton = nativeView.findViewById(R.id.beneficiary_cancel_button);
        this.submitButton = nativeView.findViewById(R.id.btneditincident2);
        issuesRelationship.setVisibility(View.GONE);

        if (isAddMode)
            buttonsLayout.setVisibility(View.GONE);
        else
            deleteButton.setOnClickListener(new BeneficiaryClickListener(this,0));

        cancelButton.setOnClickListener(new BeneficiaryClickListener(this,1));
        submitButton.setOnClickListener(new BeneficiaryClickListener( this,2));

        this.titleLabel.setText(Strings.get("welfareBeneficaries"));
        if(isAddMode) {
            if(familyType.equals("PENSION"))
                titleLabel.setText(Strings.get("addPensionBeneficiary"));
            else if (familyType.equals("WELFARE"))
                titleLabel.setText(Strings.get("addLifeBeneficiary"));
        }

        this.beneficiaryLabel.setText(Strings.get("beneficiary"));
        this.firstNameLabel.setText(Strings.get("firstName"));
        this.lastNameLabel.setText(Strings.get("lastName"));
        this.trusteeLabel.setText(Strings.get("trusteeName"));

        this.contingentRelationLabel.setText(Strings.get("beneficiaryContigentRelationTooltip"));
        this.contingentFirstLabel.setText(Strings.get("contingentFirstName"));
        this.contingentLastLabel.setText(Strings.get("contingentLastName"));
        this.percentageLabel.setText(Strings.get("percentage"));
        // The summary headers reuse the label text just set, so both layouts read the same.
        this.firstNameSummary.setText(this.firstNameLabel.getText());
        this.lastNameSummary.setText(this.lastNameLabel.getText());
        this.relationshipLabel.setText(Strings.get("relationship"));
        this.birthDateHeader.setText(Strings.get("birthDate"));
        this.deleteButton.setText(Strings.get("delete"));
        this.cancelButton.setText(Strings.get("cancel"));
        this.submitButton.setText(Strings.get("submit"));
        // The picker exists only for a new record or an editable one; read-only records show the
        // birth date as plain text instead.
        if (beneficiary == null || this.beneficiary.isEditable() == true ) {
            String birthDateText = Strings.get("birthDate");
            TextView label = (TextView)nativeView.findViewById(R.id.birthdate_label);
            EditText input = (EditText)nativeView.findViewById(R.id.birth_date_input);
            TextView pickerIcon = (TextView)nativeView.findViewById(R.id.birthdate_picker);
            label.setText(birthDateText);
            String format = "dd MMM yyyy";
            // This pattern matches the dd MMM yyyy used wherever birth dates are parsed or printed
            // in this package.
            DatePickerHelper picker = new DatePickerHelper(label, input, format);
            picker.setMaxToNow();
            portal.aqua.utils.FontManager.setAwesomeIcons(pickerIcon, App.application, "fonts/fontawesome.ttf");
            pickerIcon.setText(App.application.getString(R.string.icon_calendar));
            DispatchClickListener iconListener = new DispatchClickListener( 10, this, picker);
            pickerIcon.setOnClickListener(iconListener);
            this.birthDatePicker = picker;
            // Choosing a date calls BeneficiaryCallbacks.onDateChosen, which rechecks the trustee
            // age rule against the selected relationship.
            picker.listener = new BeneficiaryCallbacks(this);
        }

        String percentageTooltip = Strings.get("beneficiaryPercentageTooltip");
        FragmentActivity activity = this.getActivity();
        InfoClickListener.bindInfoIcon(percentageTooltip, percentageHint, percentageLabel, activity);

        String trusteeTooltip = Strings.get("beneficiaryTrusteeTooltip");
        activity = this.getActivity();
        InfoClickListener.bindInfoIcon(trusteeTooltip, trusteeHint, trusteeLabel, activity);

        // Started last so every view and the picker exist before onPostExecute fills them; mode 1
        // takes no arguments.
        BeneficiaryTask loadTask = new BeneficiaryTask(this,1);
        loadTask.execute(new String[0]);

        return nativeView;
    }

    public final void applyRelationship(String value) {
        // Null is treated like any value that is neither OTHER nor ESTATE.
        if (value == null) {
            value = "";
        }

        boolean isOther = value.equals("OTHER");
        boolean isEstate = value.equals("ESTATE");
        BeneficiaryEditable selected = null;
        // For OTHER the selected entry is not shown; the form switches to free-text inputs
        // instead.
        if (!isOther && this.relationshipAdapter != null) {
            selected = this.relationshipAdapter.getSelectedBeneficiary();
        }

        int visibility = View.VISIBLE;
        if (isOther) {
            if (this.skipFirstReset) {
                this.skipFirstReset = false;
            } else {
                // Switching to OTHER starts from a blank person: the names, the picked date and
                // the trustee name are cleared, and the read-only summary is swapped for the
                // inputs.
                this.firstNameInput.setText("");
                this.lastNameInput.setText("");
                DatePickerHelper picker = this.birthDatePicker;
                // Resetting hasDate makes updateSubmitButton dim submit until a new date is
                // chosen.
                picker.hasDate = false;
                picker.date = new Date();
                TextView inputText = picker.input;
                if (inputText != null) {
                    inputText.setText("");
                }

                this.trusteeNameInput.setText("");
                this.newBeneficiaryLayout.setVisibility(View.VISIBLE);
                this.existingBeneficiaryLayout.setVisibility(View.GONE);
                // The trustee row stays hidden until a date is picked and onDateChosen
                // re-evaluates it.
                this.trusteeLayout.setVisibility(View.GONE);
            }
        } else if (selected != null) {
            this.showExistingBeneficiary(selected);
        }

        // Example: ESTATE gives GONE for all three contingent rows and empties both contingent
        // inputs; OTHER or a dependent id keeps them VISIBLE.
        visibility = isEstate ? View.GONE : visibility;
        this.contingentFirstLayout.setVisibility(visibility);
        this.contingentLastLayout.setVisibility(visibility);
        this.contingentRelationLayout.setVisibility(visibility);
        if (isEstate) {
            this.contingentFirstInput.setText("");
            this.contingentLastInput.setText("");
        }

        return;
    }

    /**
     * Submit is fully opaque only when all of these hold: an item above position 0 is selected,
     * the percentage input is not empty, and the trustee name passes the same check
     * whenever the trustee row is visible. For OTHER, the first name and last name must also pass,
     * and a date must be picked. Everything else dims to 0.2, which BeneficiaryClickListener
     * treats as not ready.
     */
    public final void updateSubmitButton() {
        View submit = this.submitButton;
        float alpha;
        if (this.relationshipAdapter != null && this.relationshipAdapter.spinner.getSelectedItemPosition() > 0) {
            if (this.percentageInput.getText().toString().length() == 0) {
                this.percentageLabel.setTextColor(Color.RED);
                alpha = 0.2F;
            } else if ((this.trusteeLayout.getVisibility() != View.VISIBLE || this.trusteeNameInput.getText().toString().length() != 0)
                    && (!this.relationshipAdapter.getSelectedId().equals("OTHER")
                    || this.firstNameInput.getText().toString().length() != 0
                    && this.lastNameInput.getText().toString().length() != 0
                    && this.birthDatePicker.hasDate)) {
                alpha = 1.0F;
            } else {
                alpha = 0.2F;
            }
        } else {
            alpha = 0.2F;
        }

        // Example: OTHER selected, percentage 50, trustee row hidden, both names typed but no date
        // picked. The OTHER branch fails on hasDate, so alpha is 0.2 and a submit tap is ignored.
        submit.setAlpha(alpha);
    }


    /**
     * Fills the read-only summary for a dependent or locked record and hides the free-text inputs;
     * null leaves the view unchanged.
     */
    public final void showExistingBeneficiary(BeneficiaryEditable existing) {
        if (existing != null) {
            this.firstNameValue.setText(existing.getFirstName());
            this.lastNameValue.setText(existing.getLastName());
            this.relationshipValue.setText(existing.getRelationshipCodeName());
            this.birthDateValue.setText(existing.getBirthdate());
            this.newBeneficiaryLayout.setVisibility(View.GONE);
            this.existingBeneficiaryLayout.setVisibility(View.VISIBLE);
            // The stored birth date text drives the trustee rule the same way a picked date does.
            Date date = AppUtils.parseDate(existing.getBirthdate(), "dd MMM yyyy");
            this.updateTrusteeVisibility(date, existing);
        }

    }

    /**
     * Shows the trustee row only when both arguments are non-null and the relationship reports the
     * date as under its trustee age limit.
     */
    public final void updateTrusteeVisibility(Date birthDate, BeneficiaryEditable relationship) {
        if (birthDate != null && relationship != null && relationship.isDateYoungerThanTrusteeAgeLimit(birthDate)) {
            this.trusteeLayout.setVisibility(View.VISIBLE);
        } else {
            this.trusteeLayout.setVisibility(View.GONE);
            // Clearing the name when hiding keeps a stale trustee out of the request, since submit
            // sends any non-empty trustee input.
            this.trusteeNameInput.setText("");
        }

        return;
    }
}
