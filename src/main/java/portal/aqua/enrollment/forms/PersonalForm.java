/*
 * Lets the member review personal details and edit language, gender, marital status and, when
 * asked for, the SIN. syncLoadData fetches the current info and the three choice lists from
 * EnrollmentManager. displayData must then run, because it builds the spinner adapters that
 * isFormValid and syncNext read, fills the read-only fields and wires validation. Validation
 * events end in pCallback.setNextEnabled, so Next follows the result of isFormValid. syncNext
 * sends the edited values and returns the next form.
 */
package portal.aqua.enrollment.forms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import aqua.portal.grouphealth.ca.R;

import java.io.IOException;
import java.util.ArrayList;

import portal.aqua.enrollment.EnrollmentManager;
import portal.aqua.enrollment.entities.PersonalInfo;
import portal.aqua.entities.IdName;
import portal.aqua.utils.IdNameSpinnerAdapter;
import portal.aqua.utils.ValidationUtil;
import portal.aqua.utils.dictionary.Loc;

public class PersonalForm extends Form {
    /**
     * Null until syncLoadData runs. With info null the read-only fields stay empty, no spinner
     * gets a preselection, and the SIN is neither checked nor sent.
     */
    PersonalInfo info = null;
    ArrayList<IdName> languageList = null;
    ArrayList<IdName> genderList = null;
    ArrayList<IdName> maritalList = null;

    IdNameSpinnerAdapter languageAdapter = null;
    IdNameSpinnerAdapter genderAdapter = null;
    IdNameSpinnerAdapter maritalAdapter = null;

    View view = null;

    TextView certLabel = null;
    TextView certDisplay = null;
    TextView firstNameLabel = null;
    TextView firstNameDisplay = null;
    TextView middleNameLabel = null;
    TextView middleNameDisplay = null;
    TextView lastNameLabel = null;
    TextView lastNameDisplay = null;
    TextView birthdateLabel = null;
    TextView birthdateDisplay = null;
    TextView localLabel = null;
    TextView localDisplay = null;
    TextView initiationLabel = null;
    TextView initiationDisplay = null;

    LinearLayout sinLayout = null;

    TextView sinLabel = null;
    EditText sinEdit = null;

    TextView languageLabel = null;
    Spinner languageSpinner = null;
    TextView genderLabel = null;
    Spinner genderSpinner = null;
    TextView maritalLabel = null;
    Spinner maritalSpinner = null;

    /**
     * Builds the whole view once and sets only the localized labels; values arrive later in
     * displayData.
     */
    public PersonalForm() {
        LayoutInflater inflater = getInflater();
        view = inflater.inflate(R.layout.form_personal, null);

        certLabel = view.findViewById(R.id.certLabel);
        certDisplay = view.findViewById(R.id.certDisplay);
        firstNameLabel = view.findViewById(R.id.firstNameLabel);
        firstNameDisplay = view.findViewById(R.id.firstNameDisplay);
        middleNameLabel = view.findViewById(R.id.middleNameLabel);
        middleNameDisplay = view.findViewById(R.id.middleNameDisplay);
        lastNameLabel = view.findViewById(R.id.lastNameLabel);
        lastNameDisplay = view.findViewById(R.id.lastNameDisplay);
        birthdateLabel = view.findViewById(R.id.birthdateLabel);
        birthdateDisplay = view.findViewById(R.id.birthdateDisplay);
        localLabel = view.findViewById(R.id.localLabel);
        localDisplay = view.findViewById(R.id.localDisplay);
        initiationLabel = view.findViewById(R.id.initiationLabel);
        initiationDisplay = view.findViewById(R.id.initiationDisplay);

        sinLayout = view.findViewById(R.id.sinLayout);
        sinLabel = view.findViewById(R.id.sinLabel);
        sinEdit = view.findViewById(R.id.sinEdit);

        languageLabel = view.findViewById(R.id.languageLabel);
        languageSpinner = view.findViewById(R.id.languageSpinner);
        genderLabel = view.findViewById(R.id.genderLabel);
        genderSpinner = view.findViewById(R.id.genderSpinner);
        maritalLabel = view.findViewById(R.id.maritalLabel);
        maritalSpinner = view.findViewById(R.id.maritalSpinner);

        certLabel.setText(Loc.get("cert"));
        firstNameLabel.setText(Loc.get("firstName"));
        middleNameLabel.setText(Loc.get("middleName"));
        lastNameLabel.setText(Loc.get("lastName"));
        birthdateLabel.setText(Loc.get("birthDate"));
        localLabel.setText(Loc.get("homeLocal"));
        sinLabel.setText(Loc.get("sin"));
        languageLabel.setText(Loc.get("language"));
        genderLabel.setText(Loc.get("gender"));
        maritalLabel.setText(Loc.get("maritalStatus"));
    }

