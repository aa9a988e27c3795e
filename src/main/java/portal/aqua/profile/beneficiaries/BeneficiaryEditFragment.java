/*
 * Adds a new beneficiary or edits an existing one, then saves or deletes it through ContentManager
 * on background tasks. A factory method sets isNew and mNewTypeId, or mBen, before the view
 * exists; onCreateView binds the views and starts LoadLongOperation. That task fills the shared
 * PersistenceHelper.beneficiaryDependents cache, and only on success calls displayData, which
 * builds the spinner adapter, picks the editable "OTHER" box or the read-only display box, and
 * fills the fields. Spinner changes go through beneficiaryChangedTo, and the trustee row follows
 * the birthdate. The submit button's alpha doubles as its enabled flag, and a successful save or
 * delete pops the back stack.
 */
package portal.aqua.profile.beneficiaries;

import android.os.AsyncTask;
import android.graphics.Color;
import android.os.Bundle;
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
import java.util.Date;

import portal.aqua.claims.ToolTipHelper;
import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.BeneficiaryEditable;
import portal.aqua.portal.App;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.AlertUtil;
import portal.aqua.utils.DatePickerManager;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.ValidationUtil;
import portal.aqua.utils.dictionary.Loc;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Implements ValidationUtil.CallbackInterface so the required-field listeners set up in
 * setupValidations can call validationListenerTriggered; relationshipJustChanged is an empty
 * implementation.
 */
public class BeneficiaryEditFragment extends Fragment implements ValidationUtil.CallbackInterface {

    /**
     * localize compares mNewTypeId with PENSION and WELFARE to pick the title; any other id keeps
     * the default title.
     */
    public static final String WELFARE = "WELFARE";
    public static final String PENSION = "PENSION";
    /**
     * Used both to parse stored birthdate strings (for example "05 Mar 1990") and to format the
     * picker text, so both must agree on this one pattern.
     */
    static final String DATE_FORMAT_PATTERN = "dd MMM yyyy";

    /**
     * Set by the caller. When true, LoadLongOperation always reloads the dependents, and a
     * successful save or delete does not set BeneficiariesEditableFragment.sWorkingHadChanges.
     */
    public boolean isEnrollment = false;

    /**
     * Only instanceForNew sets this to true. It hides the delete button, and submit then uses
     * mNewTypeId instead of copying ids from mBen.
     */
    private boolean isNew = false;
    private String mNewTypeId = "";
    /**
     * Null for a new beneficiary. submit never changes this object; it builds a fresh
     * BeneficiaryEditable and only reads the ids from here.
     */
    private BeneficiaryEditable mBen = null;
    /**
     * Stays null when an existing beneficiary is not editable, because onCreateView then skips
     * setupDateManagers and displayData writes the birthdate as plain text.
     */
    DatePickerManager mBirthdateManager = null;

    /**
     * newTypeId becomes the type id sent on submit and picks the title in localize.
     */
    public static BeneficiaryEditFragment instanceForNew(String newTypeId) {
        BeneficiaryEditFragment bf = new BeneficiaryEditFragment();
        bf.isNew = true;
        bf.mNewTypeId = newTypeId;
        return bf;
    }

    /**
     * Keeps the given object as mBen and leaves isNew false, so onCreateView wires the delete
     * button.
     */
    public static BeneficiaryEditFragment instanceToEdit(BeneficiaryEditable ben) {
        BeneficiaryEditFragment bf = new BeneficiaryEditFragment();
        bf.mBen = ben;
        return bf;
    }

