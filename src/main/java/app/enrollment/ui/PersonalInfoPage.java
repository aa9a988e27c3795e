/*
 * Personal details page. It shows the member's stored data read-only and collects language,
 * gender, marital status and, when required, the SIN. loadData must run first: it fetches personal
 * info once into DataRepository and loads the three code lists. onAttach then builds the spinner
 * adapters, fills the views and evaluates Next. submit posts the selections, replaces the
 * repository copy from the response, clears the stored spouse unless the status is MARRIED, and
 * continues to ContactInfoPage.
 */
package app.enrollment.ui;

import portal.aqua.portal.R;
import app.pages.BasePage;

import app.scheduling.FieldBinder;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import portal.aqua.enrollment.entities.PersonalInfo;

import retrofit2.HttpException;
import retrofit2.Response;

import app.beneficiary.BeneficiarySpinner;

import app.state.AppSession;

import app.strings.Strings;

import app.util2.ColorTextWatcher;

import enrollment.DataRepository;
import enrollment.EnrollmentApi;

public final class PersonalInfoPage extends BasePage {
    /**
     * Stays null until loadData runs, and also stays null when the server returns no body.
     * onAttach, submit and updateNextEnabled treat null as "nothing to show, SIN not required".
     */
    public PersonalInfo personalInfo = null;
    /**
     * The code lists are filled in loadData and handed to the adapters in onAttach.
     */
    public ArrayList languages = null;
    public ArrayList genders = null;
    public ArrayList maritalStatuses = null;

    public View rootView = null;
    public final TextView certValue;
    public final TextView firstNameView;
    public final TextView middleNameView;
    public final TextView lastNameView;
    public final TextView birthDateView;
    public final TextView homeLocalView;
    public final TextView hireDateView;
    public final TextView initiationHireDateView;
    public final LinearLayout sinLayout;
    public final TextView sinLabel;
    public final EditText sinEdit;
    public final TextView languageLabel;
    public final Spinner languageSpinner;
    public final TextView genderLabel;
    public final Spinner genderSpinner;
    public final TextView maritalStatusLabel;
    public final Spinner maritalStatusSpinner;
    /**
     * The adapters are created only in onAttach. submit and updateNextEnabled call them directly,
     * so both need onAttach to have run first.
     */
    public BeneficiarySpinner languageAdapter = null;
    public BeneficiarySpinner genderAdapter = null;
    public BeneficiarySpinner maritalStatusAdapter = null;

    public PersonalInfoPage() {
        super(2);
        rootView = getInflater().inflate(R.layout.page_personal, null);
        TextView certLabel = rootView.findViewById(R.id.cert_label);
        certValue = rootView.findViewById(R.id.cert_value);
        TextView firstNameLabel = rootView.findViewById(R.id.first_name_label);
        firstNameView = rootView.findViewById(R.id.first_name_data);
        TextView middleNameLabel = rootView.findViewById(R.id.middle_name_label);
        middleNameView = rootView.findViewById(R.id.middle_name_data);
        TextView lastNameLabel = rootView.findViewById(R.id.last_name_label);
        lastNameView = rootView.findViewById(R.id.last_name_data);
        TextView birthDateLabel = rootView.findViewById(R.id.birthdate_title);
        birthDateView = rootView.findViewById(R.id.birthdate_data);
        TextView homeLocalLabel = rootView.findViewById(R.id.home_local_label);
        homeLocalView = rootView.findViewById(R.id.home_local_data);
        // This view is the date label. onAttach sets its text to either initiationDate or
        // hireDate.
        hireDateView = rootView.findViewById(R.id.initiation_date_label);
        initiationHireDateView = rootView.findViewById(R.id.initiation_date_data);
        sinLayout = rootView.findViewById(R.id.sin_layout);
        sinLabel = rootView.findViewById(R.id.sin_label);
        sinEdit = rootView.findViewById(R.id.sin_edit);
        languageLabel = rootView.findViewById(R.id.language_label);
        languageSpinner = rootView.findViewById(R.id.language_spinner);
        genderLabel = rootView.findViewById(R.id.gender_label);
        genderSpinner = rootView.findViewById(R.id.gender_spinner);
        maritalStatusLabel = rootView.findViewById(R.id.mstat_label);
        maritalStatusSpinner = rootView.findViewById(R.id.mstat_spinner);

        // Localization
        certLabel.setText(Strings.get("cert"));
        firstNameLabel.setText(Strings.get("firstName"));
        middleNameLabel.setText(Strings.get("middleName"));
        lastNameLabel.setText(Strings.get("lastName"));
        birthDateLabel.setText(Strings.get("birthDate"));
        homeLocalLabel.setText(Strings.get("homeLocal"));
        sinLabel.setText(Strings.get("sin"));
        languageLabel.setText(Strings.get("language"));
        genderLabel.setText(Strings.get("gender"));
        maritalStatusLabel.setText(Strings.get("maritalStatus"));
    }

