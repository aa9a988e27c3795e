/*
 * Builds the add/edit form for a dependent. onCreateView inflates the layout, looks up every view,
 * sets fixed labels, creates the two date pickers and wires the buttons, then starts a LOAD_DATA
 * DependentTask on a background thread. That task fills the option lists, and the
 * DependentUiUpdate it posts back to the main thread builds the spinner adapters, prefills fields
 * and calls refreshCoverageState. refreshCoverageState shows the other-coverage birth-date row and
 * sets the submit button's alpha, which DependentClickListener treats as permission to submit. The
 * public fields are the state these classes share, so isReadOnly and dependentInfo must be set
 * before onCreateView runs.
 */
package app.dependent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import app.state.AppSession;
import app.strings.Strings;
import app.util2.AppUtils;
import app.util2.BeneficiaryView;
import app.util2.DatePickerHelper;


import hsa.ui.InfoClickListener;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import portal.aqua.R;
import portal.aqua.enrollment.entities.DependentInfo;

public class DependentFragment extends Fragment implements BeneficiaryView {

    //Sub-class global members
    public boolean isReadOnly = false;
    /**
     * Null means a new dependent: SUBMIT then calls addDependent and the coverage spinners start
     * at "NONE". Otherwise its values prefill the form, and its family id goes with
     * updateDependent or deleteDependent.
     */
    public DependentInfo dependentInfo = null;
    
    //global lists that should only be populated by a background thread (data not available - must be downloaded from server)
    public ArrayList relationshipOptions = null;
    /**
     * Like relationshipOptions above, these lists are assigned on the executor thread by
     * DependentTask in the order relationship, gender, dental, medical, drug, vision. If a fetch
     * throws, that list and every later one stay null, but the UI update still runs.
     */
    public ArrayList genderOptions = null;
    public ArrayList otherDentalOptions = null;
    public ArrayList otherMedicalOptions = null;
    public ArrayList otherDrugOptions = null;
    public ArrayList otherVisionOptions = null;
    
    //global variable that should only be populated after recieving data from background thread/handler/loader
    public BeneficiarySpinner relationshipSpinnerAdapter = null;
    /**
     * Like relationshipSpinnerAdapter above, the adapters stay null until DependentUiUpdate's
     * LOAD_DATA step creates them, so hasOtherCoverage and refreshCoverageState must not run
     * before then.
     */
    public BeneficiarySpinner genderSpinnerAdapter = null;
    public BeneficiarySpinner dentalCoverageAdapter = null;
    public BeneficiarySpinner medicalCoverageAdapter = null;
    public BeneficiarySpinner drugCoverageAdapter = null;
    public BeneficiarySpinner visionCoverageAdapter = null;
    /**
     * Created in onCreateView and shown by DateClickListener. Their hasDate flags feed validation,
     * and getDateText feeds the submitted dependent.
     */
    public DatePickerHelper birthDatePicker = null;
    public DatePickerHelper otherParentalBirthdatePicker = null;

    //Layout elements
    public TextView relationshipLabel;
    public TextView firstNameLabel;
    public TextView middleNameLabel;
    public TextView lastNameLabel;
    public TextView birthDateLabel;
    public TextView genderLabel;
    public TextView otherParentalBirthdateLabel;
    public TextView otherParentalBirthdateInfo;
    public Spinner relationshipSpinner;
    public Spinner genderSpinner;
    public EditText firstNameInput;
    public EditText middleNameInput;
    public EditText lastNameInput;
    public EditText birthDateInput;
    public EditText otherParentalBirthdateInput;
    public TextView birthDateIcon;
    public TextView otherParentalBirthdateIcon;
    public TextView otherDentalLabel;
    public TextView otherMedicalLabel;
    public TextView otherDrugLabel;
    public TextView otherVisionLabel;
    public Spinner dentalCoverageSpinner;
    public Spinner medicalCoverageSpinner;
    public Spinner drugCoverageSpinner;
    public Spinner visionCoverageSpinner;
    public LinearLayout coverageLayout;
    public LinearLayout otherCoverageLayout;
    public TextView parentalBlurbLabel;
    public TextView spousalBlurbLabel;
    public LinearLayout actionLayout;
    public Button deleteButton;
    public Button cancelButton;
    public Button submitButton;

    /**
     * Set by DependentTask from the plan affiliation before the lists load. Together with
     * AppSession.menu.allowCOB() it gates the other-coverage section, its validation and the
     * coverage ids that are submitted.
     */
    public boolean hasCobSupport = false;


