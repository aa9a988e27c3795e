/*
 * Spouse editing page. loadData must run first: it reads the welfare flag, takes spousalInfo from
 * DataRepository or fetches it, and loads the relationship and gender lists. onAttach shows the
 * coverage box only for welfare plans that allow it, builds the spinners, prefills fields and
 * pickers, and wires the date fields to PageClickListener. updateNextEnabled gates Next on the
 * required fields. submit builds a SpousalInfo, removes stale cached coverage answers, adds or
 * updates the spouse depending on whether a family id is present, stores the response in the
 * repository and picks the next page.
 */
package app.enrollment.ui;

import portal.aqua.portal.R;
import app.pages.BasePage;

import app.scheduling.FieldBinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import portal.aqua.enrollment.entities.SpousalInfo;
import portal.aqua.entities.IdName;
import portal.aqua.portal.App;

import retrofit2.HttpException;
import retrofit2.Response;

import app.beneficiary.BeneficiarySpinner;

import app.state.AppSession;

import app.strings.Strings;

import app.util2.AppUtils;

import app.util2.DatePickerHelper;

import enrollment.DataRepository;
import enrollment.EnrollmentApi;

public final class SpousalInfoPage extends BasePage {
    /**
     * Stays null until loadData runs, and remains null when neither the repository nor the API
     * supplied a spouse. In that case fields start empty and submit adds a new record.
     */
    public SpousalInfo spousalInfo = null;

    /**
     * Set in loadData. Combined with AppSession.menu.allowCOB(), it decides both whether the
     * coverage box is visible and whether the checkbox values are sent.
     */
    public boolean welfarePlan;
    public final TextView relationshipLabel;
    public final Spinner relationshipSpinner;
    public final EditText firstNameEdit;
    public final EditText middleNameEdit;
    public final TextView lastNameLabel;
    public final EditText lastNameEdit;
    public final TextView birthDateLabel;
    public final EditText birthDateEdit;
    public final TextView birthDateButton;
    public final Spinner genderSpinner;
    public final EditText marriageDateEdit;
    public final TextView marriageDateButton;
    public final CheckBox dentalCheck;
    public final CheckBox medicalCheck;
    public final CheckBox drugCheck;
    public final CheckBox visionCheck;
    public final LinearLayout coverageLayout;

    public ArrayList relationships = null;
    public ArrayList genders = null;
    public BeneficiarySpinner relationshipAdapter = null;
    public BeneficiarySpinner genderAdapter = null;
    /**
     * Both pickers use the "dd MMM yyyy" format. Their hasDate flags gate Next, and their
     * getDateText values are what submit sends.
     */
    public DatePickerHelper birthDatePicker = null;
    public DatePickerHelper marriageDatePicker = null;
    public View rootView = null;

