/*
 * Collects a spouse's or partner's details as one step of the enrollment sequence and saves them
 * through EnrollmentManager. The screen is inflated when the object is built, and the constructor
 * sets its labels and date pickers. syncLoadData fetches the stored record, the choice lists and
 * the plan-affiliation flag, and displayData then fills the widgets. Calls must follow that order,
 * because displayData reads what syncLoadData stored and creates the spinner adapters that
 * isFormValid and syncNext use. syncNext saves the edited record and returns the following form,
 * while the validation listeners keep Next in step with the required fields.
 */
package portal.aqua.enrollment.forms;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import aqua.portal.grouphealth.ca.R;

import java.io.IOException;
import java.util.ArrayList;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.enrollment.EnrollmentManager;
import portal.aqua.enrollment.entities.SpousalInfo;
import portal.aqua.entities.IdName;
import portal.aqua.portal.App;
import portal.aqua.utils.DatePickerManager;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.IdNameSpinnerAdapter;
import portal.aqua.utils.Utils;
import portal.aqua.utils.ValidationUtil;
import portal.aqua.utils.dictionary.Loc;

public class SpousalForm extends Form {
    /**
     * The same pattern parses stored date strings in displayData and formats what the two date
     * pickers show: two-digit day, abbreviated month name, four-digit year.
     */
    static final String DATE_FORMAT_PATTERN = "dd MMM yyyy";

    /**
     * Set from the plan affiliation in syncLoadData. Together with the menu's allowCOB flag it
     * decides whether the other-coverage checkboxes are shown and whether their states are sent.
     */
    private boolean isWelfareOrBoth;

    /**
     * May be null after syncLoadData. In that case the fields are not pre-filled and no family id
     * is carried into syncNext.
     */
    SpousalInfo info = null;
    ArrayList<IdName> relationshipList = null;
    ArrayList<IdName> genderList = null;

    IdNameSpinnerAdapter relationshipAdapter = null;
    IdNameSpinnerAdapter genderAdapter = null;

    DatePickerManager birthDateManager = null;
    DatePickerManager marriageDateManager = null;