    @Override public String getTitle() {
        return Loc.get("personalInfo");
    }

    @Override public View getView() { return view; }

    @Override
    public void syncLoadData() throws IOException {
        EnrollmentManager enrollmentManager = EnrollmentManager.getInstance();
        info  = enrollmentManager.getPersonalInfo();

        languageList = enrollmentManager.getLanguage();
        genderList = enrollmentManager.getGender();
        maritalList = enrollmentManager.getMaritalStatus();
    }

    @Override
    public void displayData(Context context) {
        // Each adapter preselects the member's saved id, or none when info is missing. A later
        // displayData call replaces the adapters built by an earlier one.
        languageAdapter = new IdNameSpinnerAdapter(context, languageSpinner, languageList, info != null ? info.getLanguageId() : null);
        genderAdapter = new IdNameSpinnerAdapter(context, genderSpinner, genderList, info != null ? info.getGenderId() : null, false);
        maritalAdapter = new IdNameSpinnerAdapter(context, maritalSpinner, maritalList, info != null ? info.getMaritalStatusId() : null);

        if (info != null) {
            certDisplay.setText(info.getCert());
            firstNameDisplay.setText(info.getFirstName());
            middleNameDisplay.setText(info.getMiddleName());
            lastNameDisplay.setText(info.getLastName());
            birthdateDisplay.setText(info.getBirthdate());
            localDisplay.setText(info.getClientLocalId());
            initiationDisplay.setText(info.getInitiationHireDate());

            // The SIN row and its length rule are set up only when info asks for it. The 9, 9
            // bounds mean exactly nine characters, matching isFormValid.
            if (info.isShowSIN()) {
                sinLayout.setVisibility(View.VISIBLE);
                ValidationUtil.addListenerForLength(sinEdit, sinLabel, 9, 9, this);
                sinEdit.setText(info.getSin());
            } else
                sinLayout.setVisibility(View.GONE);

            // The same date field is labelled as an initiation date or a hire date, depending on
            // the info flag.
            if (info.isEmployInitiation()) {
                initiationLabel.setText(Loc.get("initiationDate"));
            } else {
                initiationLabel.setText(Loc.get("hireDate"));
            }
        }

        // Only language and marital status are required; gender has no required-listener and
        // isFormValid does not check it.
        ValidationUtil.addSpinnerListenerForRequired(languageSpinner, languageLabel, this);
        ValidationUtil.addSpinnerListenerForRequired(maritalSpinner, maritalLabel, this);

        // Sets Next from the loaded values right away, since no listener may have fired yet.
        enableNextIfValid();
    }

    @Override public Form previous() {
        return EnrollmentManager.getInstance().prevFormForPersonal();
    }
    @Override public Form syncNext() throws IOException {
        // Only the editable fields are sent. Like isFormValid, the SIN is only read when info was
        // loaded and asks for it.
        PersonalInfo updatedInfo = new PersonalInfo(
            languageAdapter.getSelectedId(),
            genderAdapter.getSelectedId(),
            maritalAdapter.getSelectedId()
        );
        if (info != null && info.isShowSIN())
            updatedInfo.setSin(sinEdit.getText().toString());

        // The update is sent before asking for the next form; if it throws an IOException, no next
        // form is returned.
        EnrollmentManager.getInstance().updatePersonalInfo(updatedInfo);
        return EnrollmentManager.getInstance().nextFormForPersonal();
    }

    /**
     * An invalid field disables Next at once. A valid one rechecks the whole form, because one
     * field passing does not mean the others do.
     */
    @Override public void validationListenerTriggered(boolean valid) {
        if (!valid && pCallback != null)
            pCallback.setNextEnabled(false);
        else
            enableNextIfValid();
    }
    /**
     * Does nothing without a callback, so validity is only pushed once a host is attached.
     */
    private void enableNextIfValid() {
        if (pCallback != null)
            pCallback.setNextEnabled(isFormValid());
    }
    /**
     * Example: with the SIN shown and 8 characters typed, the first check returns false and Next
     * stays off. With 9 characters, a chosen language and a chosen marital status, it returns
     * true. Must not run before displayData, since the adapters are built there.
     */
    private boolean isFormValid() {
        if (info != null && info.isShowSIN() && sinEdit.getText().toString().length() != 9)
            return false;
        if (!languageAdapter.isAnySelected())
            return false;
        if (!maritalAdapter.isAnySelected())
            return false;
        return true;
    }
}
