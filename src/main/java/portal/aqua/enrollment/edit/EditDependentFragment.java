/*
 * Screen for adding a new enrollment dependent or editing an existing one, including optional
 * other-coverage (COB) choices. A factory picks the mode, then onCreateView binds the views and
 * date pickers and starts loadData. loadData fetches the lookup lists on a worker thread and posts
 * back to the main thread, which either fills the form through displayData or leaves submit
 * dimmed. From then on, validation callbacks and coverage spinner listeners keep the submit
 * button's alpha and the other-date row in step with the inputs. submit treats that alpha as its
 * go signal before it adds or updates the dependent, and delete asks for confirmation before
 * removing the dependent by family id.
 */
package portal.aqua.enrollment.edit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

import portal.aqua.claims.ToolTipHelper;
import portal.aqua.database.PersistenceHelper;
import portal.aqua.enrollment.EnrollmentManager;
import portal.aqua.enrollment.entities.DependentInfo;
import portal.aqua.entities.IdName;
import portal.aqua.utils.AlertUtil;
import portal.aqua.utils.DatePickerManager;
import portal.aqua.utils.IdNameSpinnerAdapter;
import portal.aqua.utils.Utils;
import portal.aqua.utils.ValidationUtil;
import portal.aqua.utils.dictionary.Loc;

import retrofit2.HttpException;

/**
 * Implements ValidationUtil.CallbackInterface so that the required-field listeners registered in
 * setupValidations report back through validationListenerTriggered.
 */
public class EditDependentFragment extends Fragment implements ValidationUtil.CallbackInterface
{
    // in case we're adding a new dependent
    private boolean isNew = false;

    // in case we're editing an existing dependent
    private DependentInfo info = null;

    /**
     * Set on the worker thread in loadData. Combined with PersistenceHelper.menu.allowCOB(), it
     * decides whether the COB spinners are shown, whether they can require the other date, and
     * whether their values are sent on submit.
     */
    private boolean isWelfareOrBoth;

    /**
     * Filled by loadData's worker thread. A list stays null if its fetch or an earlier one throws,
     * and any null list stops displayData from running.
     */
    ArrayList<IdName> relationshipList = null;
    ArrayList<IdName> genderList = null;

    ArrayList<IdName> dentalList = null;
    ArrayList<IdName> medicalList = null;
    ArrayList<IdName> drugList = null;
    ArrayList<IdName> visionList = null;

    /**
     * Created only in displayData, so anyCoverageIsOther, isFormValid and submit rely on
     * displayData having run first.
     */
    IdNameSpinnerAdapter relationshipAdapter = null;
    IdNameSpinnerAdapter genderAdapter = null;

    IdNameSpinnerAdapter dentalAdapter = null;
    IdNameSpinnerAdapter medicalAdapter = null;
    IdNameSpinnerAdapter drugAdapter = null;
    IdNameSpinnerAdapter visionAdapter = null;

    /**
     * Each manager holds its picked date: hasBeenSet drives validation, and getDateInEnglishFormat
     * supplies the value that is saved.
     */
    DatePickerManager birthDateManager = null;
    DatePickerManager otherDateManager = null;

    TextView relationshipLabel;
    TextView firstNameLabel;
    TextView middleNameLabel;
    TextView lastNameLabel;
    TextView birthDateLabel;
    TextView birthDateIcon;
    TextView genderLabel;

    TextView dentalLabel;
    TextView medicalLabel;
    TextView drugLabel;
    TextView visionLabel;
    TextView otherDateLabel;
    TextView otherDateIcon;
    TextView otherDateTooltipIcon;

    Spinner relationshipSpinner;
    Spinner genderSpinner;

    Spinner dentalSpinner;
    Spinner medicalSpinner;
    Spinner drugSpinner;
    Spinner visionSpinner;

    EditText firstNameEdit;
    EditText middleNameEdit;
    EditText lastNameEdit;
    EditText birthDateEdit;
    EditText otherDateEdit;

    /**
     * Container for the four coverage spinners. It stays hidden unless displayData finds both the
     * welfare/both affiliation and COB allowed.
     */
    LinearLayout cobFields;