    TextView mTitleLabel, mFirstNameLabel, mLastNameLabel, mTrusteeNameLabel, mBeneficiaryLabel, mPercentageLabel, mContingentFirstNameLabel, mContingentLastNameLabel, mBirthDateLabel, contingentLabel;
    EditText mFirstNameEdit, mLastNameEdit, mTrusteeNameEdit, mPercentageEdit, mContingentFirstNameEdit, mContingentLastNameEdit, mBirthDateEdit;
    Spinner mBeneficiarySpinner;
    LinearLayout mTrusteeLayout, contingentLayout, boxEditLayout, boxDisplayLayout, birthDateDisplayLayout, relationshipDisplayLayout, deleteButtonLayout;
    TextView percentageTTIcon, trusteeNameTTIcon, firstNameDisplayLabel, firstNameDisplay, lastNameDisplayLabel, lastNameDisplay, relationshipDisplayLabel, relationshipDisplay, birthDateDisplayLabel, birthDateDisplay;
    ToolTipHelper percentageTT, trusteeNameTT;
    BeneficiaryFamilySpinnerAdapter mBeneficiaryAdapter;
    /**
     * Starts true so the first setBoxToEditOther call keeps the fields filled from an existing
     * "OTHER" beneficiary instead of clearing them. displayData sets it to false on every path
     * except the "OTHER" one, and showing a family member or estate clears it too, so later
     * switches to "OTHER" clear the box.
     */
    private  boolean dontFillFromOther = true;
    /**
     * Set to true at the end of displayData only when mBen exists. The next onItemSelected
     * callback is then dropped once, so the fields displayData just filled are not rebuilt by
     * beneficiaryChangedTo.
     */
    private  boolean ignoreFirstSelect = false;
    Button deleteButton, cancelButton, submitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_beneficiary_edit, container, false);

        mTitleLabel =               view.findViewById(R.id.titleLabel);
        mBeneficiaryLabel =         view.findViewById(R.id.beneficiaryLabel);
        mBeneficiarySpinner =       view.findViewById(R.id.beneficiarySpinner);
        mFirstNameLabel =           view.findViewById(R.id.firstNameLabel);
        mFirstNameEdit =            view.findViewById(R.id.firstNameEdit);
        mLastNameLabel =            view.findViewById(R.id.lastNameLabel);
        mLastNameEdit =             view.findViewById(R.id.lastNameEdit);
        mTrusteeLayout =             view.findViewById(R.id.trusteeLayout);
        mTrusteeNameLabel =         view.findViewById(R.id.trusteeNameLabel);
        mTrusteeNameEdit =          view.findViewById(R.id.trusteeNameEdit);
        contingentLabel =           view.findViewById(R.id.contingentLabel);
        mContingentFirstNameLabel = view.findViewById(R.id.contingentFirstNameLabel);
        mContingentFirstNameEdit =  view.findViewById(R.id.contingentFirstNameEdit);
        mContingentLastNameLabel =  view.findViewById(R.id.contingentLastNameLabel);
        mContingentLastNameEdit =   view.findViewById(R.id.contingentLastNameEdit);
        mPercentageLabel =          view.findViewById(R.id.percentageLabel);
        mPercentageEdit =           view.findViewById(R.id.percentageEdit);
        mBirthDateLabel =           view.findViewById(R.id.birthDateLabel);
        mBirthDateEdit =            view.findViewById(R.id.birthDateEdit);
        contingentLayout =          view.findViewById(R.id.contingentLayout);
        percentageTTIcon =          view.findViewById(R.id.percentageTTIcon);
        trusteeNameTTIcon =         view.findViewById(R.id.trusteeNameTTIcon);
        boxEditLayout =             view.findViewById(R.id.boxEditLayout);
        boxDisplayLayout =          view.findViewById(R.id.boxDisplayLayout);
        firstNameDisplayLabel =     view.findViewById(R.id.firstNameDisplayLabel);
        firstNameDisplay =          view.findViewById(R.id.firstNameDisplay);
        lastNameDisplayLabel =      view.findViewById(R.id.lastNameDisplayLabel);
        lastNameDisplay =           view.findViewById(R.id.lastNameDisplay);
        relationshipDisplayLayout = view.findViewById(R.id.relationshipDisplayLayout);
        relationshipDisplayLabel =  view.findViewById(R.id.relationshipDisplayLabel);
        relationshipDisplay =       view.findViewById(R.id.relationshipDisplay);
        birthDateDisplayLayout =    view.findViewById(R.id.birthDateDisplayLayout);
        birthDateDisplayLabel =     view.findViewById(R.id.birthDateDisplayLabel);
        birthDateDisplay =          view.findViewById(R.id.birthDateDisplay);
        LinearLayout revocableLayout =         view.findViewById(R.id.revocableLayout);

        revocableLayout.setVisibility(View.GONE); //the revocable section stays hidden

        deleteButtonLayout =     view.findViewById(R.id.deleteButtonLayout);
        deleteButton =              view.findViewById(R.id.deleteButton);
        cancelButton =              view.findViewById(R.id.cancelButton);
        submitButton =              view.findViewById(R.id.submitButton);

        revocableLayout.setVisibility(View.GONE); //the revocable section stays hidden

        // Delete applies only to an existing beneficiary, because delete() reads mBen's id.
        if(isNew) {
            deleteButtonLayout.setVisibility(View.GONE);
        } else {
            deleteButton.setOnClickListener((v) -> delete());
        }
        // Cancel leaves without saving; nothing typed is kept.
        cancelButton.setOnClickListener((v) -> getActivity().getSupportFragmentManager().popBackStack());
        submitButton.setOnClickListener((v) -> submit());
 
        localize();
 
        //setup the date pickers if its an editable beneficiary
        if(mBen == null || mBen.isEditable()) {
            setupDateManagers(view);
        }

        //initialize tooltips
        percentageTT = ToolTipHelper.initToolTipFor(Loc.get("beneficiaryPercentageTooltip"), percentageTTIcon, mPercentageLabel, getActivity());
        trusteeNameTT = ToolTipHelper.initToolTipFor(Loc.get("beneficiaryTrusteeTooltip"), trusteeNameTTIcon, mTrusteeNameLabel, getActivity());

        // Started last, because onPostExecute calls displayData, which needs every view, listener
        // and tooltip bound above.
        new BeneficiaryEditFragment.LoadLongOperation().execute();

        return view;
    }

    /**
     * The title defaults to welfareBeneficaries for edits and for new type ids other than PENSION
     * and WELFARE.
     */
    private void localize() {
        mTitleLabel.setText(Loc.get("welfareBeneficaries"));
        if(isNew) {
            if(mNewTypeId.equals(PENSION))
                mTitleLabel.setText(Loc.get("addPensionBeneficiary"));
            else if(mNewTypeId.equals(WELFARE))
                mTitleLabel.setText(Loc.get("addLifeBeneficiary"));
        }
        mBeneficiaryLabel.setText(Loc.get("beneficiary"));

        mFirstNameLabel.setText(Loc.get("firstName"));
        mLastNameLabel.setText(Loc.get("lastName"));
        mTrusteeNameLabel.setText(Loc.get("trusteeName"));
        contingentLabel.setText(Loc.get("beneficiaryContigentRelationTooltip"));
        mContingentFirstNameLabel.setText(Loc.get("contingentFirstName"));
        mContingentLastNameLabel.setText(Loc.get("contingentLastName"));
        mPercentageLabel.setText(Loc.get("percentage"));

        // The display labels copy the edit labels just set, so both boxes show the same localized
        // text.
        firstNameDisplayLabel.setText(mFirstNameLabel.getText());
        lastNameDisplayLabel.setText(mLastNameLabel.getText());
        relationshipDisplayLabel.setText(Loc.get("relationship"));
        birthDateDisplayLabel.setText(Loc.get("birthDate"));

        deleteButton.setText(Loc.get("delete"));
        cancelButton.setText(Loc.get("cancel"));
        submitButton.setText(Loc.get("submit"));
    }

    /**
     * When the date changes, trustee visibility is checked again for the spinner's current item.
     * Changes made before LoadLongOperation has built the adapter are ignored.
     */
    private void setupDateManagers(View view) {
        //birthdate manager
        mBirthdateManager = setupDateManager(view, Loc.get("birthDate"), R.id.birthDateLabel, R.id.birthDateTTIcon,R.id.birthDateEdit, R.id.birthDateIcon);
        mBirthdateManager.setOnDateChanged((d) -> {
            if(mBeneficiaryAdapter == null) return;
            showTrusteeFor(d,mBeneficiaryAdapter.getSelectItem());
        });
    }

    /**
     * Looks up the label, text and icon views by id and sets the label. The maximum date is today,
     * so no future birth date can be picked. Tapping the icon opens the picker in this fragment's
     * activity.
     */
    private DatePickerManager setupDateManager(View view, String label, int labelId, int ttId, int dateTextId, int dateIconId) {
        TextView labelView = view.findViewById(labelId);
        EditText dateText  = view.findViewById(dateTextId);
        TextView dateIcon = view.findViewById(dateIconId);

        labelView.setText(label);
        DatePickerManager man = new DatePickerManager(null,labelView, dateText,DATE_FORMAT_PATTERN);
        man.setMaximumToToday();

        //icon
        FontManager.setAwesomeIcons(dateIcon, App.getContext(), "fonts/fontawesome.ttf");
        dateIcon.setText(App.getContext().getString(R.string.fa_calendar));
        dateIcon.setOnClickListener((v) -> man.showPicker(getActivity()));

        return man;
    }

    /**
     * Runs only after LoadLongOperation succeeds. It builds the spinner from the cached
     * dependents, preselecting mBen's family id, then chooses a box, sets up validation and fills
     * the remaining fields from mBen.
     */
    private void displayData() {

        String selectedEeFamilyId = null;
        if(mBen != null) {
            selectedEeFamilyId = mBen.getEeFamilyId();
        }

        //setup the beneficiaries dropdown
        if(PersistenceHelper.beneficiaryDependents != null) {
            mBeneficiaryAdapter = new BeneficiaryFamilySpinnerAdapter(getContext(), mBeneficiarySpinner, PersistenceHelper.beneficiaryDependents, selectedEeFamilyId);
            mBeneficiarySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if(ignoreFirstSelect) {
                        ignoreFirstSelect = false;
                        return;
                    }
                    beneficiaryChangedTo(mBeneficiaryAdapter.getSelectedId());
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // Passes null, which beneficiaryChangedTo turns into "" and treats as an
                    // ordinary, non-OTHER and non-ESTATE choice.
                    beneficiaryChangedTo(null);
                }
            });
        }

        // Three cases: an editable existing OTHER fills the edit box and leaves dontFillFromOther
        // true; a read-only OTHER shows the display box; a family member or ESTATE goes through
        // beneficiaryChangedTo.
        if(selectedEeFamilyId != null) {
            if (selectedEeFamilyId.equals("OTHER")) {
                if(mBen.isEditable()) {
                    setBoxToEditOtherAndFill(mBen);
                } else {
                    setBoxToDisplayFor(mBen);
                }
            } else {
                beneficiaryChangedTo(selectedEeFamilyId);
                dontFillFromOther = false; // reset
            }
        } else {
            dontFillFromOther = false; // reset
        }

        //validations and submit button
        setupValidations();
        enableSubmitIfValid();

        //fill data for edit
        if(mBen != null) {
            // With a picker, the stored string is parsed with DATE_FORMAT_PATTERN and set on the
            // picker; without one, the raw string is shown.
            if(mBirthdateManager != null) {
                Date birthdate = Utils.stringToDate(mBen.getBirthdate(), DATE_FORMAT_PATTERN);
                mBirthdateManager.setDate(birthdate);
            } else {
                mBirthDateEdit.setText(mBen.getBirthdate());
            }

            mContingentFirstNameEdit.setText(mBen.getContingentFirstName());
            mContingentLastNameEdit.setText(mBen.getContingentLastName());
            mPercentageEdit.setText(mBen.getPercentage());

            //trustee
            if(mBen.getTrusteeName() != null && !mBen.getTrusteeName().isEmpty()) {
                mTrusteeLayout.setVisibility(View.VISIBLE);

                mTrusteeNameEdit.setText(mBen.getTrusteeName());
            }


            // Read-only beneficiaries lose their inputs, the delete button and the submit button.
            if(!mBen.isEditable()) {
                disableAllInputs();
            }
            ignoreFirstSelect = true; //just to avoid 1 call
        }
    }

    /**
     * Only the fields listed here are disabled, and the first and last name edits are not among
     * them. Hiding deleteButtonLayout and submitButton leaves cancel as the only action.
     */
    private void disableAllInputs() {

        mBeneficiarySpinner.setEnabled(false);
        mBirthDateEdit.setEnabled(false);
        mContingentFirstNameEdit.setEnabled(false);
        mContingentLastNameEdit.setEnabled(false);
        mPercentageEdit.setEnabled(false);
        mTrusteeNameEdit.setEnabled(false);

        deleteButtonLayout.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
    }

    /**
     * Hides the trustee row and clears its text when the date or beneficiary is missing, or when
     * ben says the date is not under its trustee age limit. Clearing matters because submit sends
     * any non-empty trustee text and isFormValid checks the trustee only while the row is visible.
     */
    void showTrusteeFor(Date d, BeneficiaryEditable ben) {
        if(d == null || ben == null || !ben.isDateYoungerThanTrusteeAgeLimit(d)) {
            mTrusteeLayout.setVisibility(View.GONE);
            mTrusteeNameEdit.setText("");
        } else {
            mTrusteeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null becomes "" so the equals checks below cannot fail on null. "" matches neither OTHER nor
     * ESTATE, so it is handled like a family member.
     */
    void beneficiaryChangedTo(String newEeFamilyIdSelected) {
        if(newEeFamilyIdSelected == null) newEeFamilyIdSelected = "";

        boolean selectedOther = newEeFamilyIdSelected.equals("OTHER");
        boolean selectedEstate = newEeFamilyIdSelected.equals("ESTATE");

        BeneficiaryEditable ben = null;
        //is there anything to take from the "beneficiary selected"?
        if(!selectedOther && mBeneficiaryAdapter != null) {
            ben = mBeneficiaryAdapter.getSelectItem();
        }

        //editable and display boxes
        if(selectedOther) {
            // For a family member or ESTATE with no adapter item, both boxes keep their current
            // state and only the visibility changes below apply.
            setBoxToEditOther();
        } else if(ben != null) {
            setBoxToDisplayFor(ben);
        }

        //show/hide some fields
        birthDateDisplayLayout.setVisibility(selectedEstate?View.GONE:View.VISIBLE);
        relationshipDisplayLayout.setVisibility(selectedEstate?View.GONE:View.VISIBLE);
        contingentLayout.setVisibility(selectedEstate?View.GONE:View.VISIBLE);
        if (selectedEstate) {
            mContingentFirstNameEdit.setText("");
            mContingentLastNameEdit.setText("");
        }
    }

    /**
     * Fills the read-only box from ben and swaps it in. It then parses ben's birthdate with
     * DATE_FORMAT_PATTERN, so a date under ben's trustee age limit shows the trustee row.
     */
    private void setBoxToDisplayFor(BeneficiaryEditable ben) {
        if(ben == null) return;
        dontFillFromOther = false; // reset

        //fill the data
        firstNameDisplay.setText(ben.getFirstName());
        lastNameDisplay.setText(ben.getLastName());
        relationshipDisplay.setText(ben.getRelationshipCodeName());
        birthDateDisplay.setText(ben.getBirthdate());

        //swap layouts
        boxEditLayout.setVisibility(View.GONE);
        boxDisplayLayout.setVisibility(View.VISIBLE);

        //trustee if young
        Date date = Utils.stringToDate(ben.getBirthdate(), DATE_FORMAT_PATTERN);
        showTrusteeFor(date,ben);
    }

    /**
     * When dontFillFromOther is true, this consumes the flag once and keeps the filled fields.
     * Otherwise it clears the names, the picked date and the trustee, and shows the empty edit box
     * with the trustee hidden until a date is picked.
     */
    private void setBoxToEditOther() {
        if(dontFillFromOther) {
            dontFillFromOther = false;
            return;
        }

        //clear the data
        mFirstNameEdit.setText("");
        mLastNameEdit.setText("");
        mBirthdateManager.clearDate();
        mTrusteeNameEdit.setText("");

        //swap layouts and hide the trustee
        boxEditLayout.setVisibility(View.VISIBLE);
        boxDisplayLayout.setVisibility(View.GONE);
        mTrusteeLayout.setVisibility(View.GONE);
    }

    /**
     * Called only from displayData for an editable existing OTHER, where ben is mBen. The trustee
     * check uses the adapter's selected item, or null when there is no adapter, which hides the
     * trustee.
     */
    private void setBoxToEditOtherAndFill(BeneficiaryEditable ben) {
        if(ben == null) return;

        mFirstNameEdit.setText(ben.getFirstName());
        mLastNameEdit.setText(ben.getLastName());
        mBirthdateManager.setDate(Utils.stringToDate(mBen.getBirthdate(), DATE_FORMAT_PATTERN));

        //swap layouts and show the trustee if young
        boxEditLayout.setVisibility(View.VISIBLE);
        boxDisplayLayout.setVisibility(View.GONE);
        showTrusteeFor(Utils.stringToDate(ben.getBirthdate(), DATE_FORMAT_PATTERN),mBeneficiaryAdapter == null ? null : mBeneficiaryAdapter.getSelectItem());
    }

    /**
     * Deletes only after the user confirms; declining does nothing.
     */
    private void delete() {

        AlertUtil.showConfirmation(getActivity(), Loc.get("beneficiaryDeleteConfirmation"), (confirmed)->{
            if(confirmed) {
                new BeneficiaryEditFragment.DeleteLongOperation().execute(mBen.getBeneficiaryId());
            }
        });
    }

    //Validations
    private void setupValidations() {
        ValidationUtil.addListenerForRequired(mPercentageEdit, mPercentageLabel, this);
        ValidationUtil.addListenerForRequired(mFirstNameEdit, mFirstNameLabel, this);
        ValidationUtil.addListenerForRequired(mLastNameEdit, mLastNameLabel, this);
        ValidationUtil.addListenerForRequired(mBirthDateEdit, mBirthDateLabel, this);
        ValidationUtil.addListenerForRequired(mTrusteeNameEdit, mTrusteeNameLabel, this);
    }

    @Override
    public void validationListenerTriggered(boolean isValid) {
        enableSubmitIfValid();
    }

    /**
     * Alpha 1.0 means enabled and 0.2 means disabled. The button stays clickable, and submit reads
     * this alpha as its gate.
     */
    private void enableSubmitIfValid() {
        submitButton.setAlpha(isFormValid()?1.0f:0.2f);
    }

    /**
     * Checks in order: a spinner item is selected, the percentage is filled, a visible trustee row
     * has a name, and for OTHER the names and picked date are set. For example, OTHER with both
     * names typed but no date picked returns false.
     */
    private boolean isFormValid() {
        if(mBeneficiaryAdapter == null || !mBeneficiaryAdapter.isAnySelected()) return false;

        if(mPercentageEdit.getText().toString().length() == 0) {
            // Only an empty percentage turns its label red here, and nothing in this method sets
            // the color back.
            mPercentageLabel.setTextColor(Color.RED);
            return false;
        }

        if (mTrusteeLayout.getVisibility() == View.VISIBLE && mTrusteeNameEdit.getText().toString().length() == 0)
            return false;

        //check if we have "other" that we fill the other fields
        if(mBeneficiaryAdapter.getSelectedId().equals("OTHER")) {
            if (mFirstNameEdit.getText().toString().length() == 0)
                return false;
            if (mLastNameEdit.getText().toString().length() == 0)
                return false;
            if (!mBirthdateManager.hasBeenSet())
                return false;
        }
        return true;
    }

    //submit
    private void submit() {

        // Any alpha other than exactly 1.0, as set by enableSubmitIfValid, means the form is
        // invalid, so the tap is ignored.
        if(submitButton.getAlpha() != 1.0f)
            return;

        // A new beneficiary carries only its type id; an existing one keeps its beneficiary id and
        // type id so the server updates the same record.
        BeneficiaryEditable workingBen = new BeneficiaryEditable();
        if(isNew) {
            workingBen.setBeneficiaryTypeId(mNewTypeId);
        } else {
            workingBen.setBeneficiaryId(mBen.getBeneficiaryId());
            workingBen.setBeneficiaryTypeId(mBen.getBeneficiaryTypeId());
        }


        //fill fields into the object
        String selectedEeFamilyId = mBeneficiaryAdapter.getSelectedId();
        boolean selectedOther = selectedEeFamilyId.equals("OTHER");
        boolean selectedEstate = selectedEeFamilyId.equals("ESTATE");
        workingBen.setEeFamilyId(mBeneficiaryAdapter.getSelectedId());

        // For OTHER, the names and birthdate come from the inputs, with the birthdate in the
        // picker's English format; only the relationship comes from the adapter item.
        if(selectedOther) {
            workingBen.setFirstName(mFirstNameEdit.getText().toString());
            workingBen.setLastName(mLastNameEdit.getText().toString());
            workingBen.setBirthdate(mBirthdateManager.getDateInEnglishFormat());

            BeneficiaryEditable ben = mBeneficiaryAdapter.getSelectItem();
            if(ben != null) {
                workingBen.setRelationshipCodeId(ben.getRelationshipCodeId());
            }
        } else {
            // For a family member or ESTATE, the names and relationship are copied from the
            // adapter item, and a non-empty birthdate is converted to the English format.
            BeneficiaryEditable ben = mBeneficiaryAdapter.getSelectItem();
            if(ben != null) {
                workingBen.setFirstName(ben.getFirstName());
                workingBen.setLastName(ben.getLastName());
                workingBen.setRelationshipCodeId(ben.getRelationshipCodeId());

                //the birthdate is sent in English format
                if(!ben.getBirthdate().isEmpty()) {
                    workingBen.setBirthdate(Utils.stringToEnglishFormatDate(ben.getBirthdate()));
                }
            }
        }
        // Always marked editable, and the percentage text is sent unchanged.
        workingBen.setEditable(true);
        workingBen.setPercentage(mPercentageEdit.getText().toString());

        // Empty optional texts are not set, so those fields keep BeneficiaryEditable's own
        // defaults; for ESTATE none of the three is set.
        if(!selectedEstate) {
            String trusteeNameEdit = mTrusteeNameEdit.getText().toString();
            String contingentFirstName = mContingentFirstNameEdit.getText().toString();
            String contingentLastName = mContingentLastNameEdit.getText().toString();

            if(!trusteeNameEdit.isEmpty())
                workingBen.setTrusteeName(trusteeNameEdit);
            if(!contingentFirstName.isEmpty())
                workingBen.setContingentFirstName(contingentFirstName);
            if(!contingentLastName.isEmpty())
                workingBen.setContingentLastName(contingentLastName);
        }

        new BeneficiaryEditFragment.SubmitLongOperation().execute(workingBen);
    }

    @Override public void relationshipJustChanged() { }

    /**
     * Loads the dependents for the member id in PersistenceHelper.userInfo and stores them in the
     * shared cache that displayData reads. A loading screen covers the work.
     */
    class LoadLongOperation extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            String id = PersistenceHelper.userInfo.getEeClId();
            ContentManager cm = new ContentManager();
            //always reload on enrollment, otherwise only when nothing is cached
            if(isEnrollment || PersistenceHelper.beneficiaryDependents == null) {
                // Any exception during the load becomes false, and onPostExecute then shows a
                // server error and leaves the fragment.
                try {
                    PersistenceHelper.beneficiaryDependents = cm.getBeneficiariesDependents(id); //updates the cache
                } catch (Exception ex) {
                    //report load failures
                    return false;
                }
            }

            return true;
        }

        @Override
        protected void onPreExecute() {
            Utils.addLoadingScreen(getActivity(),true);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Utils.addLoadingScreen(getActivity(),false);
            // On failure the screen is popped, because there is no list to pick from. On success
            // displayData runs on the main thread.
            if(!result) {
                AlertUtil.showServerError(null, getContext());
                if (getActivity() != null) getActivity().getSupportFragmentManager().popBackStack();
                return;
            }
            displayData();
        }
    }

    /**
     * Sends the built beneficiary and hands the Response to onPostExecute so the status code can
     * be checked there.
     */
    class SubmitLongOperation extends AsyncTask<BeneficiaryEditable, Void, Response> {

        @Override
        protected Response doInBackground(BeneficiaryEditable... bens) {
            Response<BeneficiaryEditable> resp = null;
            try {
                String id = PersistenceHelper.userInfo.getEeClId();
                ContentManager cm = new ContentManager();
                resp = cm.updateWorkingBeneficiary(id, bens[0]);
            } catch (HttpException e) {
                // An HttpException still carries the server response, so its status code reaches
                // onPostExecute.
                return e.response();
            } catch (IOException e) {

            }

            // Stays null when an IOException was caught, which onPostExecute reports as a server
            // error with no response.
            return resp;
        }

        @Override
        protected void onPreExecute() {
            Utils.addLoadingScreen(getActivity(),true);
        }

        @Override
        protected void onPostExecute(Response resp) {
            Utils.addLoadingScreen(getActivity(),false);
            // A 200 reply marks the list as changed (outside enrollment) and leaves the screen. A
            // 432 reply shows the cannotSave alert. Any other reply, or null, goes to
            // showServerError with the response.
            if(resp != null && resp.code() == 200) {
                if (!isEnrollment) BeneficiariesEditableFragment.sWorkingHadChanges = true;
                if (getActivity() != null) getActivity().getSupportFragmentManager().popBackStack();
            } else if(resp != null && resp.code() == 432){
                AlertUtil.show(Loc.get("cannotSave"), Loc.get("csvInjectionErrorMessage"), getContext());
            } else {
                AlertUtil.showServerError(resp, getContext());
            }
        }
    }

    //delete the working beneficiary
    class DeleteLongOperation extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... beneficiarySys) {
            try {
                String id = PersistenceHelper.userInfo.getEeClId();
                ContentManager cm = new ContentManager();
                cm.deleteWorkingBeneficiary(id, beneficiarySys[0]);
            } catch (Exception ex) {
                return false;
            }

            return true;
        }

        @Override
        protected void onPreExecute() {
            Utils.addLoadingScreen(getActivity(),true);
        }

        @Override
        protected void onPostExecute(Boolean wasOk) {
            Utils.addLoadingScreen(getActivity(),false);
            // On failure the user stays on this screen and can retry or cancel.
            if(!wasOk) {
                AlertUtil.showServerError(null, getContext());
                return;
            }
            // Like a successful submit, this marks the list as changed only outside enrollment,
            // then leaves the screen.
            if (!isEnrollment) BeneficiariesEditableFragment.sWorkingHadChanges = true;
            if (getActivity() != null) getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