    @Override
    public final void onAttach(Context context) {
        {
            // Each adapter preselects the id stored in personalInfo. When personalInfo is null, it
            // starts with no preselection.
            languageAdapter = new BeneficiarySpinner(context, languageSpinner, languages,
                    personalInfo != null ? personalInfo.getLanguageId() : null, true);
        }{
            genderAdapter = new BeneficiarySpinner(context, genderSpinner, genders,
                    personalInfo != null ? personalInfo.getGenderId() : null, true);
        }{
            maritalStatusAdapter = new BeneficiarySpinner(context, maritalStatusSpinner, maritalStatuses,
                    personalInfo != null ? personalInfo.getMaritalStatusId() : null, true);
        }

        {
            if (personalInfo != null) {
                certValue.setText(personalInfo.getCert());
                firstNameView.setText(personalInfo.getFirstName());
                middleNameView.setText(personalInfo.getMiddleName());
                lastNameView.setText(personalInfo.getLastName());
                birthDateView.setText(personalInfo.getBirthdate());
                homeLocalView.setText(personalInfo.getClientLocalId());
                initiationHireDateView.setText(personalInfo.getInitiationHireDate());

                // The watcher is added before setText, so loading the stored SIN also passes
                // through it.
                if (personalInfo.isShowSIN()) {
                    sinLayout.setVisibility(View.VISIBLE);
                    sinEdit.addTextChangedListener(new ColorTextWatcher(9, 9, sinLabel, this));
                    sinEdit.setText(personalInfo.getSin());
                } else {
                    sinLayout.setVisibility(View.GONE);
                }

                // The label wording follows isEmployInitiation. The date shown under it is always
                // getInitiationHireDate.
                if (personalInfo.isEmployInitiation()) {
                    hireDateView.setText(Strings.get("initiationDate"));
                } else {
                    hireDateView.setText(Strings.get("hireDate"));
                }
            }
        }

        // Each spinner is bound to its label and this page through FieldBinder.
        FieldBinder.bindSpinner(languageSpinner, languageLabel, this);
        FieldBinder.bindSpinner(maritalStatusSpinner, maritalStatusLabel, this);
        FieldBinder.bindSpinner(genderSpinner, genderLabel, this);

        // Next is evaluated here because this is the first point at which all three adapters
        // exist.
        updateNextEnabled();
    }

    @Override
    public final String getTitle() {
        return Strings.get("personalInfo");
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
        // The next page is the privacy consent step, PensionDisclaimerPage mode 0.
        return new PensionDisclaimerPage(0);
    }

    @Override
    public final void loadData() throws IOException {
        DataRepository repository = DataRepository.getInstance();
        PersonalInfo info = repository.personalInfo;
        EnrollmentApi api = repository.apiService;
        // The API is called only when the repository holds no personal info. Later loads reuse the
        // repository copy, even if it was refreshed by submit.
        if (info == null) {
            Response<PersonalInfo> response = api.getPersonalInfo(AppSession.userInfo.getEeClId()).execute();
            if (response.code() >= 400) {
                throw new HttpException(response);
            }
            // An empty body leaves personalInfo null; the page then shows no stored values.
            repository.editable = (repository.personalInfo = response.body()) != null
                    && repository.personalInfo.getMaritalStatusId().equals("MARRIED");
            // editable ends up true only when a body arrived and its marital status id equals
            // "MARRIED"; with no body it is false.
            info = repository.personalInfo;
        }
        personalInfo = info;
        // The language and marital status lists go through getCachedList under the keys "language"
        // and "marital_status". Genders come from the repository's own getter.
        languages = repository.getCachedList("language", api.getLanguageCodes(AppSession.userInfo.getEeClId()));
        genders = repository.getGenders();
        maritalStatuses = repository.getCachedList("marital_status", api.getMaritalStatusCodes(AppSession.userInfo.getEeClId()));
    }

    @Override
    public final BasePage submit() throws IOException {
        // The update carries only the three selected ids. The displayed read-only fields are not
        // sent back.
        PersonalInfo completed = new PersonalInfo(
                languageAdapter.getSelectedId(),
                genderAdapter.getSelectedId(),
                maritalStatusAdapter.getSelectedId()
        );
        // The SIN is sent only when the SIN row was shown, and then as the raw text in the edit
        // box.
        if (personalInfo != null && personalInfo.isShowSIN()) {
            completed.setSin(sinEdit.getText().toString());
        }
        DataRepository repository = DataRepository.getInstance();
        Response<PersonalInfo> response = repository.apiService.updatePersonalInfo(AppSession.userInfo.getEeClId(), completed).execute();
        if (response.code() >= 400) {
            throw new HttpException(response);
        }
        // A spouse is only kept while the marital status is married
        if (!(repository.editable = (repository.personalInfo = response.body()).getMaritalStatusId().equals("MARRIED"))) {
            repository.spousalInfo = null;
        }
        DataRepository.getInstance();
        // submit always continues to ContactInfoPage, even though getNextPage names
        // PensionDisclaimerPage mode 0.
        return new ContactInfoPage();
    }

    /**
     * Must run after loadData and onAttach, because it reads personalInfo and all three adapters.
     * When the SIN row is shown, TextHelpers.textLength(sinEdit) must equal 9, and every spinner needs a selection.
     */
    public final void updateNextEnabled() {
        // For example, with the SIN shown and 8 characters typed, Next stays off even when all
        // three spinners have selections. With personalInfo null, the SIN part passes and only the
        // spinners decide.
        if (listener != null) {
            ((EnrollmentListener) listener).setNextEnabled(
                    (personalInfo == null || !personalInfo.isShowSIN() || com.google.android.gms.internal.measurement.TextHelpers.textLength(sinEdit) == 9)
                    && languageAdapter.hasSelection()
                    && maritalStatusAdapter.hasSelection()
                    && genderAdapter.hasSelection()
            );
        }
    }
}