    public SpousalInfoPage() {
        super(2);
        LayoutInflater inflater = BasePage.getInflater();
        rootView = inflater.inflate(R.layout.page_spousal, null);
        relationshipLabel = rootView.findViewById(R.id.relationship_label);
        relationshipSpinner = rootView.findViewById(R.id.relationship_spinner);
        TextView firstNameLabel = rootView.findViewById(R.id.first_name_label);
        firstNameEdit = rootView.findViewById(R.id.first_name_edit);
        TextView middleNameLabel = rootView.findViewById(R.id.middle_name_label);
        middleNameEdit = rootView.findViewById(R.id.middle_name_edit);
        lastNameLabel = rootView.findViewById(R.id.last_name_label);
        lastNameEdit = rootView.findViewById(R.id.last_name_edit);
        birthDateLabel = rootView.findViewById(R.id.birthdate_label);
        birthDateEdit = rootView.findViewById(R.id.birthdate_edit);
        birthDateButton = rootView.findViewById(R.id.birthdate_button);
        TextView genderLabel = rootView.findViewById(R.id.gender_label);
        genderSpinner = rootView.findViewById(R.id.gender_spinner);
        TextView marriageDateLabel = rootView.findViewById(R.id.marriagedate_label);
        marriageDateEdit = rootView.findViewById(R.id.marriagedate_edit);
        marriageDateButton = rootView.findViewById(R.id.marriagedate_button);
        dentalCheck = rootView.findViewById(R.id.dental_coverage_check);
        medicalCheck = rootView.findViewById(R.id.medical_coverage_check);
        drugCheck = rootView.findViewById(R.id.drug_coverage_check);
        visionCheck = rootView.findViewById(R.id.vision_coverage_check);
        coverageLayout = rootView.findViewById(R.id.spouse_health_coverages_box);
        // Localization
        relationshipLabel.setText(Strings.get("relationship"));
        firstNameLabel.setText(Strings.get("firstName"));
        middleNameLabel.setText(Strings.get("middleName"));
        lastNameLabel.setText(Strings.get("lastName"));
        birthDateLabel.setText(Strings.get("birthDate"));
        genderLabel.setText(Strings.get("gender"));
        marriageDateLabel.setText(Strings.get("marriageDate"));
        dentalCheck.setText(Strings.get("otherDentalCoverage"));
        medicalCheck.setText(Strings.get("otherMedicalCoverage"));
        drugCheck.setText(Strings.get("otherDrugCoverage"));
        visionCheck.setText(Strings.get("otherVisionCoverage"));
        // Widgets
        birthDatePicker = new DatePickerHelper(birthDateLabel, birthDateEdit, "dd MMM yyyy");
        birthDatePicker.setMaxToNow();
        com.bumptech.glide.FontCache.setTypeface(birthDateButton, App.context, "fonts/fontawesome.ttf");
        birthDateButton.setText(App.context.getString(R.string.fa_ellipsis_h));
        marriageDatePicker = new DatePickerHelper(marriageDateLabel, marriageDateEdit, "dd MMM yyyy");
        marriageDatePicker.setMaxToNow();
        com.bumptech.glide.FontCache.setTypeface(marriageDateButton, App.context, "fonts/fontawesome.ttf");
        marriageDateButton.setText(App.context.getString(R.string.fa_ellipsis_h));
    }

    @Override
    public final void onAttach(Context context) {
        // The same welfarePlan and allowCOB test is repeated in submit, so hidden checkboxes are
        // never read there.
        if (welfarePlan && AppSession.menu.allowCOB()) {
            coverageLayout.setVisibility(View.VISIBLE);
        } else {
            coverageLayout.setVisibility(View.GONE);
        }{
            // A relationship is preselected only when both spousalInfo and its relationship object
            // are present.
            relationshipAdapter = new BeneficiarySpinner(context, relationshipSpinner, relationships,
                    spousalInfo != null && spousalInfo.getRelationship() != null ? spousalInfo.getRelationship().getId() : null, true);
        }{
            genderAdapter = new BeneficiarySpinner(context, genderSpinner, genders,
                    spousalInfo != null ? spousalInfo.getGenderId() : null, false);
        }

        if (spousalInfo != null) {
            firstNameEdit.setText(spousalInfo.getFirstName());
            middleNameEdit.setText(spousalInfo.getMiddleName());
            lastNameEdit.setText(spousalInfo.getLastName());
            dentalCheck.setChecked(spousalInfo.isHasOtherDentalCoverage());
            medicalCheck.setChecked(spousalInfo.isHasOtherMedicalCoverage());
            drugCheck.setChecked(spousalInfo.isHasOtherDrugCoverage());
            visionCheck.setChecked(spousalInfo.isHasOtherVisionCoverage());
            birthDateEdit.setText(spousalInfo.getBirthdate());
            // The text field and the picker are both set from the same stored string, which is
            // parsed with the pattern the picker formats with.
            birthDatePicker.setDate(AppUtils.parseDate(spousalInfo.getBirthdate(), "dd MMM yyyy"));
            marriageDateEdit.setText(spousalInfo.getMarriageCohabitationDate());
            marriageDatePicker.setDate(AppUtils.parseDate(spousalInfo.getMarriageCohabitationDate(), "dd MMM yyyy"));
        }

        // Each date has two click targets, the edit field and the button, and both open the same
        // picker. Modes 0 and 1 open the birth-date picker, and modes 2 and 3 open the
        // marriage-date picker.
        birthDateEdit.setOnClickListener(new PageClickListener(this, context, 0));
        birthDateButton.setOnClickListener(new PageClickListener(this, context, 1));
        marriageDateEdit.setOnClickListener(new PageClickListener(this, context, 2));
        marriageDateButton.setOnClickListener(new PageClickListener(this, context, 3));

        FieldBinder.bindSpinner(relationshipSpinner, relationshipLabel, this);
        FieldBinder.bind(lastNameEdit, lastNameLabel, this);
        FieldBinder.bind(birthDateEdit, birthDateLabel, this);
        // The marriage-date label is looked up again from rootView because the constructor keeps
        // it only as a local.
        FieldBinder.bind(marriageDateEdit, (TextView) rootView.findViewById(R.id.marriagedate_label), this);
        // Next is evaluated only after the adapters and pickers have their initial values.
        updateNextEnabled();
    }

