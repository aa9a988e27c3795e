/*
 * Builds a form fragment for adding or changing a beneficiary of a pension or welfare plan.
 * onCreateView inflates the layout, binds each view to a public field and fills the labels from
 * Strings. It wires the delete, cancel and submit buttons to ActionClickListener with indices 0, 1
 * and 2, sets up a birth-date picker when the beneficiary may be edited, and then starts a
 * BeneficiarySaveTask. updateForType swaps between free inputs for an OTHER beneficiary and a
 * read-only summary of the one selected in beneficiarySource, and hides the contingent and
 * percentage rows for ESTATE. updateSubmitState, reached through setValid, dims the submit button
 * until the required inputs are filled, and addMode, planType and beneficiary must be set before
 * the view is created because onCreateView reads them.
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

import portal.aqua.utils.FontManager;

import hsa.ui.InfoClickListener;

import java.util.Date;

import app.providers.DispatchClickListener;
import app.strings.Strings;
import app.util2.AppUtils;
import app.util2.BeneficiaryView;
import app.util2.DatePickerHelper;
import portal.aqua.entities.BeneficiaryEditable;
import portal.aqua.portal.App;
import portal.aqua.portal.R;

/**
 * The view fields are public and are assigned only in onCreateView, so they are null until then,
 * and updateForType and updateSubmitState must not run before the view exists.
 */
public class BeneficiaryEditFragment extends Fragment implements BeneficiaryView  {

    // Layout
    public TextView titleLabel;
    public TextView beneficiaryLabel;
    public Spinner typeSpinner;
    public TextView firstNameLabel;
    public EditText firstNameInput;
    public TextView lastNameLabel;
    public EditText lastNameInput;
    public TextView percentageLabel;
    public EditText percentageInput;
    public TextView percentageTooltip;
    public TextView birthDateLabel;
    public EditText birthDateInput;

    public LinearLayout trusteeLayout;
    public TextView trusteeLabel;
    public EditText trusteeInput;
    public TextView trusteeTooltip;

    public TextView contingentTooltip;
    public TextView contingentFirstNameLabel;
    public EditText contingentFirstNameInput;
    public TextView contingentLastNameLabel;
    public EditText contingentLastNameInput;

    public LinearLayout newBeneficiaryLayout;
    public LinearLayout existingBeneficiaryLayout;
    public TextView firstNameHeader;
    public TextView firstNameValue;
    public TextView lastNameHeader;
    public TextView lastNameValue;
    public TextView relationshipLabel;
    public TextView relationshipValue;
    public TextView birthDateHeader;
    public TextView birthDateValue;

    public LinearLayout contingentFirstLayout;
    public LinearLayout contingentLastLayout;
    public LinearLayout percentageLayout;

    public LinearLayout actionLayout;
    public Button deleteButton;
    public Button cancelButton;
    public Button submitButton;

    public boolean editing = false;
    /**
     * Read in onCreateView: when true, the action row is hidden, no delete listener is attached,
     * and planType picks an add-specific title.
     */
    public boolean addMode = false;

    /**
     * Compared against PENSION and WELFARE for the add-mode title; the empty default keeps those
     * equals calls from failing and leaves the generic title in place.
     */
    public String planType = "";
    /**
     * When null or editable, onCreateView builds the date picker; a non-editable beneficiary
     * leaves datePicker null.
     */
    public BeneficiaryEditable beneficiary = null;
    /**
     * Supplies the selected id and beneficiary; updateForType and updateSubmitState both skip
     * their lookups while it is null.
     */
    public BeneficiarySpinner beneficiarySource;
    /**
     * Null unless onCreateView built it; updateForType checks for null before resetting it, and
     * updateSubmitState treats null as no birth date for OTHER.
     */
    public DatePickerHelper datePicker = null;

    /**
     * Lets the first OTHER selection keep whatever the inputs hold; every later OTHER selection
     * clears them.
     */
    public boolean firstLoad = true;
    public boolean submitting = false;
    public boolean loaded = false;