    /**
     * Row for the other-coverage birth date, shown only while anyCoverageIsOther is true.
     */
    LinearLayout otherDateLayout;
    TextView parentalBlurb;
    TextView spousalBlurb;

    LinearLayout deleteButtonLayout;
    Button deleteButton;
    Button cancelButton;
    Button submitButton;

    /**
     * Add mode: isNew hides the delete button, and info stays null, so submit calls addDependent.
     */
    public static EditDependentFragment instanceForNew() {
        EditDependentFragment instance = new EditDependentFragment();
        instance.isNew = true;
        return instance;
    }

    /**
     * Edit mode: info prefills the form and provides the family id that update and delete send.
     */
    public static EditDependentFragment instanceToEdit(DependentInfo info) {
        EditDependentFragment instance = new EditDependentFragment();
        instance.info = info;
        return instance;
    }

    /**
     * Used both to show dates and to parse the stored strings back into the pickers, e.g. "05 Mar
     * 2010".
     */
    static final String DATE_FORMAT_PATTERN = "dd MMM yyyy";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Every view is looked up here, before loadData runs, so the runnables it posts later find
        // their fields set.
        View rootView = inflater.inflate(R.layout.fragment_enroll_dependent_edit, container, false);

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

        otherDateLabel = rootView.findViewById(R.id.otherDateLabel);
        otherDateIcon = rootView.findViewById(R.id.otherDateIcon);
        otherDateEdit = rootView.findViewById(R.id.otherDateEdit);
        otherDateLayout = rootView.findViewById(R.id.otherDateLayout);

        otherDateTooltipIcon = rootView.findViewById(R.id.otherDateTooltipIcon);
        dentalLabel = rootView.findViewById(R.id.dentalLabel);
        dentalSpinner = rootView.findViewById(R.id.dentalSpinner);
        medicalLabel = rootView.findViewById(R.id.medicalLabel);
        medicalSpinner = rootView.findViewById(R.id.medicalSpinner);
        drugLabel = rootView.findViewById(R.id.drugLabel);
        drugSpinner = rootView.findViewById(R.id.drugSpinner);
        visionLabel = rootView.findViewById(R.id.visionLabel);
        visionSpinner = rootView.findViewById(R.id.visionSpinner);

        cobFields = rootView.findViewById(R.id.cobFields);
        cobFields.setVisibility(View.GONE); // the default till loaded

        parentalBlurb = rootView.findViewById(R.id.parentalBlurb);
        spousalBlurb = rootView.findViewById(R.id.spousalBlurb);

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

        dentalLabel.setText(Loc.get("otherDentalCoverage"));
        medicalLabel.setText(Loc.get("otherMedicalCoverage"));
        drugLabel.setText(Loc.get("otherDrugCoverage"));
        visionLabel.setText(Loc.get("otherVisionCoverage"));
        otherDateLabel.setText(Loc.get("otherParentalCoverageBirthdate"));

        deleteButton.setText(Loc.get("delete"));
        cancelButton.setText(Loc.get("cancel"));
        submitButton.setText(Loc.get("submit"));

        Utils.setTextViewIconToCalendar(birthDateIcon);
        // Birth date can't be in the future, because the picker's maximum is today.
        birthDateManager = new DatePickerManager(null, birthDateLabel, birthDateEdit, DATE_FORMAT_PATTERN);
        birthDateManager.setMaximumToToday();

        Utils.setTextViewIconToCalendar(otherDateIcon);
        otherDateManager = new DatePickerManager(null, otherDateLabel, otherDateEdit, DATE_FORMAT_PATTERN);
        otherDateManager.setMaximumToToday();

        // Tooltip next to the other-date label, using the localized text that includes contact
        // details.
        ToolTipHelper.initToolTipFor(Loc.getWithContact("otherParentalCoverageEditTooltip"), otherDateTooltipIcon, otherDateLabel, getActivity());

        // Delete is offered only when editing, because a new dependent has nothing on the server
        // to remove.
        if (isNew)
        {
            deleteButtonLayout.setVisibility(View.GONE);
        }
        else
        {
            deleteButton.setOnClickListener(view -> delete());
        }

        // Cancel simply pops the back stack, and nothing is saved.
        cancelButton.setOnClickListener(view -> getActivity().getSupportFragmentManager().popBackStack());
        submitButton.setOnClickListener(view -> submit());