    @Override
    public final String getTitle() {
        return Strings.get("spousalInfo");
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        // Hiding the page always disables Next. When the page is visible, updateNextEnabled
        // recomputes it, and with no listener nothing happens.
        if (!visible && listener != null) {
            ((EnrollmentListener) listener).setNextEnabled(false);
        } else {
            updateNextEnabled();
        }
    }

    @Override
    public final View getView() {
        return rootView;
    }

    @Override
    public final BasePage getNextPage() {
        DataRepository.getInstance();
        // getNextPage returns ContactInfoPage, while submit chooses its own next page.
        return new ContactInfoPage();
    }

    @Override
    public final void loadData() throws IOException {
        DataRepository repository = DataRepository.getInstance();
        // The welfare flag is read again on every load, so onAttach and submit see the current
        // menu value.
        welfarePlan = AppSession.menu.isPlanAffiliationWelfare();
        SpousalInfo info = repository.spousalInfo;
        if (info == null) {
            // The status code is not checked here. Retrofit's body() is null for unsuccessful
            // responses, so after a failed call the repository stays empty and the page starts
            // blank.
            info = repository.apiService.getSpousalInfo(AppSession.userInfo.getEeClId()).execute().body();
            repository.spousalInfo = info;
        }
        spousalInfo = info;
        relationships = repository.getCachedList("spousal_relationship", repository.apiService.getSpousalRelationshipCodes(AppSession.userInfo.getEeClId()));
        genders = repository.getGenders();
    }

