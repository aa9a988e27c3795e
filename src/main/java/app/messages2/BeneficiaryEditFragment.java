package app.messages2;

import app.scheduling.FieldBinder;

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

import app.beneficiary.BeneficiarySpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import portal.aqua.entities.IdName;
import portal.aqua.messages.interactive.entities.InteractiveBeneficiaryEditable;
import portal.aqua.portal.App;
import portal.aqua.portal.R;

import app.util2.AppUtils;
import app.util2.DatePickerHelper;
import app.util2.SpinnerSelectionListener;
import app.util2.BeneficiaryView;
import app.strings.Strings;
import app.providers.DispatchClickListener;
import hsa.ui.InfoClickListener;
import com.google.android.gms.internal.measurement.TextHelpers;

/**
 * This page displays a beneficiary details for editing.
 * Allows updating an existing beneficiary or adding a new one.
 */
public class BeneficiaryEditFragment extends Fragment implements BeneficiaryView {

    // Screen UI Components
    public TextView titleLabel;
    public TextView errorLabel;

    // Beneficiary Fields
    public TextView relationshipLabel;
    public Spinner relationshipSpinner;
    public TextView firstNameLabel;
    public EditText firstName;
    public TextView lastNameLabel;
    public EditText lastName;
    public TextView percentageLabel;
    public EditText percentage;
    public TextView birthDateLabel;
    public TextView calendarIcon;
    public EditText birthDate;
    public TextView tooltipLabel;
    public LinearLayout detailsSection;
    public app.beneficiary.BeneficiarySpinner relationshipPicker;

    // Trustee Fields
    public LinearLayout trusteeSection;
    public TextView trusteeRelationshipLabel;
    public Spinner trusteeRelationshipSpinner;
    public TextView trusteeFirstNameLabel;
    public EditText trusteeFirstName;
    public TextView trusteeLastNameLabel;
    public EditText trusteeLastName;
    public app.beneficiary.BeneficiarySpinner trusteeRelationshipPicker;

    // Action Buttons
    public LinearLayout buttonBar;
    public Button deleteButton;
    public Button cancelButton;
    public Button submitButton;

    /**
     * Read only in onCreateView, so it must be set before the view is created. When true the title
     * says "add" and the delete button never gets a listener.
     */
    public boolean adding = false;
    /**
     * When non-null, its values fill the inputs in onCreateView. getRelationship() must not return
     * null, because isEmpty() is called on it directly.
     */
    public InteractiveBeneficiaryEditable beneficiary = null;
    public List options = null;
    public DatePickerHelper birthDatePicker = null;
    /**
     * Shown as HTML in errorLabel when non-empty. It must be set before onCreateView, which is the
     * only place it is read.
     */
    public String errorMessage = "";
    /**
     * Age limit in years for isBirthDateValid. A birth date after now minus (ageLimit + 1) years
     * makes the trustee section show.
     */
    public int ageLimit;


    /**
     * Inflates the layout and binds all input fields
     * and button logic for adding, editing, or deleting a beneficiary entry.
     *
     * @param layoutInflater   LayoutInflater - Used to inflate the XML layout.
     * @param container        ViewGroup - Parent view container.
     * @param savedInstanceState Bundle - Saved instance state, if any.
     * @return View - The inflated view hierarchy for this fragment.
     */
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = layoutInflater.inflate(R.layout.beneficiary_edit, container, false);

        titleLabel = view.findViewById(R.id.label_title);

        errorLabel = view.findViewById(R.id.tv_beneficiary_error);

        // Beneficiary Fields
        firstNameLabel = view.findViewById(R.id.label_first_name);
        firstName = view.findViewById(R.id.input_first_name);
        lastNameLabel = view.findViewById(R.id.label_last_name);
        lastName = view.findViewById(R.id.input_last_name);
        trusteeSection = view.findViewById(R.id.ll_beneficiary_minor);

        trusteeFirstNameLabel = view.findViewById(R.id.label_trustee_first_name);
        trusteeFirstName = view.findViewById(R.id.input_trustee_first_name);
        trusteeLastNameLabel = view.findViewById(R.id.label_trustee_last_name);
        trusteeLastName = view.findViewById(R.id.input_trustee_last_name);
        relationshipLabel = view.findViewById(R.id.tv_beneficiary_relationship);
        relationshipSpinner = view.findViewById(R.id.spinner_beneficiary_relationship);