    @Override
    public final View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_dependent, container, false);
        
        // 1. Initialize with raw data first
        relationshipLabel = (TextView) view.findViewById(R.id.dep_relationship_label);
        firstNameLabel = (TextView) view.findViewById(R.id.dep_first_name_label);
        middleNameLabel = (TextView) view.findViewById(R.id.dep_middle_name_label);
        lastNameLabel = (TextView) view.findViewById(R.id.dep_last_name_label);
        genderLabel = (TextView) view.findViewById(R.id.dep_gender_label);
        relationshipSpinner = (Spinner) view.findViewById(R.id.dep_relationship_spinner);
        genderSpinner = (Spinner) view.findViewById(R.id.dep_gender_spinner);
        firstNameInput = (EditText) view.findViewById(R.id.dep_first_name_input);
        middleNameInput = (EditText) view.findViewById(R.id.dep_middle_name_input);
        lastNameInput = (EditText) view.findViewById(R.id.dep_last_name_input);
        birthDateLabel = (TextView) view.findViewById(R.id.dep_birth_date_label);
        birthDateIcon = (TextView) view.findViewById(R.id.dep_birth_date_icon);
        birthDateInput = (EditText) view.findViewById(R.id.dep_birth_date_input);
        otherParentalBirthdateLabel = (TextView) view.findViewById(R.id.dep_other_parental_birthdate_label);
        otherParentalBirthdateIcon = (TextView) view.findViewById(R.id.dep_other_parental_birthdate_icon);
        otherParentalBirthdateInput = (EditText) view.findViewById(R.id.dep_other_parental_birthdate_input);

        // Holds the other-parent birth-date row, whose visibility refreshCoverageState toggles
        // with hasOtherCoverage.
        coverageLayout = (LinearLayout) view.findViewById(R.id.other_coverage_birthdate_layout);
        otherParentalBirthdateInfo = (TextView) view.findViewById(R.id.dep_other_parental_birthdate_info);

        otherDentalLabel = (TextView) view.findViewById(R.id.dep_other_dental_label);
        dentalCoverageSpinner = (Spinner) view.findViewById(R.id.dep_other_dental_spinner);
        otherMedicalLabel = (TextView) view.findViewById(R.id.dep_other_medical_label);
        medicalCoverageSpinner = (Spinner) view.findViewById(R.id.dep_other_medical_spinner);
        otherDrugLabel = (TextView) view.findViewById(R.id.dep_other_drug_label);
        drugCoverageSpinner = (Spinner) view.findViewById(R.id.dep_other_drug_spinner);
        otherVisionLabel = (TextView) view.findViewById(R.id.dep_other_vision_label);
        visionCoverageSpinner = (Spinner) view.findViewById(R.id.dep_other_vision_spinner);

        otherCoverageLayout = (LinearLayout) view.findViewById(R.id.other_coverage_ids_layout);
        // Stays hidden until the LOAD_DATA update knows hasCobSupport; that update shows it only
        // when allowCOB() also holds.
        otherCoverageLayout.setVisibility(View.GONE);

        parentalBlurbLabel = (TextView) view.findViewById(R.id.dep_other_coverage_parental_blurb_label);
        spousalBlurbLabel = (TextView) view.findViewById(R.id.dep_other_coverage_spousal_blurb_label);

        actionLayout = (LinearLayout) view.findViewById(R.id.dep_action_layout);
        deleteButton = (Button) view.findViewById(R.id.dep_delete_button);
        cancelButton = (Button) view.findViewById(R.id.dep_cancel_button);
        submitButton = (Button) view.findViewById(R.id.dep_submit_button);
        
        // 2. Then initialize static/fixed data which should not only be populated by a background thread

        relationshipLabel.setText(Strings.getString("relationship"));
        firstNameLabel.setText(Strings.getString("firstName"));
        middleNameLabel.setText(Strings.getString("middleName"));
        lastNameLabel.setText(Strings.getString("lastName"));
        birthDateLabel.setText(Strings.getString("birthDate"));
        genderLabel.setText(Strings.getString("gender"));

        otherDentalLabel.setText(Strings.getString("otherDentalCoverage"));
        otherMedicalLabel.setText(Strings.getString("otherMedicalCoverage"));
        otherDrugLabel.setText(Strings.getString("otherDrugCoverage"));
        otherVisionLabel.setText(Strings.getString("otherVisionCoverage"));
        otherParentalBirthdateLabel.setText(Strings.getString("otherParentalCoverageBirthdate"));

        deleteButton.setText(Strings.getString("delete"));
        cancelButton.setText(Strings.getString("cancel"));
        submitButton.setText(Strings.getString("submit"));

        //Setup the parameters for birth date/other parental date drop downs
        AppUtils.applyIconFont(birthDateIcon);
        // The "dd MMM yyyy" pattern must stay in step with the one DependentUiUpdate uses to parse
        // stored dates back into these pickers.
        birthDatePicker = new DatePickerHelper(birthDateLabel, birthDateInput, "dd MMM yyyy");
        birthDatePicker.setMaxToNow();

        AppUtils.applyIconFont(otherParentalBirthdateIcon);
        otherParentalBirthdatePicker = new DatePickerHelper(
                otherParentalBirthdateLabel, otherParentalBirthdateInput, "dd MMM yyyy");
        otherParentalBirthdatePicker.setMaxToNow();
        
        //Bind tooltip click on other parental coverage icon
        InfoClickListener.bindInfoIcon(Strings.getText("otherParentalCoverageEditTooltip"), 
                otherParentalBirthdateInfo, otherParentalBirthdateLabel, getActivity());

        //Setup the button click events
        if (isReadOnly) {
            // Read-only hides the whole action row, so the delete button gets no listener at all.
            // Cancel and submit still get theirs, but they sit inside the hidden layout.
            actionLayout.setVisibility(View.GONE);
        } else {
            deleteButton.setOnClickListener(new DependentClickListener(this, 0));
        }
        // Modes 0, 1 and 2 select delete, cancel and submit in DependentClickListener, where any
        // mode other than 0 or 1 means submit.
        cancelButton.setOnClickListener(new DependentClickListener(this, 1));
        submitButton.setOnClickListener(new DependentClickListener(this, 2));
        
        parentalBlurbLabel.setText(Strings.getString("otherCoverageParentalBlurb"));
        spousalBlurbLabel.setText(Strings.getString("otherCoverageSpousalBlurb"));

        // 3. Download data from server
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        AppUtils.showLoadingDialog(getActivity(), true);
        executor.execute(new DependentTask(this, handler, DependentTask.LOAD_DATA));
        executor.shutdown();

        return view;
    }

    @Override
    public final void setValid(final boolean isDone) {
        if (!isDone) {
            submitButton.setAlpha((float) 0.2);
        }

        refreshCoverageState();
    }

    /**
     * True only when hasCobSupport is set, allowCOB() holds and at least one coverage spinner has
     * an id starting with "NEW_". The spinners are checked dental, medical, drug, vision, and the
     * check stops at the first hit. Example: dental "NONE" and medical "NEW_X" return true at the
     * medical check; all four "NONE" return false.
     */
    public final boolean hasOtherCoverage() {
        if (hasCobSupport && AppSession.menu.allowCOB()) {
            if (dentalCoverageAdapter.getSelectedId().startsWith("NEW_")) {
                return true;
            } else if (medicalCoverageAdapter.getSelectedId().startsWith("NEW_")) {
                return true;
            } else if (drugCoverageAdapter.getSelectedId().startsWith("NEW_")) {
                return true;
            } else if (visionCoverageAdapter.getSelectedId().startsWith("NEW_")) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Whenever a beneficiary's other coverage changes the following effects must
     * be made to the UI status:
     * 
     * <ul>
     * <li>Show the field to enter the beneficiary's birth date as required info
     * for other coverage, or hide it when there is no other coverage.
     * <li>Alter the opacity of the submit button to reflect the state of
     * the form being good, or bad.
     * </ul>
     */
    public final void refreshCoverageState() {
        // Computed once and used for both the row visibility and the validity check, so the two
        // always agree.
        boolean hasOtherCoverage = hasOtherCoverage();
        coverageLayout.setVisibility(hasOtherCoverage ? View.VISIBLE : View.GONE);

        // Required: a relationship, non-empty first and last names, and a birth
        // date. The other-parent date is also required when other coverage exists. Middle name and
        // gender are not checked.
        boolean isValid = (relationshipSpinnerAdapter.hasSelection() &&
                firstNameInput.getText().toString().length() != 0 &&
                lastNameInput.getText().toString().length() != 0 &&
                birthDatePicker.hasDate &&
                (!hasOtherCoverage || otherParentalBirthdatePicker.hasDate));
        // Example: names, relationship and birth date filled, plus a "NEW_" coverage picked but no
        // other-parent date, gives 0.2, so taps on submit are ignored.
        submitButton.setAlpha((isValid) ? 1f : .2f);
    }
}