    /**
     * Order matters here: views are bound before labels are set, the name labels are filled before
     * their text is copied into the fixed headers, and the save task starts only after every field
     * is bound.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.beneficiary_edit_fragment, container, false);

        titleLabel = (TextView) view.findViewById(R.id.beneficiaryEditHeaderTextView);

        beneficiaryLabel = (TextView) view.findViewById(R.id.beneficiaryEditBeneficiaryLabel);
        typeSpinner = (Spinner) view.findViewById(R.id.beneficiaryEditBeneficiarySpinner);
        firstNameLabel = (TextView) view.findViewById(R.id.beneficiaryEditFirstNameLabel);
        firstNameInput = (EditText) view.findViewById(R.id.beneficiaryEditFirstNameEditText);
        lastNameLabel = (TextView) view.findViewById(R.id.beneficiaryEditLastNameLabel);
        lastNameInput = (EditText) view.findViewById(R.id.beneficiaryEditLastNameEditText);

        trusteeLayout = (LinearLayout) view.findViewById(R.id.beneficiaryEditTrusteeLayout);
        trusteeLabel = (TextView) view.findViewById(R.id.beneficiaryEditTrusteeNameLabel);
        trusteeInput = (EditText) view.findViewById(R.id.beneficiaryEditTrusteeNameEditText);

        contingentTooltip = (TextView) view.findViewById(R.id.beneficiaryEditContingentTooltip);
        contingentFirstNameLabel = (TextView) view.findViewById(R.id.beneficiaryEditContingentFirstNameLabel);
        contingentFirstNameInput = (EditText) view.findViewById(R.id.beneficiaryEditContingentFirstNameEditText);
        contingentLastNameLabel = (TextView) view.findViewById(R.id.beneficiaryEditContingentLastNameLabel);
        contingentLastNameInput = (EditText) view.findViewById(R.id.beneficiaryEditContingentLastNameEditText);

        percentageLabel = (TextView) view.findViewById(R.id.beneficiaryEditPercentageLabel);
        percentageInput = (EditText) view.findViewById(R.id.beneficiaryEditPercentageEditText);
        birthDateLabel = (TextView) view.findViewById(R.id.beneficiaryEditBirthDateLabel);
        birthDateInput = (EditText) view.findViewById(R.id.beneficiaryEditBirthDateEditText);

        percentageLayout = (LinearLayout) view.findViewById(R.id.beneficiaryEditPercentageLayout);
        percentageTooltip = (TextView) view.findViewById(R.id.beneficiaryEditPercentageTooltip);
        trusteeTooltip = (TextView) view.findViewById(R.id.beneficiaryEditTrusteeTooltip);

        newBeneficiaryLayout = (LinearLayout) view.findViewById(R.id.beneficiaryEditNewBeneficiaryLayout);
        existingBeneficiaryLayout = (LinearLayout) view.findViewById(R.id.beneficiaryEditExistingBeneficiaryLayout);
        firstNameHeader = (TextView) view.findViewById(R.id.beneficiaryEditFixedFirstNameHeaderTextView);
        firstNameValue = (TextView) view.findViewById(R.id.beneficiaryEditFixedFirstNameValueTextView);
        lastNameHeader = (TextView) view.findViewById(R.id.beneficiaryEditFixedLastNameHeaderTextView);
        lastNameValue = (TextView) view.findViewById(R.id.beneficiaryEditFixedLastNameValueTextView);
        relationshipLabel = (TextView) view.findViewById(R.id.beneficiaryEditRelationshipTextView);
        relationshipValue = (TextView) view.findViewById(R.id.beneficiaryEditRelationshipValueTextView);
        birthDateHeader = (TextView) view.findViewById(R.id.beneficiaryEditFixedBirthDateHeaderTextView);
        birthDateValue = (TextView) view.findViewById(R.id.beneficiaryEditFixedBirthDateValueTextView);


        contingentFirstLayout = (LinearLayout) view.findViewById(R.id.beneficiaryEditContingentFirstNameLayout);
        contingentLastLayout = (LinearLayout) view.findViewById(R.id.beneficiaryEditContingentLastNameLayout);
        LinearLayout relationshipLayout = (LinearLayout) view.findViewById(R.id.beneficiaryEditRelationshipLayout);
        // The relationship row stays hidden, but updateForType still writes relationshipValue, so
        // that text is set even though it is not shown.
        relationshipLayout.setVisibility(View.GONE);

        actionLayout = (LinearLayout) view.findViewById(R.id.beneficiaryEditActionLayout);
        deleteButton = (Button) view.findViewById(R.id.beneficiaryEditDeleteButton);
        cancelButton = (Button) view.findViewById(R.id.beneficiaryEditCancelButton);
        submitButton = (Button) view.findViewById(R.id.beneficiaryEditSubmitButton);
        relationshipLayout.setVisibility(View.GONE);


        // In add mode the action row is hidden and the delete button gets no listener; the cancel
        // and submit listeners are attached either way, with indices 1 and 2.
        if (addMode) {
            actionLayout.setVisibility(View.GONE);
        } else {
            deleteButton.setOnClickListener(new ActionClickListener(this, 0));
        }
        cancelButton.setOnClickListener(new ActionClickListener(this, 1));
        submitButton.setOnClickListener(new ActionClickListener(this, 2));

        // lang
        titleLabel.setText(Strings.get("pensionBeneficaries"));
        // The generic title set just above stays unless addMode is on; for example, addMode with
        // planType WELFARE shows addLifeBeneficiary, while addMode with a type other than PENSION
        // or WELFARE keeps the generic title.
        if (addMode) {
            if (planType.equals("PENSION")) {
                titleLabel.setText(Strings.get("addPensionBeneficiary"));
            } else if (planType.equals("WELFARE")) {
                titleLabel.setText(Strings.get("addLifeBeneficiary"));
            }
        }

        beneficiaryLabel.setText(Strings.get("beneficiary"));
        firstNameLabel.setText(Strings.get("firstName"));
        lastNameLabel.setText(Strings.get("lastName"));

        trusteeLabel.setText(Strings.get("trusteeName"));

        contingentTooltip.setText(Strings.get("beneficiaryContigentRelationTooltip"));
        contingentFirstNameLabel.setText(Strings.get("contingentFirstName"));
        contingentLastNameLabel.setText(Strings.get("contingentLastName"));

        percentageLabel.setText(Strings.get("percentage"));

        // The read-only summary headers copy the already localized label text, so this must follow
        // the setText calls on firstNameLabel and lastNameLabel.
        firstNameHeader.setText(firstNameLabel.getText());
        lastNameHeader.setText(lastNameLabel.getText());
        relationshipLabel.setText(Strings.get("relationship"));
        birthDateHeader.setText(Strings.get("birthDate"));

        deleteButton.setText(Strings.get("delete"));
        cancelButton.setText(Strings.get("cancel"));
        submitButton.setText(Strings.get("submit"));

        // Birthdate
        if (beneficiary == null || beneficiary.isEditable()) {

            // Only a new form (beneficiary null) or an editable beneficiary gets the picker;
            // updateForType parses stored birth dates with the same dd MMM yyyy pattern.
            String label = Strings.get("birthDate");
            TextView beneficiaryBirthdateLabel = (TextView) view.findViewById(R.id.beneficiaryEditBirthDateLabel);
            EditText birthRelationEditText = (EditText) view.findViewById(R.id.beneficiaryEditBirthDateEditText);
            TextView beneficiaryBirthDateHintText = (TextView) view.findViewById(R.id.beneficiaryEditBirthDateHintText);
            beneficiaryBirthdateLabel.setText(label);
            datePicker = new DatePickerHelper(beneficiaryBirthdateLabel, birthRelationEditText, "dd MMM yyyy");
            datePicker.setMaxToNow();

            // icon and click event
            FontManager.setAwesomeIcons(beneficiaryBirthDateHintText, App.application, "fonts/fontawesome.ttf");
            // The hint view shows the calendar glyph from the icon font set just above; tapping it
            // goes through DispatchClickListener with the picker, and the picker reports back
            // through BeneficiaryDialogCallback.
            beneficiaryBirthDateHintText.setText(App.application.getString(R.string.fa_calendar));

            beneficiaryBirthDateHintText.setOnClickListener(new DispatchClickListener(11, this, datePicker));
            datePicker.listener = new BeneficiaryDialogCallback(this);
        }

        InfoClickListener.bindInfoIcon(Strings.get("beneficiaryPercentageTooltip"), percentageTooltip, percentageLabel, getActivity());
        InfoClickListener.bindInfoIcon(Strings.get("beneficiaryTrusteeTooltip"), trusteeTooltip, trusteeLabel, getActivity());

        // Started with mode 1 as the last step, once all views, labels and listeners are in place.
        BeneficiarySaveTask task = new BeneficiarySaveTask(this, 1);
        task.execute();

        return view;
    }

    // Updates the form for the selected beneficiary type
    public final void updateForType(String beneficiaryId) {
        // A null id is treated as empty, so it matches neither OTHER nor ESTATE and only the
        // existing-beneficiary branch can apply.
        if (beneficiaryId == null) {
            beneficiaryId = "";
        }
        boolean other = beneficiaryId.equals("OTHER");
        boolean estate = beneficiaryId.equals("ESTATE");
        BeneficiaryEditable beneficiary = null;
        // For OTHER there is no stored beneficiary to show, so the lookup is skipped; for ESTATE
        // and any other id, the selection from beneficiarySource is used.
        if (!other && beneficiarySource != null) {
            beneficiary = beneficiarySource.getSelectedBeneficiary();
        }

        // On the first OTHER call only firstLoad is cleared; the inputs and layout visibility stay
        // as they are.
        if (other) {
            if (firstLoad) {
                firstLoad = false;
            } else {
                // Clear inputs when OTHER is selected after the initial load
                firstNameInput.setText("");
                lastNameInput.setText("");
                // The picker is reset to no date, with its date set to now and its text cleared;
                // the null check covers a beneficiary that was not editable, where no picker
                // exists.
                DatePickerHelper datePicker = this.datePicker;
                if (datePicker != null) {
                datePicker.hasDate = false;
                datePicker.date = new Date();
                TextView dateField = datePicker.input;
                if (dateField != null) {
                    dateField.setText("");
                }
                }
                trusteeInput.setText("");
                newBeneficiaryLayout.setVisibility(View.VISIBLE);
                existingBeneficiaryLayout.setVisibility(View.GONE);
                // The trustee row is hidden for OTHER, and its input was cleared just above.
                trusteeLayout.setVisibility(View.GONE);
            }
        } else if (beneficiary != null) {
            firstNameValue.setText(beneficiary.getFirstName());
            lastNameValue.setText(beneficiary.getLastName());
            relationshipValue.setText(beneficiary.getRelationshipCodeName());
            birthDateValue.setText(beneficiary.getBirthdate());
            newBeneficiaryLayout.setVisibility(View.GONE);
            existingBeneficiaryLayout.setVisibility(View.VISIBLE);
            // The birth date is parsed with the same pattern the picker writes; a null result,
            // like a null beneficiary, makes updateTrusteeVisibility hide and clear the trustee
            // row.
            Date d = AppUtils.parseDate(beneficiary.getBirthdate(), "dd MMM yyyy");
            updateTrusteeVisibility(d, beneficiary);
        }

        // ESTATE hides the contingent name rows and the percentage row, then clears the contingent
        // names so no hidden values remain; any other id shows all three rows.
        contingentFirstLayout.setVisibility(estate ? View. GONE : View.VISIBLE);
        contingentLastLayout.setVisibility(estate ? View. GONE : View.VISIBLE);
        percentageLayout.setVisibility(estate ? View. GONE : View.VISIBLE);

        if (estate) {
            contingentFirstNameInput.setText("");
            contingentLastNameInput.setText("");
        }
    }

    /**
     * Recomputes the submit state from the current inputs each time validity is reported.
     */
    @Override
    public final void setValid(boolean b) {
        updateSubmitState();
    }