        parentalBlurb.setText(Loc.get("otherCoverageParentalBlurb"));
        spousalBlurb.setText(Loc.get("otherCoverageSpousalBlurb"));

        // Runs last so that every view, label and date manager is ready before data arrives.
        loadData();
        return rootView;
    }

    private void loadData()
    {
        // A new single-thread executor is made for this load and is shut down in finally once its
        // one task has queued its main-thread work.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        // start worker thread
        Utils.addLoadingScreen(getActivity(), true);
        executor.execute(() ->
        {
            try
            {
                // load stuff
                EnrollmentManager enrollmentManager = EnrollmentManager.getInstance();
                // These fields are written on the worker thread and are read only in the runnable
                // posted in finally, which runs after all of them.
                isWelfareOrBoth = enrollmentManager.isPlanAffiliationWelfare();
                relationshipList = enrollmentManager.getDependentRelationship();
                genderList = enrollmentManager.getGender();

                dentalList = enrollmentManager.getOtherDental();
                medicalList = enrollmentManager.getOtherMedical();
                drugList = enrollmentManager.getOtherDrug();
                visionList = enrollmentManager.getOtherVision();

            }
            catch (HttpException e)
            {
                e.printStackTrace();
                // HTTP failures show the server error dialog built from the response, on the main
                // thread.
                handler.post(() -> AlertUtil.showServerError(e.response(), getContext()));
            }
            catch (IOException e)
            {
                e.printStackTrace();
                handler.post(() ->
                {
                    // An IOException with no message falls back to the localized serverError text.
                    String message = e.getMessage();
                    if (message == null || message.isEmpty())
                    {
                        message = Loc.get("serverError"); // if no other message specified
                    }
                    AlertUtil.show("", message, getContext());
                });
            }
            finally
            {
                // UI stuff should always happen back on main thread
                handler.post(() ->
                {
                    // The loading screen is removed whether the fetch worked or not.
                    Utils.addLoadingScreen(getActivity(), false);
                    // All six lists are needed: e.g. if getOtherDrug throws, drugList and
                    // visionList stay null and the form is not shown.
                    if (relationshipList != null && genderList != null && dentalList != null
                            && medicalList != null && drugList != null && visionList != null)
                    {
                        displayData();
                    }
                    else
                    {
                        // At 0.20 alpha, submit() returns at once, which keeps it from touching
                        // the adapters that were never built.
                        submitButton.setAlpha(.20f);
                    }
                });
                // Only stops the executor taking new work; the runnable already posted still runs
                // on the main looper.
                executor.shutdown();
            }
        });
    }

    private void displayData()
    {
        // The context is the hosting Activity, and the date picker listeners below cast it to one.
        Context context = getContext();

        // if "welfare" or "both" and allow COB
        if (isWelfareOrBoth && PersistenceHelper.menu.allowCOB())
        {
            cobFields.setVisibility(View.VISIBLE);
        }
        else
        {
            cobFields.setVisibility(View.GONE);
        }

        // Preselection order: the existing dependent's relationship id, else the only entry when
        // the list has exactly one, else null so nothing is chosen.
        String selectedRelationshipId = (info != null && info.getRelationship() != null) ? info.getRelationship().getId()
                : (relationshipList.size() == 1) ? relationshipList.get(0).getId() // just one value so let's preselect it
                : null;
        relationshipAdapter = new IdNameSpinnerAdapter(context, relationshipSpinner, relationshipList, selectedRelationshipId);

        // Gender preselects the existing dependent's id, or nothing for a new dependent.
        genderAdapter = new IdNameSpinnerAdapter(context, genderSpinner, genderList, info != null ? info.getGenderId() : null, false);

        // New dependents start every coverage spinner on the id "NONE", which does not start with
        // "NEW_", so the other-date row starts hidden.
        dentalAdapter = new IdNameSpinnerAdapter(context, dentalSpinner, dentalList, info != null ? info.getOtherDentalCoverageId() : "NONE");
        medicalAdapter = new IdNameSpinnerAdapter(context, medicalSpinner, medicalList, info != null ? info.getOtherMedicalCoverageId() : "NONE");
        drugAdapter = new IdNameSpinnerAdapter(context, drugSpinner, drugList, info != null ? info.getOtherDrugCoverageId() : "NONE");
        visionAdapter = new IdNameSpinnerAdapter(context, visionSpinner, visionList, info != null ? info.getOtherVisionCoverageId() : "NONE");

        // Each date string is both shown and parsed into its manager, so hasBeenSet is true for
        // dates already stored.
        if (info != null)
        {
            firstNameEdit.setText(info.getFirstName());
            middleNameEdit.setText(info.getMiddleName());
            lastNameEdit.setText(info.getLastName());

            birthDateEdit.setText(info.getBirthdate());
            birthDateManager.setDate(Utils.stringToDate(info.getBirthdate(), DATE_FORMAT_PATTERN));

            otherDateEdit.setText(info.getOtherCoverageBirthdate());
            otherDateManager.setDate(Utils.stringToDate(info.getOtherCoverageBirthdate(), DATE_FORMAT_PATTERN));
        }

        // user could tap on the date EditText directly, or tap on the CALENDAR icon
        birthDateEdit.setOnClickListener(view -> birthDateManager.showPicker((Activity)context));
        birthDateIcon.setOnClickListener(view -> birthDateManager.showPicker((Activity)context));
        otherDateEdit.setOnClickListener(view -> otherDateManager.showPicker((Activity)context));
        otherDateIcon.setOnClickListener(view -> otherDateManager.showPicker((Activity)context));

        // Listeners are attached before the first enableSubmitIfValid, so every later edit re-runs
        // the same check.
        setupValidations();

        // The first check runs here because no listener has fired yet.
        enableSubmitIfValid(); // whether to show for new or existing item, trigger this once so the submit button is already faded if need be

        // Coverage listeners are attached only after the adapters exist, because
        // anyCoverageIsOther reads them.
        setSpinnerListener(dentalSpinner);
        setSpinnerListener(medicalSpinner);
        setSpinnerListener(drugSpinner);
        setSpinnerListener(visionSpinner);
    }

    /**
     * On every coverage selection, this shows or hides the other-date row. When the row hides, it
     * also clears the date so that a value nobody can see is not kept.
     */
    private void setSpinnerListener(Spinner spinner) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                boolean showingDate = anyCoverageIsOther();
                otherDateLayout.setVisibility(showingDate ? View.VISIBLE : View.GONE);

                if (! showingDate)
                {
                    otherDateManager.setDate(null); // don't keep a hidden date in stored value
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
                // do nothing
            }
        });
    }

    /**
     * Required by the callback interface. A relationship change needs no extra work here.
     */
    @Override
    public void relationshipJustChanged()
    {
        // NA
    }

    /**
     * True only when COB applies and at least one of the four selected ids starts with "NEW_". For
     * example, dental "NONE" with medical "NEW_…" gives true, while all four "NONE" gives false.
     */
    private boolean anyCoverageIsOther()
    {
        if (isWelfareOrBoth && PersistenceHelper.menu.allowCOB())
        {
            if (dentalAdapter.getSelectedId().startsWith("NEW_")) return true;
            if (medicalAdapter.getSelectedId().startsWith("NEW_")) return true;
            if (drugAdapter.getSelectedId().startsWith("NEW_")) return true;
            if (visionAdapter.getSelectedId().startsWith("NEW_")) return true;
        }
        return false;
    }

    /**
     * Registers required-field listeners on relationship, first name, last name and both dates.
     * Middle name and gender are optional.
     */
    private void setupValidations()
    {
        // Relationship uses the spinner variant because its value comes from a selection rather
        // than typed text.
        ValidationUtil.addSpinnerListenerForRequired(relationshipSpinner, relationshipLabel, this);

        ValidationUtil.addListenerForRequired(firstNameEdit, firstNameLabel, this);
        ValidationUtil.addListenerForRequired(lastNameEdit, lastNameLabel, this);
        ValidationUtil.addListenerForRequired(birthDateEdit, birthDateLabel, this);
        // The other-date field gets a listener even while hidden, but isFormValid requires it only
        // when its row is shown.
        ValidationUtil.addListenerForRequired(otherDateEdit, otherDateLabel, this);
    }

    /**
     * An invalid report dims the button straight away, and the full check then decides the final
     * alpha. For example, an empty other date while its row is hidden first dims the button, and
     * enableSubmitIfValid may set it back to 1.0.
     */
    @Override
    public void validationListenerTriggered(boolean isThisElementValid)
    {
        // Dimming here means the button stays dull even if the full check below were skipped.
        if (! isThisElementValid) submitButton.setAlpha(.20f); // it's handled in a more generic way so let's just make sure that the button is dull
        enableSubmitIfValid();
    }

    /**
     * The alpha doubles as the form-valid flag: 1.0 means valid, and submit() reads it back.
     */
    private void enableSubmitIfValid()
    {
        submitButton.setAlpha(isFormValid() ? 1.0f : .20f);
    }

    /**
     * Besides checking, this re-syncs the other-date row's visibility. Rules are checked in order:
     * a relationship is chosen, first and last names have length above zero, the birth date is
     * set, and the other date is set whenever its row is shown.
     */
    private boolean isFormValid()
    {
        boolean anyCoverageIsOther = anyCoverageIsOther();
        otherDateLayout.setVisibility(anyCoverageIsOther ? View.VISIBLE : View.GONE);

        if (! relationshipAdapter.isAnySelected())
        {
            return false;
        }
        if (firstNameEdit.getText().toString().length() == 0)
        {
            return false;
        }
        if (lastNameEdit.getText().toString().length() == 0)
        {
            return false;
        }
        if (! birthDateManager.hasBeenSet()) // this is mandatory all the time
        {
            return false;
        }
        if (anyCoverageIsOther && (! otherDateManager.hasBeenSet()))
        {
            return false;
        }
        return true;
    }

    /**
     * Shows a confirmation dialog, and only a confirmed answer goes on to doDelete.
     */
    private void delete() // ONLY ALLOWED FOR DEPENDENTS
    {
        AlertUtil.showConfirmation(getActivity(), Loc.get("deleteDependentConfirmation"), confirmed ->
        {
            if (confirmed)
            {
                doDelete();
            }
        });
    }

    /**
     * Returns without doing anything when info is null, since there is no family id to delete by.
     */
    private void doDelete() // this will only be reached after user has confirmed this action
    {
        // extra check to make sure info can never be null by any chance
        if (info == null)
        {
            return;
        }

        // Same worker pattern as loadData: one executor per call, with the UI updated through the
        // main-looper handler.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        // start worker thread
        Utils.addLoadingScreen(getActivity(), true);
        executor.execute(() ->
        {
            try
            {
                // Deletes by the existing dependent's family id, and on success the screen closes.
                EnrollmentManager.getInstance().deleteDependent(info.getFamilyId());
                // This pop is posted before the loading-screen removal in finally, so both run on
                // the main thread in that order.
                handler.post(() -> getActivity().getSupportFragmentManager().popBackStack());
            }
            catch (HttpException e)
            {
                e.printStackTrace();
                handler.post(() -> AlertUtil.showServerError(e.response(), getContext()));
            }
            catch (IOException e)
            {
                e.printStackTrace();
                handler.post(() ->
                {
                    String message = e.getMessage();
                    if (message == null || message.isEmpty())
                    {
                        message = Loc.get("serverError"); // if no other message specified
                    }
                    AlertUtil.show("", message, getContext());
                });
            }
            finally
            {
                // This runs whether or not the delete call threw, so the loading screen always
                // goes away afterwards.
                handler.post(() -> Utils.addLoadingScreen(getActivity(), false));
                // The executor accepts no further tasks, but work already posted to the handler
                // still runs.
                executor.shutdown();
            }
        });
    }

    /**
     * Sends the form only when the button is fully opaque, then either adds or updates the
     * dependent.
     */
    private void submit()
    {
        // Alpha 1.0 is set only by enableSubmitIfValid after isFormValid passes, so the 0.20 left
        // by a failed load or an invalid form makes this return.
        if (submitButton.getAlpha() != 1.0f) // NOT FULLY VISIBLE?
        {
            return;
        }

        // Each submit gets its own executor, and the loading screen covers the screen until
        // finally posts its removal.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        // start worker thread
        Utils.addLoadingScreen(getActivity(), true);
        // The text fields and adapters are read inside this worker task, not before it is queued.
        executor.execute(() ->
        {
            try
            {
                EnrollmentManager enrollmentManager = EnrollmentManager.getInstance();

                // Builds a fresh object rather than changing info. The relationship carries only
                // its id, with its name set to null.
                DependentInfo infoToSave = new DependentInfo();
                infoToSave.setRelationship(new IdName(relationshipAdapter.getSelectedId(), null));
                infoToSave.setFirstName(firstNameEdit.getText().toString());
                infoToSave.setMiddleName(middleNameEdit.getText().toString());
                infoToSave.setLastName(lastNameEdit.getText().toString());
                // Dates are sent in the managers' English format, not the on-screen dd MMM yyyy
                // text.
                infoToSave.setBirthdate(birthDateManager.getDateInEnglishFormat());
                infoToSave.setGenderId(genderAdapter.getSelectedId());

                // Same test that showed cobFields, so hidden coverage spinners are never sent.
                if (isWelfareOrBoth && PersistenceHelper.menu.allowCOB())
                {
                    // the other coverage date only counts if ANY of them is "OTHER"
                    if (anyCoverageIsOther())
                    {
                        // The other date is copied only when it is set, and otherwise keeps
                        // whatever DependentInfo starts with.
                        if (otherDateManager.hasBeenSet())
                        {
                            infoToSave.setOtherCoverageBirthdate(otherDateManager.getDateInEnglishFormat());
                        }
                    }

                    infoToSave.setOtherDentalCoverageId(dentalAdapter.getSelectedId());
                    infoToSave.setOtherMedicalCoverageId(medicalAdapter.getSelectedId());
                    infoToSave.setOtherDrugCoverageId(drugAdapter.getSelectedId());
                    infoToSave.setOtherVisionCoverageId(visionAdapter.getSelectedId());
                }
                else // COB fields not visible, so don't save them
                {
                    // Every COB field is nulled explicitly when COB doesn't apply, including a
                    // previously stored other-coverage date.
                    infoToSave.setOtherCoverageBirthdate(null);
                    infoToSave.setOtherDentalCoverageId(null);
                    infoToSave.setOtherMedicalCoverageId(null);
                    infoToSave.setOtherDrugCoverageId(null);
                    infoToSave.setOtherVisionCoverageId(null);
                }

                // A null info means add mode, and otherwise the family id is copied so the server
                // updates the right record.
                if (info == null)
                {
                    enrollmentManager.addDependent(infoToSave);
                }
                else // MUST BE AN EXISTING DEPENDENT
                {
                    infoToSave.setFamilyId(info.getFamilyId()); // so the record will know whom to update
                    enrollmentManager.updateDependent(infoToSave);
                }

                // On success, the loading screen is removed and the screen closes; finally then
                // posts one more removal.
                handler.post(() ->
                {
                    Utils.addLoadingScreen(getActivity(), false);
                    getActivity().getSupportFragmentManager().popBackStack();
                });
            }
            catch (HttpException e)
            {
                e.printStackTrace();
                handler.post(() ->
                {
                    // Status 432 gets a dedicated cannotSave alert with the
                    // csvInjectionErrorMessage text, and any other code gets the generic server
                    // error.
                    if (e.code() == 432) // error from server using special status code
                    {
                        AlertUtil.show(Loc.get("cannotSave"), Loc.get("csvInjectionErrorMessage"), getContext());
                    }
                    else
                    {
                        AlertUtil.showServerError(e.response(), getContext());
                    }
                });

            }
            catch (IOException e)
            {
                e.printStackTrace();
                handler.post(() ->
                {
                    String message = e.getMessage();
                    if (message == null || message.isEmpty())
                    {
                        // On save, an empty IOException message falls back to
                        // generalValidationBlurb instead of serverError.
                        message = Loc.get("generalValidationBlurb"); // if no other message specified
                    }
                    AlertUtil.show(Loc.get("cannotSave"), message, getContext());
                });
            }
            finally
            {
                // UI stuff should always happen back on main thread
                handler.post(() -> Utils.addLoadingScreen(getActivity(), false));
                // Runs after the success or error runnables have been queued, so they still reach
                // the main thread.
                executor.shutdown();
            }
        });
    }
}