        // The ids are compared as literals in isFormValid ("ESTATE", "CHARITY"). Renaming one here
        // changes which fields that relationship requires.
        ArrayList<IdName> relationshipIdName = new ArrayList<>();
        relationshipIdName.add(new IdName("SPOUSE", Strings.get("spouse")));
        relationshipIdName.add(new IdName("CHILD", Strings.get("child")));
        relationshipIdName.add(new IdName("PARENT", Strings.get("parent")));
        relationshipIdName.add(new IdName("SIBLING", Strings.get("sibling")));
        relationshipIdName.add(new IdName("GRANDPARENT", Strings.get("grandparent")));
        relationshipIdName.add(new IdName("FRIEND", Strings.get("friend")));
        relationshipIdName.add(new IdName("CHARITY", Strings.get("charity")));
        relationshipIdName.add(new IdName("ESTATE", Strings.get("estate")));
        relationshipIdName.add(new IdName("OTHER", Strings.get("other")));
        relationshipPicker = new app.beneficiary.BeneficiarySpinner(getContext(), relationshipSpinner,
                relationshipIdName, "", true);

        percentageLabel = view.findViewById(R.id.label_percentage);
        percentage = view.findViewById(R.id.input_percentage);
        birthDateLabel = view.findViewById(R.id.label_birth_date);
        birthDate = view.findViewById(R.id.input_birth_date);
        tooltipLabel = view.findViewById(R.id.label_info_icon);
        detailsSection = view.findViewById(R.id.ll_beneficiary_details);
        trusteeRelationshipLabel = view.findViewById(R.id.tv_trustee_relationship);
        trusteeRelationshipSpinner = view.findViewById(R.id.spinner_trustee_relationship);

        // Trustee choices are the beneficiary list without CHARITY and ESTATE.
        ArrayList<IdName> trusteeRelationshipIdName = new ArrayList<>();
        trusteeRelationshipIdName.add(new IdName("SPOUSE", Strings.get("spouse")));
        trusteeRelationshipIdName.add(new IdName("CHILD", Strings.get("child")));
        trusteeRelationshipIdName.add(new IdName("PARENT", Strings.get("parent")));
        trusteeRelationshipIdName.add(new IdName("SIBLING", Strings.get("sibling")));
        trusteeRelationshipIdName.add(new IdName("GRANDPARENT", Strings.get("grandparent")));
        trusteeRelationshipIdName.add(new IdName("FRIEND", Strings.get("friend")));
        trusteeRelationshipIdName.add(new IdName("OTHER", Strings.get("other")));
        trusteeRelationshipPicker = new app.beneficiary.BeneficiarySpinner(getContext(),
                trusteeRelationshipSpinner,
                trusteeRelationshipIdName, "", true);

        // Action Buttons
        buttonBar = view.findViewById(R.id.ll_beneficiaries_menu);
        deleteButton = view.findViewById(R.id.button_delete_beneficiary);
        cancelButton = view.findViewById(R.id.button_cancel_add_beneficiary);
        submitButton = view.findViewById(R.id.button_update_beneficiary);

        // show the details section; the button bar is hidden when adding
        detailsSection.setVisibility(View.VISIBLE);

        // The delete listener is attached only when editing an existing entry.
        if (adding) {
            buttonBar.setVisibility(View.GONE);
        } else {
            deleteButton.setOnClickListener(new BeneficiaryClickListener(this, 0));
        }

        // The integer given to BeneficiaryClickListener tells the buttons apart: 0 delete, 1
        // cancel, 2 submit.
        cancelButton.setOnClickListener(new BeneficiaryClickListener(this, 1));

        // Set submit button click listener
        submitButton.setOnClickListener(new BeneficiaryClickListener(this, 2));

        if (adding) {
            titleLabel.setText(Strings.get("addBeneficiary"));
        } else {
            titleLabel.setText(Strings.get("updateBeneficiary"));
        }

        // fields
        firstNameLabel.setText(Strings.get("firstName"));
        lastNameLabel.setText(Strings.get("lastName"));
        trusteeFirstNameLabel.setText(Strings.get("trusteeFirstName"));
        trusteeLastNameLabel.setText(Strings.get("trusteeLastName"));
        percentageLabel.setText(Strings.get("percentage"));
        relationshipLabel.setText(Strings.get("relationship"));
        trusteeRelationshipLabel.setText(Strings.get("trusteeRelationship"));

        // buttons
        deleteButton.setText(Strings.get("delete"));
        cancelButton.setText(Strings.get("cancel"));
        submitButton.setText(Strings.get("submit"));

