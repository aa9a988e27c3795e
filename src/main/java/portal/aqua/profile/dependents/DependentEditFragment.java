/*
 * Form for adding a dependent, or for showing an existing one where only the breakup date can
 * change. A factory sets the mode and, for edits, the dependent. onCreateView binds and labels the
 * views, sets up three date pickers and calls loadData, which fetches relationship and gender
 * lists on a worker thread and posts back to the main thread. displayData fills the spinners and
 * fields, locks the fields for existing dependents and installs validation listeners. Each
 * validation callback recomputes isFormValid and stores the result as the submit button's alpha,
 * and submit treats that alpha as its gate before saving on a worker thread.
 */
package portal.aqua.profile.dependents;

import android.app.Activity;
import android.content.Context;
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

import aqua.portal.grouphealth.ca.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import portal.aqua.enrollment.EnrollmentManager;
import portal.aqua.entities.Dependent;
import portal.aqua.entities.IdName;
import portal.aqua.entities.Relationship;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.AlertUtil;
import portal.aqua.utils.DatePickerManager;
import portal.aqua.utils.IdNameSpinnerAdapter;
import portal.aqua.utils.Utils;
import portal.aqua.utils.ValidationUtil;
import portal.aqua.utils.dictionary.Loc;

import retrofit2.HttpException;

public class DependentEditFragment extends Fragment implements ValidationUtil.CallbackInterface {

    /**
     * The three date pickers and stringToDate share this pattern when loading an existing
     * dependent: two-digit day, abbreviated month name, four-digit year.
     */
    static final String DATE_FORMAT_PATTERN = "dd MMM yyyy";

    TextView titleTx;


    // add dependent Fragment views
    TextView relationshipLabel;
    TextView firstNameLabel;
    TextView middleNameLabel;
    TextView lastNameLabel;


    EditText firstNameEdit;
    EditText middleNameEdit;
    EditText lastNameEdit;


    TextView birthDateLabel;
    TextView birthDateIcon;
    EditText birthDateEdit;

    TextView genderLabel;

    LinearLayout marriageDateLayout;
    TextView marriageDateLabel;
    TextView marriageDateIcon;
    EditText marriageDateEdit;

    LinearLayout breakupDateLayout;
    TextView breakupDateLabel;
    TextView breakupDateIcon;
    EditText breakupDateEdit;

    LinearLayout deleteButtonLayout;
    Button deleteButton;
    Button cancelButton;
    Button submitButton;

    Spinner relationshipSpinner;
    Spinner genderSpinner;

    /**
     * The factories below set these before the fragment is shown. isNew decides whether fields are
     * editable and whether submit adds or updates.
     */
    private boolean isNew = false;
    private Dependent dependent = null;

    /**
     * These are written on the loadData worker thread and read on the main thread only inside the
     * finally block's post; displayData runs only when both are non-null.
     */
    ArrayList<IdName> relationshipList = null;
    ArrayList<IdName> genderList = null;

    IdNameSpinnerAdapter relationshipAdapter = null;
    IdNameSpinnerAdapter genderAdapter = null;

    DatePickerManager birthDateManager = null;
    DatePickerManager marriageDateManager = null;
    DatePickerManager breakupDateManager = null;

    /**
     * In new-dependent mode, dependent stays null, so displayData leaves the fields empty and
     * makes them editable.
     */
    public static DependentEditFragment instanceForNew() {
        DependentEditFragment newFragment = new DependentEditFragment();
        newFragment.isNew = true;
        return newFragment;
    }

    /**
     * Edit mode keeps the given dependent to prefill the form and to supply the id that
     * updateDependent needs.
     */
    public static DependentEditFragment instanceToEdit(Dependent dependentToEdit) {
        DependentEditFragment newFragment = new DependentEditFragment();
        newFragment.isNew = false;
        newFragment.dependent = dependentToEdit;
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_dependent_edit, container, false);