    // Enables the submit button only when the required inputs are filled
    public final void updateSubmitState() {
        // Starts dimmed at 0.2 and becomes 1.0 only when all of these hold: a spinner item past
        // position 0 is selected, percentage is filled, a visible trustee row has a name, and for
        // OTHER the names and a picked date are present. For example, position 2, percentage 50,
        // trustee hidden, OTHER, first name filled but last name empty stays at 0.2.
        float alpha = 0.2f;
        if (beneficiarySource != null && beneficiarySource.spinner.getSelectedItemPosition() > 0) {
            if (percentageInput.getText().toString().length() == 0) {
                // An empty percentage also turns its label red; the other failing checks leave
                // colours unchanged.
                percentageLabel.setTextColor(Color.RED);
            } else if (trusteeLayout.getVisibility() == View.VISIBLE && trusteeInput.getText().toString().length() == 0) {

            } else if (beneficiarySource.getSelectedId().equals("OTHER") && (firstNameInput.getText().toString().length() == 0 || lastNameInput.getText().toString().length() == 0 || datePicker == null || !datePicker.hasDate)) {

            } else {
                alpha = 1.0f;
            }
        }
        submitButton.setAlpha(alpha);
    }

    /**
     * Shows the trustee row only when both the date and the beneficiary exist and the beneficiary
     * reports the date as under its trustee age limit; otherwise the row is hidden and its input
     * emptied, so no stale trustee name is kept.
     */
    public final void updateTrusteeVisibility(Date d, BeneficiaryEditable b) {
        if (d == null || b == null || !b.isDateYoungerThanTrusteeAgeLimit(d)) {
            trusteeLayout.setVisibility(View.GONE);
            trusteeInput.setText("");
        } else {
            trusteeLayout.setVisibility(View.VISIBLE);
        }
    }
}