        // birth date picker with its calendar icon
        String birthDateText = Strings.get("birthDate");
        // These look up the same views as birthDateLabel and birthDate, by the same ids.
        TextView birthDateTitle = view.findViewById(R.id.label_birth_date);
        EditText birthDateInput = view.findViewById(R.id.input_birth_date);
        calendarIcon = view.findViewById(R.id.birthDateIcon);
        birthDateTitle.setText(birthDateText);
        // The pattern must match the "yyyy-MM-dd" used when parsing the stored birthdate below.
        DatePickerHelper datePicker = new DatePickerHelper(birthDateTitle, birthDateInput, "yyyy-MM-dd");
        datePicker.setMaxToNow();
        com.bumptech.glide.FontCache.setTypeface(calendarIcon, App.context, "fonts/fontawesome.ttf");
        calendarIcon.setText(App.context.getString(R.string.fa_calendar));
        calendarIcon.setOnClickListener(new DispatchClickListener(3, this, datePicker));
        // isFormValid dereferences birthDatePicker for ordinary relationships, so it must be
        // assigned before updateSubmitState runs.
        birthDatePicker = datePicker;
        datePicker.listener = new BirthDateListener(this);
        InfoClickListener.bindInfoIcon(Strings.get("beneficiaryPercentageTooltip"), tooltipLabel, percentageLabel, getActivity());