        relationshipLabel = rootView.findViewById(R.id.relationshipLabel);
        firstNameLabel = rootView.findViewById(R.id.firstNameLabel);
        middleNameLabel = rootView.findViewById(R.id.middleNameLabel);
        lastNameLabel = rootView.findViewById(R.id.lastNameLabel);
        genderLabel = rootView.findViewById(R.id.genderLabel);

        relationshipSpinner = rootView.findViewById(R.id.relationshipSpinner);
        genderSpinner = rootView.findViewById(R.id.genderSpinner);

        firstNameEdit = rootView.findViewById(R.id.firstNameEdit);
        middleNameEdit = rootView.findViewById(R.id.middleNameEdit);
        lastNameEdit = rootView.findViewById(R.id.lastNameEdit);

        birthDateLabel = rootView.findViewById(R.id.birthDateLabel);
        birthDateIcon = rootView.findViewById(R.id.birthDateIcon);
        birthDateEdit = rootView.findViewById(R.id.birthDateEdit);

        marriageDateLayout = rootView.findViewById(R.id.marriageDateLayout);
        marriageDateLabel = rootView.findViewById(R.id.marriageDateLabel);
        marriageDateIcon = rootView.findViewById(R.id.marriageDateIcon);
        marriageDateEdit = rootView.findViewById(R.id.marriageDateEdit);

        breakupDateLayout = rootView.findViewById(R.id.breakupDateLayout);
        breakupDateLabel = rootView.findViewById(R.id.breakupDateLabel);
        breakupDateIcon = rootView.findViewById(R.id.breakupDateIcon);
        breakupDateEdit = rootView.findViewById(R.id.breakupDateEdit);

        deleteButtonLayout = rootView.findViewById(R.id.deleteButtonLayout);
        deleteButton = rootView.findViewById(R.id.deleteButton);
        cancelButton = rootView.findViewById(R.id.cancelButton);
        submitButton = rootView.findViewById(R.id.submitButton);

        relationshipLabel.setText(Loc.get("relationship"));
        firstNameLabel.setText(Loc.get("firstName"));
        middleNameLabel.setText(Loc.get("middleName"));
        lastNameLabel.setText(Loc.get("lastName"));
        birthDateLabel.setText(Loc.get("birthDate"));
        genderLabel.setText(Loc.get("gender"));
        deleteButton.setText(Loc.get("delete"));
        cancelButton.setText(Loc.get("cancel"));
        submitButton.setText(Loc.get("submit"));

        marriageDateLabel.setText(Loc.get("marriageDate"));
        breakupDateLabel.setText(Loc.get("marriageTerminationDate"));

        Utils.setTextViewIconToCalendar(birthDateIcon);
        birthDateManager = new DatePickerManager(null, birthDateLabel, birthDateEdit,
                DATE_FORMAT_PATTERN);
        // A birth date cannot be picked after today, while the breakup date below cannot be picked
        // before today.
        birthDateManager.setMaximumToToday();

        Utils.setTextViewIconToCalendar(marriageDateIcon);
        marriageDateManager = new DatePickerManager(null, marriageDateLabel, marriageDateEdit,
                DATE_FORMAT_PATTERN);

        Utils.setTextViewIconToCalendar(breakupDateIcon);
        breakupDateManager = new DatePickerManager(null, breakupDateLabel, breakupDateEdit,
                DATE_FORMAT_PATTERN);
        breakupDateManager.setMinimumToToday();

        titleTx = rootView.findViewById(R.id.titleTx);
        if (isNew){
            titleTx.setText(Loc.get("addDependent"));
        }else {
            titleTx.setText(Loc.get("editDependent"));
        }
        // The delete row is hidden in both modes.
        deleteButtonLayout.setVisibility(View.GONE);

        // set up button listeners
        cancelButton.setOnClickListener(v -> getActivity().getSupportFragmentManager().popBackStack());
        submitButton.setOnClickListener(v -> submit());