    @Override
    public final BasePage submit() throws IOException {
        SpousalInfo completed = new SpousalInfo();
        // Copying the family id forward makes submit update the existing record instead of adding
        // a new one.
        if (spousalInfo != null) {
            completed.setFamilyId(spousalInfo.getFamilyId());
        }
        completed.setRelationship(new IdName(relationshipAdapter.getSelectedId(), null));
        completed.setFirstName(firstNameEdit.getText().toString());
        completed.setMiddleName(middleNameEdit.getText().toString());
        completed.setLastName(lastNameEdit.getText().toString());
        completed.setBirthdate(birthDatePicker.getDateText());
        String selectedId = genderAdapter.getSelectedId();
        // Gender is optional on this page, so it is set only when a non-empty id is selected.
        if (selectedId != null && !selectedId.isEmpty()) {
            completed.setGenderId(genderAdapter.getSelectedId());
        }
        completed.setMarriageCohabitationDate(marriageDatePicker.getDateText());
        // When the coverage box is hidden, all four flags are sent as false regardless of the
        // checkbox states.
        if (welfarePlan && AppSession.menu.allowCOB()) {
            completed.setHasOtherDentalCoverage(dentalCheck.isChecked());
            completed.setHasOtherMedicalCoverage(medicalCheck.isChecked());
            completed.setHasOtherDrugCoverage(drugCheck.isChecked());
            completed.setHasOtherVisionCoverage(visionCheck.isChecked());
        } else {
            completed.setHasOtherDentalCoverage(false);
            completed.setHasOtherMedicalCoverage(false);
            completed.setHasOtherDrugCoverage(false);
            completed.setHasOtherVisionCoverage(false);
        }
        DataRepository repository = DataRepository.getInstance();
        EnrollmentApi api = repository.apiService;
        HashMap answers = repository.cache;
        SpousalInfo saved = repository.spousalInfo;
        // Drop stored coverage answers that no longer match the spouse being saved
        if (saved != null) {
            // When first, middle and last names all match, only the answers whose flag changed are
            // removed. For example, dental going from true to false removes "other_dental" and
            // keeps the other three. Any differing name part removes all four answers, and no
            // saved spouse removes nothing.
            if (saved.getFirstName().equals(completed.getFirstName()) && repository.spousalInfo.getMiddleName().equals(completed.getMiddleName())
                    && repository.spousalInfo.getLastName().equals(completed.getLastName())) {
                if (repository.spousalInfo.isHasOtherDentalCoverage() != completed.isHasOtherDentalCoverage()) {
                    answers.remove("other_dental");
                }
                if (repository.spousalInfo.isHasOtherDrugCoverage() != completed.isHasOtherDrugCoverage()) {
                    answers.remove("other_drug");
                }
                if (repository.spousalInfo.isHasOtherMedicalCoverage() != completed.isHasOtherMedicalCoverage()) {
                    answers.remove("other_medical");
                }
                if (repository.spousalInfo.isHasOtherVisionCoverage() != completed.isHasOtherVisionCoverage()) {
                    answers.remove("other_vision");
                }
            } else {
                answers.remove("other_dental");
                answers.remove("other_drug");
                answers.remove("other_medical");
                answers.remove("other_vision");
            }
        }
        // hasFamilyId chooses between updating the existing spouse and adding a new one. Either
        // call returns 400 or higher as an HttpException.
        Response<SpousalInfo> response = (completed.hasFamilyId() ? api.updateSpousalInfo(AppSession.userInfo.getEeClId(), completed)
                : api.addSpousalInfo(AppSession.userInfo.getEeClId(), completed)).execute();
        if (response.code() >= 400) {
            throw new HttpException(response);
        }
        // The server's copy replaces the repository's copy, so later loads and the next submit's
        // comparison use it.
        repository.spousalInfo = response.body();
        DataRepository nextRepository = DataRepository.getInstance();
        // Next page: the dependents page for welfare plans, else the proofs page when required,
        // else the repository default.
        if (AppSession.menu.isPlanAffiliationWelfare()) {
            return new BankingOrDependentFragment(1);
        }
        // For non-welfare plans, the repository's personalLoaded flag chooses between
        // EnrollmentStepFragment mode 1 and the section from createSection.
        if (nextRepository.personalLoaded) {
            return new EnrollmentStepFragment(1);
        }
        return DataRepository.createSection();
    }

    /**
     * Next needs a relationship, both dates picked, and TextHelpers.textLength(lastNameEdit) not equal to 0. First
     * name, middle name, gender and coverages are never checked.
     */
    public final void updateNextEnabled() {
        // For example, a relationship, last name "Li" and both dates picked enable Next. Clearing
        // the last name or leaving either date unpicked disables it.
        if (listener != null) {
            ((EnrollmentListener) listener).setNextEnabled(
                    relationshipAdapter.hasSelection()
                    && com.google.android.gms.internal.measurement.TextHelpers.textLength(lastNameEdit) != 0
                    && birthDatePicker.hasDate
                    && marriageDatePicker.hasDate
            );
        }
    }
}