        FieldBinder.bind(percentage, this); // setup percentage FIELD
        FieldBinder.bind(firstName, this); // setup first name FIELD
        FieldBinder.bind(lastName, this); // setup last name FIELD
        FieldBinder.bind(birthDate, this); // setup birth date FIELD
        FieldBinder.bind(trusteeFirstName, this); // setup trustee first name FIELD
        FieldBinder.bind(trusteeLastName, this); // setup trustee last name FIELD
        relationshipSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 1)); //setup beneficiary relationship spinner
        trusteeRelationshipSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 0)); //setup trustee relationship spinner
        // This runs before the beneficiary values are filled in below. The state it sets reflects
        // the inputs as they are at this point.
        updateSubmitState();


        // Show or hide the error label based on the error message
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorLabel.setVisibility(View.GONE);
        } else {
            AppUtils.setHtmlText(errorLabel, errorMessage);
            errorLabel.setVisibility(View.VISIBLE);
        }

        if (beneficiary != null) {
            firstName.setText(this.beneficiary.getFirstName());
            lastName.setText(this.beneficiary.getLastName());

            // Set relationship
            if (!this.beneficiary.getRelationship().isEmpty()) {
                relationshipPicker.selectById(this.beneficiary.getRelationship());
            }

            // Set birthdate using the birthDatePicker if available
            if (birthDatePicker != null && this.beneficiary.getBirthdate() != null && !this.beneficiary.getBirthdate().isEmpty()) {
                birthDatePicker.setDate(AppUtils.parseDate(this.beneficiary.getBirthdate(), "yyyy-MM-dd"));
            } else {
                // Otherwise set the birthdate text directly
                birthDate.setText(this.beneficiary.getBirthdate());
            }

            // Set other fields like percentage
            percentage.setText(this.beneficiary.getPercentage());

            // Set trustee information if available
            if (this.beneficiary.getTrusteeFirstName() != null && !this.beneficiary.getTrusteeFirstName().isEmpty()) {
                trusteeSection.setVisibility(View.VISIBLE);
                trusteeFirstName.setText(this.beneficiary.getTrusteeFirstName());
                trusteeLastName.setText(this.beneficiary.getTrusteeLastName());

                // getTrusteeRelationship() must be non-null whenever a trustee first name is
                // present.
                if (!this.beneficiary.getTrusteeRelationship().isEmpty()) {
                    trusteeRelationshipPicker.selectById(this.beneficiary.getTrusteeRelationship());
                }
            }
        }
        return view;
    }

    /**
     * Updates the visual state of the submit button based on whether the form is valid.
     * Enables or disables the button and adjusts its appearance accordingly.
     */
    public final void updateSubmitState() {
        // An invalid form fades the button to 0.2 and makes it unclickable.
        if (isFormValid()) {
            submitButton.setAlpha(1.0f);
            submitButton.setClickable(true);
        } else {
            submitButton.setAlpha(0.2f);
            submitButton.setClickable(false);
        }
        submitButton.setAlpha(isFormValid() ? 1.0f : 0.2f);
    }

    /**
     * Checks whether the provided birth date is later than the date
     * {@code ageLimit + 1} years ago.
     *
     * @param selectedDate Date - The birth date selected by the user.
     * @return boolean - True if the date is within that range; false otherwise or if the date is null.
     */
    public final boolean isBirthDateValid(Date selectedDate) {
        // A missing date is not valid
        if (selectedDate == null) {
            return false;
        }

        // Example: with ageLimit 18 the cutoff is 19 years before now. A birth date 18 years and
        // 11 months ago is after it and returns true.
        Calendar selectedDateCal = Calendar.getInstance();
        selectedDateCal.setTime(selectedDate);

        Calendar currentDate = Calendar.getInstance();
        currentDate.setTime(new Date());
        // The offset is -(ageLimit + 1) years. before() is strict, so a date exactly on the cutoff
        // returns false.
        currentDate.add(Calendar.YEAR, -1 * ageLimit - 1);

        return currentDate.before(selectedDateCal);
    }

    /**
     * Validates all relevant fields (name, birth date, percentage, and trustee info)
     * based on the selected relationship type.
     *
     * @return boolean - True if the form is valid; false otherwise.
     */
    public final boolean isFormValid() {
        // No relationship selected: enable all fields, but the form is not valid yet
        if (!relationshipPicker.hasSelection()) {
            firstName.setEnabled(true);
            firstName.setAlpha(1f);
            firstNameLabel.setAlpha(1f);
            lastName.setEnabled(true);
            lastName.setAlpha(1f);
            lastNameLabel.setAlpha(1f);
            calendarIcon.setEnabled(true);
            birthDate.setAlpha(1f);
            birthDateLabel.setAlpha(1f);
            calendarIcon.setAlpha(1f);
            return false;
        }

        // ESTATE needs only a percentage. Names and birth date are faded and the trustee section
        // is hidden. The birthDate input itself is not disabled, only its calendar icon.
        if (relationshipPicker.getSelectedId().equals("ESTATE")) {
            firstName.setEnabled(false);
            firstName.setAlpha(0.2f);
            firstNameLabel.setAlpha(0.2f);
            lastName.setEnabled(false);
            lastName.setAlpha(0.2f);
            lastNameLabel.setAlpha(0.2f);
            calendarIcon.setEnabled(false);
            birthDate.setAlpha(0.2f);
            birthDateLabel.setAlpha(0.2f);
            calendarIcon.setAlpha(0.2f);
            trusteeSection.setVisibility(View.GONE);
            // Check if percentage is valid between 0 and 100
            if (TextHelpers.textLength(percentage) == 0) {
                return false;
            } else if (Integer.valueOf(percentage.getText().toString()) <= 0 ||
                    Integer.valueOf(percentage.getText().toString()) > 100) {
                return false;
            }

        } else if (relationshipPicker.getSelectedId().equals("CHARITY")) {
            firstName.setEnabled(false);
            firstName.setAlpha(0.2f);
            firstNameLabel.setAlpha(0.2f);
            lastName.setEnabled(true);
            lastName.setAlpha(1f);
            lastNameLabel.setAlpha(1f);
            calendarIcon.setEnabled(false);
            birthDate.setAlpha(0.2f);
            birthDateLabel.setAlpha(0.2f);
            calendarIcon.setAlpha(0.2f);
            trusteeSection.setVisibility(View.GONE);
            // Check if lastName is not empty
            if (TextHelpers.textLength(lastName) == 0) {
                return false;
            }

            // Check if percentage is valid between 0 and 100
            if (TextHelpers.textLength(percentage) == 0) {
                return false;
            } else if (Integer.valueOf(percentage.getText().toString()) <= 0 ||
                    Integer.valueOf(percentage.getText().toString()) > 100) {
                return false;
            }

        } else {
            firstName.setEnabled(true);
            firstName.setAlpha(1f);
            firstNameLabel.setAlpha(1f);
            lastName.setEnabled(true);
            lastName.setAlpha(1f);
            lastNameLabel.setAlpha(1f);
            calendarIcon.setEnabled(true);
            birthDate.setAlpha(1f);
            birthDateLabel.setAlpha(1f);
            calendarIcon.setAlpha(1f);

            // check if birthdate is valid
            if (birthDatePicker.hasDate) {
                if (birthDatePicker.getDate() != null) {
                    if (isBirthDateValid(birthDatePicker.getDate())) {
                        trusteeSection.setVisibility(View.VISIBLE);
                    } else {
                        trusteeSection.setVisibility(View.GONE);
                    }
                } else {
                    trusteeSection.setVisibility(View.GONE);
                    return false;
                }
            } else {
                trusteeSection.setVisibility(View.GONE);
                return false;
            }

            // Check if first name is not empty
            if (TextHelpers.textLength(firstName) == 0) {
                return false;
            }

            // Check if last name is not empty
            if (TextHelpers.textLength(lastName) == 0) {
                return false;
            }

            // Check if percentage is valid between 0 and 100
            if (TextHelpers.textLength(percentage) == 0) {
                return false;
            } else if (Integer.valueOf(percentage.getText().toString()) <= 0 ||
                    Integer.valueOf(percentage.getText().toString()) > 100) {
                return false;
            }

            //Check trustee picker
            if (trusteeSection.getVisibility() == View.VISIBLE) {
                if (TextHelpers.textLength(trusteeFirstName) == 0) {
                    return false;
                }
                if (TextHelpers.textLength(trusteeLastName) == 0) {
                    return false;
                }
                if (!trusteeRelationshipPicker.hasSelection()) {
                    return false;
                }
            }
        }


        // If all conditions are met, the form is valid
        return true;
    }

    /**
     * Validity is re-evaluated whenever a bound field reports its state.
     */
    @Override
    public void setValid(final boolean visible) {
        updateSubmitState();
    }
}