        // loadData is called only after every view is bound, because its posted callbacks use
        // submitButton, the spinners and the edit fields.
        loadData();

        return rootView;
    }

    /**
     * Fetches relationship codes and genders off the main thread. Removal of the loading screen
     * is posted in finally; displayData runs only when both lists arrived, else submit stays inert.
     */
    private void loadData() {

        // Each call creates a fresh single-thread executor; the shutdown below lets this one task
        // finish and then lets the thread end.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        Utils.addLoadingScreen(getActivity(), true);

        executor.execute(() -> {

            try {
                ContentManager contentManager = ContentManager.getInstance();
                EnrollmentManager enrollmentManager = EnrollmentManager.getInstance();

                relationshipList = contentManager.getDependentRelationshipCodes();
                genderList = enrollmentManager.getGender();

            } catch (HttpException e) {

                e.printStackTrace();

                // Alerts are posted to the main looper because this catch block runs on the worker
                // thread.
                handler.post(() -> AlertUtil.showServerError(e.response(), getContext()));

            } catch (IOException e) {

                e.printStackTrace();

                handler.post(() -> {
                    String alertMessage = e.getMessage();
                    // When the exception carries no message, the localized serverError text is
                    // shown instead.
                    if (alertMessage == null || alertMessage.isEmpty()) {
                        alertMessage = Loc.get("serverError");
                    }

                    AlertUtil.show("", alertMessage, getContext());
                });

            } finally {

                // This runs after success or failure. The loading screen is always removed, and a
                // failed load dims submit without creating adapters or listeners, so submit's
                // alpha check returns early.
                handler.post(() -> {
                    Utils.addLoadingScreen(getActivity(), false);
                    if (relationshipList != null && genderList != null) {
                        displayData();
                    } else {
                        submitButton.setAlpha(0.2f);
                    }
                });
            }
        });
        executor.shutdown();
    }

    private void displayData() {

        Context context = getContext();

        // An existing dependent's relationship is preselected. For a new one, a list with exactly
        // one relationship preselects its id; a list with two or more passes null.
        String selectedRelationshipId = null;
        if (dependent != null && dependent.getRelationship() != null)
            selectedRelationshipId = dependent.getRelationship().getId();
        else if (relationshipList.size() == 1)
            selectedRelationshipId = relationshipList.get(0).getId();

        relationshipAdapter = new IdNameSpinnerAdapter(context, relationshipSpinner, relationshipList,
                selectedRelationshipId);

        genderAdapter = new IdNameSpinnerAdapter(context, genderSpinner, genderList,
                (dependent != null) ? dependent.getGender() : null, false);

        if (dependent != null) {
            firstNameEdit.setText(dependent.getFirstName());
            middleNameEdit.setText(dependent.getMiddleName());
            lastNameEdit.setText(dependent.getLastName());
            birthDateEdit.setText(dependent.getBirthDate());
            // isFormValid checks birthDateManager.hasBeenSet() rather than the text, so the
            // manager also receives the parsed date.
            birthDateManager.setDate(Utils.stringToDate(dependent.getBirthDate(), DATE_FORMAT_PATTERN));

            marriageDateEdit.setText(dependent.getMarriageDate());
            marriageDateManager.setDate(Utils.stringToDate(
                    dependent.getMarriageDate(), DATE_FORMAT_PATTERN));

            breakupDateEdit.setText(dependent.getBreakupDate());
            breakupDateManager.setDate(Utils.stringToDate(
                    dependent.getBreakupDate(), DATE_FORMAT_PATTERN));
        }

        // Only new dependents get picker listeners for birth and marriage dates. Existing ones
        // have their calendar icons blanked and their field backgrounds removed, so the fields
        // read as plain text.
        if (isNew) {

            birthDateEdit.setOnClickListener(view -> birthDateManager.showPicker((Activity) context));
            birthDateIcon.setOnClickListener(view -> birthDateManager.showPicker((Activity) context));

            marriageDateEdit.setOnClickListener(view -> marriageDateManager.showPicker((Activity) context));
            marriageDateIcon.setOnClickListener(view -> marriageDateManager.showPicker((Activity) context));
        } else {
            birthDateIcon.setText("");
            marriageDateIcon.setText("");

            firstNameEdit.setBackground(null);
            middleNameEdit.setBackground(null);
            lastNameEdit.setBackground(null);
            birthDateEdit.setBackground(null);
            marriageDateEdit.setBackground(null);

            relationshipSpinner.setBackground(null);
            genderSpinner.setBackground(null);
        }

        // Fields are editable only in new mode. The breakup picker below is wired in both modes,
        // which makes it the one date an existing dependent can change.
        firstNameEdit.setEnabled(isNew);
        middleNameEdit.setEnabled(isNew);
        lastNameEdit.setEnabled(isNew);
        birthDateEdit.setEnabled(isNew);
        marriageDateEdit.setEnabled(isNew);
        relationshipSpinner.setEnabled(isNew);
        genderSpinner.setEnabled(isNew);

        breakupDateEdit.setOnClickListener(view -> breakupDateManager.showPicker((Activity) context));
        breakupDateIcon.setOnClickListener(view -> breakupDateManager.showPicker((Activity) context));

        // Existing dependents who are not spouses get the plain dependent title, since isFormValid
        // never lets them be submitted.
        if (!isNew && !relationshipAdapter.isSelectedSpouse()) {
            titleTx.setText(Loc.get("dependent"));
        }

        // Listeners are installed only after the spinners and fields are filled. The state is then
        // checked once, so a fully prefilled valid form starts with submit enabled.
        setupValidations();
        enableSubmitIfValid();
    }

    private void setupValidations() {

        // Middle name, gender and breakup date get no required listener. The marriage date
        // listener is added for every relationship, but isFormValid requires a marriage date only
        // for spouses.
        ValidationUtil.addSpinnerListenerForRequired(relationshipSpinner, relationshipLabel, this);
        ValidationUtil.addListenerForRequired(firstNameEdit, firstNameLabel, this);
        ValidationUtil.addListenerForRequired(lastNameEdit, lastNameLabel, this);
        ValidationUtil.addListenerForRequired(birthDateEdit, birthDateLabel, this);
        ValidationUtil.addListenerForRequired(marriageDateEdit, marriageDateLabel, this);
    }

    // CallbackInterface
    @Override
    public void relationshipJustChanged() {}

    @Override
    public void validationListenerTriggered(boolean condition) {
        // A failed field dims submit at once. enableSubmitIfValid then recomputes the whole form,
        // so the final alpha reflects every field, not just the one that changed.
        if (!condition) {
            submitButton.setAlpha(0.2f);
        }
        enableSubmitIfValid();
    }

    private void enableSubmitIfValid() {
        // The alpha is the only record of validity: submit proceeds only when it is exactly 1.0.
        submitButton.setAlpha(isFormValid() ? 1.0f : 0.2f);
    }


    private boolean isFormValid() {

        // show these fields only for spouses
        marriageDateLayout.setVisibility(relationshipAdapter.isSelectedSpouse() ? View.VISIBLE : View.GONE);
        breakupDateLayout.setVisibility(relationshipAdapter.isSelectedSpouse() ? View.VISIBLE : View.GONE);

        if (!relationshipAdapter.isAnySelected()) return false;
        if (firstNameEdit.getText().toString().length() == 0) return false;
        if (lastNameEdit.getText().toString().length() == 0) return false;
        if (!birthDateManager.hasBeenSet()) return false;

        // for spouse
        if (relationshipAdapter.isSelectedSpouse()) {
            if (!marriageDateManager.hasBeenSet()) return false;
        }

        // existing dependents can only be submitted when they are spouses
        return relationshipAdapter.isSelectedSpouse() || isNew;
    }

    private void submit() {

        // A dimmed button at alpha 0.2 still receives clicks, so this check is what stops an
        // invalid form from being saved.
        if (submitButton.getAlpha() != 1.0f) return;

        // For spouses with both dates set, the breakup date must fall strictly after the marriage
        // date. Equal dates give compareTo 0 and are rejected just like an earlier breakup date.
        if(relationshipAdapter.isSelectedSpouse() && marriageDateManager.hasBeenSet() && breakupDateManager.hasBeenSet() && marriageDateManager.getDate().compareTo(breakupDateManager.getDate()) >= 0 ){
            String alertMessage  = Loc.get("Break Up Date must be after Marriage/Cohabitation Date");
            AlertUtil.show(Loc.get("cannotSave"), alertMessage, getContext());
            return;
        }


        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        Utils.addLoadingScreen(getActivity(), true);

        executor.execute(() -> {

            try {
                ContentManager contentManager = ContentManager.getInstance();

                // A fresh Dependent is built from the form in both modes; for edits, only the id
                // is copied from the original below.
                Dependent dependentToSave = new Dependent();

                dependentToSave.setRelationship(new Relationship(
                        relationshipAdapter.getSelectedId(), relationshipAdapter.getSelectedName()));
                // The claim relationship carries the selected name with a null id.
                dependentToSave.setClaimRelationship(new Relationship(
                        null, relationshipAdapter.getSelectedName()));
                dependentToSave.setFirstName(firstNameEdit.getText().toString());
                dependentToSave.setMiddleName(middleNameEdit.getText().toString());
                dependentToSave.setLastName(lastNameEdit.getText().toString());
                // Dates are sent in the form returned by getDateInEnglishFormat, not in the
                // display pattern.
                dependentToSave.setBirthDate(birthDateManager.getDateInEnglishFormat());

                // Gender and the optional dates are set only when chosen; otherwise they stay at
                // whatever a fresh Dependent holds.
                if (genderAdapter.isAnySelected()) {
                    dependentToSave.setGender(genderAdapter.getSelectedId());
                }

                if (marriageDateManager.hasBeenSet())
                {
                    dependentToSave.setMarriageDate(marriageDateManager.getDateInEnglishFormat());
                }

                if (breakupDateManager.hasBeenSet())
                {
                    dependentToSave.setBreakupDate(breakupDateManager.getDateInEnglishFormat());
                }

                // The mode decides between add and update, and an update carries the id of the
                // dependent passed to instanceToEdit.
                if (isNew) {
                    contentManager.addDependent(dependentToSave);
                }
                else {
                    dependentToSave.setId(dependent.getId());
                    contentManager.updateDependent(dependentToSave);
                }

                // On success the form closes by popping the back stack, and the finally block then
                // posts a second loading-screen removal.
                handler.post(() -> {
                    Utils.addLoadingScreen(getActivity(), false);
                    getActivity().getSupportFragmentManager().popBackStack();
                });

            } catch (HttpException e) {

                e.printStackTrace();

                handler.post(() -> AlertUtil.showServerError(e.response(), getContext()));

            } catch (IOException e) {

                e.printStackTrace();

                handler.post(() -> {
                    String alertMessage = e.getMessage();
                    if (alertMessage == null || alertMessage.isEmpty()) {
                        // When the exception has no message, the localized generalValidationBlurb
                        // is shown under the cannotSave title.
                        alertMessage = Loc.get("generalValidationBlurb");
                    }

                    AlertUtil.show(Loc.get("cannotSave"), alertMessage, getContext());
                });

            } finally {

                // This is posted in every outcome, so a failed save still clears the loading
                // screen and leaves the form open for another try.
                handler.post(() -> {
                    Utils.addLoadingScreen(getActivity(), false);
                });
            }
        });
        executor.shutdown();
    }
}