    View view = null;
    /**
     * The layout is inflated inside this first initializer and stored in view as a side effect.
     * Java runs field initializers in textual order before the constructor body, so every
     * findViewById below depends on this field staying first.
     */
    TextView relationshipLabel = (TextView)(view = ((LayoutInflater) App.getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
            .inflate(R.layout.form_spousal,null))
            .findViewById(R.id.relationshipLabel);
    Spinner relationshipSpinner = view.findViewById(R.id.relationshipSpinner);

    TextView firstNameLabel = view.findViewById(R.id.firstNameLabel);
    EditText firstNameEdit = view.findViewById(R.id.firstNameEdit);

    TextView middleNameLabel = view.findViewById(R.id.middleNameLabel);
    EditText middleNameEdit = view.findViewById(R.id.middleNameEdit);

    TextView lastNameLabel = view.findViewById(R.id.lastNameLabel);
    EditText lastNameEdit = view.findViewById(R.id.lastNameEdit);

    TextView birthDateLabel = view.findViewById(R.id.birthDateLabel);
    EditText birthDateEdit = view.findViewById(R.id.birthDateEdit);
    TextView birthDateIcon = view.findViewById(R.id.birthDateIcon);

    TextView genderLabel = view.findViewById(R.id.genderLabel);
    Spinner genderSpinner = view.findViewById(R.id.genderSpinner);

    TextView marriageDateLabel = view.findViewById(R.id.marriageDateLabel);
    EditText marriageDateEdit = view.findViewById(R.id.marriageDateEdit);
    TextView marriageDateIcon = view.findViewById(R.id.marriageDateIcon);

    CheckBox dentalCheckbox = view.findViewById(R.id.dentalCheckbox);
    CheckBox medicalCheckbox = view.findViewById(R.id.medicalCheckbox);
    CheckBox drugCheckbox = view.findViewById(R.id.drugCheckbox);
    CheckBox visionCheckbox = view.findViewById(R.id.visionCheckbox);
    LinearLayout checkboxLayout = view.findViewById(R.id.checkboxLayout);

    public SpousalForm(){
        relationshipLabel.setText(Loc.get("relationship"));

        firstNameLabel.setText(Loc.get("firstName"));
        middleNameLabel.setText(Loc.get("middleName"));
        lastNameLabel.setText(Loc.get("lastName"));
        birthDateLabel.setText(Loc.get("birthDate"));
        genderLabel.setText(Loc.get("gender"));
        marriageDateLabel.setText(Loc.get("marriageDate"));
        dentalCheckbox.setText(Loc.get("otherDentalCoverage"));
        medicalCheckbox.setText(Loc.get("otherMedicalCoverage"));
        drugCheckbox.setText(Loc.get("otherDrugCoverage"));
        visionCheckbox.setText(Loc.get("otherVisionCoverage"));

        // Each date field is tied to its label and edit text through a DatePickerManager that uses
        // the shared pattern. The calendar glyph beside it is drawn with the Font Awesome font.
        birthDateManager = new DatePickerManager(null,
                birthDateLabel, birthDateEdit, DATE_FORMAT_PATTERN);
        birthDateManager.setMaximumToToday();
        FontManager.setAwesomeIcons(birthDateIcon, App.getContext(), "fonts/fontawesome.ttf");
        birthDateIcon.setText(App.getContext().getString(R.string.fa_calendar));

        marriageDateManager = new DatePickerManager(null,
                marriageDateLabel, marriageDateEdit, DATE_FORMAT_PATTERN);
        marriageDateManager.setMaximumToToday();
        FontManager.setAwesomeIcons(marriageDateIcon, App.getContext(), "fonts/fontawesome.ttf");
        marriageDateIcon.setText(App.getContext().getString(R.string.fa_calendar));
    }

    @Override
    public String getTitle(){
        return Loc.get("spousalInfo");
    }

    @Override
    public View getView(){
        return view;
    }

    @Override
    public void syncLoadData() throws IOException{
        EnrollmentManager instance = EnrollmentManager.getInstance();
        // An IOException from any of these calls propagates to the caller, and fields assigned
        // before the failing call keep their new values.
        isWelfareOrBoth = instance.isPlanAffiliationWelfare();
        info = instance.getSpousalInfo();
        relationshipList = instance.getSpousalRelationship();
        genderList = instance.getGender();
    }

    @Override
    public void displayData(Context context){

        // The checkbox block is visible only when the plan is welfare-affiliated and the menu's
        // allowCOB flag is set. syncNext repeats the same test when deciding what to send.
        if(isWelfareOrBoth && PersistenceHelper.menu.allowCOB()) {
            checkboxLayout.setVisibility(View.VISIBLE);
        }
        else{
            checkboxLayout.setVisibility(View.GONE);
        }

        // A missing record, or a record without a relationship, passes null as the preselected id.
        String relationshipId = info != null && info.getRelationship() != null ?
                info.getRelationship().getId() : null;
        relationshipAdapter = new IdNameSpinnerAdapter(context, relationshipSpinner, relationshipList, relationshipId);
        genderAdapter = new IdNameSpinnerAdapter(context, genderSpinner, genderList, info != null ? info.getGenderId() : null, false);

        // Text and checkbox states are restored only from an existing record. Each date goes into
        // the visible text and, parsed with DATE_FORMAT_PATTERN, into its picker, because
        // isFormValid and syncNext read the picker, not the text.
        if(info != null){
            firstNameEdit.setText(info.getFirstName());
            middleNameEdit.setText(info.getMiddleName());
            lastNameEdit.setText(info.getLastName());
            dentalCheckbox.setChecked(info.isHasOtherDentalCoverage());
            medicalCheckbox.setChecked(info.isHasOtherMedicalCoverage());
            drugCheckbox.setChecked(info.isHasOtherDrugCoverage());
            visionCheckbox.setChecked(info.isHasOtherVisionCoverage());

            birthDateEdit.setText(info.getBirthdate());
            birthDateManager.setDate(Utils.stringToDate(info.getBirthdate(), DATE_FORMAT_PATTERN));

            marriageDateEdit.setText(info.getMarriageCohabitationDate());
            marriageDateManager.setDate(Utils.stringToDate(info.getMarriageCohabitationDate(), DATE_FORMAT_PATTERN));
        }

        // The context is cast to Activity for the picker dialog, so displayData must be given an
        // Activity. Tapping either the field or its icon opens the same picker.
        birthDateEdit.setOnClickListener((v) -> birthDateManager.showPicker((Activity)context));
        birthDateIcon.setOnClickListener((v) -> birthDateManager.showPicker((Activity)context));
        marriageDateEdit.setOnClickListener((v) -> marriageDateManager.showPicker((Activity)context));
        marriageDateIcon.setOnClickListener((v) -> marriageDateManager.showPicker((Activity)context));

        // Listeners are attached first so later edits re-run validation, and the initial call sets
        // Next from the values just loaded.
        setupValidations();
        enableNextIfValid();
    }

    @Override
    public Form previous(){
        return EnrollmentManager.getInstance().prevFormForSpousal();
    }

    @Override
    public Form syncNext() throws IOException{
        // A fresh record is built instead of editing info, and only the family id is carried over
        // from the loaded record.
        SpousalInfo updateInfo = new SpousalInfo();
        if(info != null){
            updateInfo.setFamilyId(info.getFamilyId());
        }
        updateInfo.setRelationship(new IdName(relationshipAdapter.getSelectedId(), null));
        updateInfo.setFirstName(firstNameEdit.getText().toString());
        updateInfo.setMiddleName(middleNameEdit.getText().toString());
        updateInfo.setLastName(lastNameEdit.getText().toString());
        // Dates come from the pickers, in the manager's English-format output, rather than from
        // the edit texts.
        updateInfo.setBirthdate(birthDateManager.getDateInEnglishFormat());

        // A null or blank gender selection leaves the gender id unset instead of sending an empty
        // value.
        String genderId = genderAdapter.getSelectedId();
        if(genderId != null && !genderId.isEmpty()) {
            updateInfo.setGenderId(genderAdapter.getSelectedId());
        }

        updateInfo.setMarriageCohabitationDate(marriageDateManager.getDateInEnglishFormat());
        // When the checkbox block is hidden, all four flags are sent as false, even if the loaded
        // record had them checked.
        if(isWelfareOrBoth && PersistenceHelper.menu.allowCOB()) {
            updateInfo.setHasOtherDentalCoverage(dentalCheckbox.isChecked());
            updateInfo.setHasOtherMedicalCoverage(medicalCheckbox.isChecked());
            updateInfo.setHasOtherDrugCoverage(drugCheckbox.isChecked());
            updateInfo.setHasOtherVisionCoverage(visionCheckbox.isChecked());
        }
        else{
            updateInfo.setHasOtherDentalCoverage(false);
            updateInfo.setHasOtherMedicalCoverage(false);
            updateInfo.setHasOtherDrugCoverage(false);
            updateInfo.setHasOtherVisionCoverage(false);
        }

        // The save runs before the next form is requested. If it throws an IOException, that
        // propagates and no next form is returned.
        EnrollmentManager.getInstance().updateSpousalInfo(updateInfo);
        return EnrollmentManager.getInstance().nextFormForSpousal();
    }

    /////////////////////////////////////////////////VALIDATION//////////////////////////////////////////////////////////

    private void setupValidations(){
        // Only relationship, last name and the two dates are required. First name, middle name and
        // gender are checked neither here nor in isFormValid.
        ValidationUtil.addSpinnerListenerForRequired(relationshipSpinner,relationshipLabel,this);
        ValidationUtil.addListenerForRequired(lastNameEdit,lastNameLabel,this);
        ValidationUtil.addListenerForRequired(birthDateEdit,birthDateLabel,this);
        ValidationUtil.addListenerForRequired(marriageDateEdit,marriageDateLabel,this);
    }

    @Override
    public void validationListenerTriggered(boolean isFieldValid){
        // An invalid field disables Next at once without checking the rest. A valid one re-checks
        // the whole form, because another required field may still be empty.
        if (!isFieldValid && pCallback != null) {
            pCallback.setNextEnabled(false);
        }
        else{
            enableNextIfValid();
        }
    }

    private void enableNextIfValid(){
        if (pCallback != null)
            pCallback.setNextEnabled(isFormValid());
    }

    /**
     * Relies on relationshipAdapter, which displayData creates. Returns false at the first failing
     * requirement; for example, a chosen relationship with an empty last name stops at the second
     * test.
     */
    private boolean isFormValid(){
        if(!relationshipAdapter.isAnySelected()){
            return false;
        }
        if (lastNameEdit.getText().toString().length() == 0){
            return false;
        }
        if (!birthDateManager.hasBeenSet()){
            return false;
        }
        if (!marriageDateManager.hasBeenSet()){
            return false;
        }
        return true;
    }
}
