/*
 * Shows a form for adding or editing one beneficiary. instanceForNew or instanceToEdit creates it,
 * and onCreateView binds the views, sets the text and the birthdate picker, then starts
 * LoadLongOperation. That task fills PersistenceHelper.beneficiaryDependents and then calls
 * displayData, which builds the spinner adapter and fills the fields. Each spinner pick runs
 * beneficiaryChangedTo, which switches between a read-only box for a listed person and an editable
 * box for OTHER, and hides the birthdate, relationship and contingent rows for ESTATE. The submit
 * button's alpha holds the validity result that submit checks, and SubmitLongOperation and
 * DeleteLongOperation send the change and close the form when it succeeds.
 */
package portal.aqua.profile.beneficiaries;

import android.graphics.Color;
import android.os.AsyncTask;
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
 * Implements ValidationUtil.CallbackInterface because setupValidations passes this fragment as the
 * callback for every required-field listener.
 */
public class PensionBeneficiaryEditFragment extends Fragment implements ValidationUtil.CallbackInterface {

    /**
     * Public and set by the caller. When true, LoadLongOperation fetches dependents again even if
     * a list is cached, and a successful submit or delete does not set
     * PensionBeneficiariesEditableFragment.sPensionHadChanges.
     */
    public boolean isEnrollment = false;
    /**
     * Set only by instanceForNew. It hides the delete button and makes submit take the type from
     * mNewTypeId rather than from mBen.
     */
    private boolean isNew = false;
    /**
     * Compared with PENSION and WELFARE in localize to pick the title, and sent as the beneficiary
     * type id for new entries.
     */
    private String mNewTypeId ="";
    /**
     * Null for new entries. Otherwise it is the entry being edited: it supplies the starting
     * values, the ids for update, and the id passed to delete.
     */
    private BeneficiaryEditable mBen = null;
    /**
     * Left null when mBen is not editable, and the fill and validation paths check for null before
     * using it.
     */
    DatePickerManager mBirthdateManager = null;
    /**
     * Starts true, and displayData sets it false except when an existing OTHER entry was
     * prefilled. setBoxToEditOther reads it to decide whether to clear the fields.
     */
    private boolean dontFillFromOther = true;
    /**
     * Set at the end of displayData for edits, so the spinner's first selection callback, which
     * reports the starting item, is dropped.
     */
    private boolean ignoreFirstSelect = false;

    public static final String PENSION = "PENSION";
    public static final String WELFARE = "WELFARE";

    /**
     * A new entry has no mBen, so only isNew and the type id are recorded. typeId is expected to
     * be PENSION or WELFARE; any other value keeps the generic title.
     */
    public static PensionBeneficiaryEditFragment instanceForNew(String typeId) {
        PensionBeneficiaryEditFragment fragment = new PensionBeneficiaryEditFragment();
        fragment.isNew = true;
        fragment.mNewTypeId = typeId;
        return fragment;
    }

    /**
     * isNew stays false, so delete is wired and submit copies the id and type from ben.
     */
    public static PensionBeneficiaryEditFragment instanceToEdit(BeneficiaryEditable ben) {
        PensionBeneficiaryEditFragment fragment = new PensionBeneficiaryEditFragment();
        fragment.mBen = ben;
        return fragment;
    }

    TextView mTitleLabel, mBeneficiaryLabel, mFirstNameLabel, mLastNameLabel, contingentLabel;
    TextView mContingentFirstNameLabel, mContingentLastNameLabel, mPercentageLabel, mBirthDateLabel, mTrusteeNameLabel;
    Spinner mBeneficiarySpinner;
    BeneficiaryFamilySpinnerAdapter mBeneficiaryAdapter;
    EditText mFirstNameEdit, mLastNameEdit, mTrusteeNameEdit;
    Button deleteButton, cancelButton, submitButton;
    LinearLayout deleteButtonLayout;
    LinearLayout boxEditLayout, boxDisplayLayout, mTrusteeLayout, contingentLayout;
    TextView percentageTTIcon;
    TextView trusteeNameTTIcon;
    TextView firstNameDisplayLabel, firstNameDisplay, lastNameDisplayLabel, lastNameDisplay, relationshipDisplayLabel, relationshipDisplay, birthDateDisplayLabel, birthDateDisplay;
    LinearLayout relationshipDisplayLayout, birthDateDisplayLayout;
    EditText mContingentFirstNameEdit, mContingentLastNameEdit, mPercentageEdit, mBirthDateEdit;

    /**
     * Used for the picker's display text and to parse birthdate strings stored on entries with
     * Utils.stringToDate; for example, 05 Mar 1990 has this form.
     */
    static final String DATE_FORMAT_PATTERN = "dd MMM yyyy";

    ToolTipHelper contingentRelationshipTT;
    ToolTipHelper percentageTT;
    ToolTipHelper trusteeNameTT;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

         // attachToRoot is false because the fragment manager adds the returned view to the
         // container itself.
         View view = inflater.inflate(R.layout.fragment_beneficiary_edit, container, false);

        mTitleLabel = view.findViewById(R.id.titleLabel);
        mBeneficiaryLabel = view.findViewById(R.id.beneficiaryLabel);
        mBeneficiarySpinner = view.findViewById(R.id.beneficiarySpinner);
        mFirstNameLabel = view.findViewById(R.id.firstNameLabel);
        mFirstNameEdit = view.findViewById(R.id.firstNameEdit);
        mLastNameLabel = view.findViewById(R.id.lastNameLabel);
        mLastNameEdit = view.findViewById(R.id.lastNameEdit);
        mTrusteeLayout = view.findViewById(R.id.trusteeLayout);
        mTrusteeNameLabel = view.findViewById(R.id.trusteeNameLabel);
        mTrusteeNameEdit = view.findViewById(R.id.trusteeNameEdit);

        // contingent beneficiaries are only for pensions
        contingentLabel = view.findViewById(R.id.contingentLabel);
        mContingentFirstNameLabel = view.findViewById(R.id.contingentFirstNameLabel);
        mContingentFirstNameEdit = view.findViewById(R.id.contingentFirstNameEdit);
        mContingentLastNameLabel = view.findViewById(R.id.contingentLastNameLabel);
        mContingentLastNameEdit = view.findViewById(R.id.contingentLastNameEdit);
        mPercentageLabel = view.findViewById(R.id.percentageLabel);
        mPercentageEdit = view.findViewById(R.id.percentageEdit);
        mBirthDateLabel = view.findViewById(R.id.birthDateLabel);
        mBirthDateEdit = view.findViewById(R.id.birthDateEdit);
        // contingent beneficiaries are only for pensions
        contingentLayout = view.findViewById(R.id.contingentLayout);
        percentageTTIcon = view.findViewById(R.id.percentageTTIcon);
        trusteeNameTTIcon = view.findViewById(R.id.trusteeNameTTIcon);
        boxEditLayout = view.findViewById(R.id.boxEditLayout);
        boxDisplayLayout = view.findViewById(R.id.boxDisplayLayout);
        firstNameDisplayLabel = view.findViewById(R.id.firstNameDisplayLabel);
        firstNameDisplay = view.findViewById(R.id.firstNameDisplay);
        lastNameDisplayLabel = view.findViewById(R.id.lastNameDisplayLabel);
        lastNameDisplay = view.findViewById(R.id.lastNameDisplay);
        relationshipDisplayLayout = view.findViewById(R.id.relationshipDisplayLayout);
        relationshipDisplayLabel = view.findViewById(R.id.relationshipDisplayLabel);
        relationshipDisplay = view.findViewById(R.id.relationshipDisplay);
        birthDateDisplayLayout = view.findViewById(R.id.birthDateDisplayLayout);
        birthDateDisplayLabel = view.findViewById(R.id.birthDateDisplayLabel);
        birthDateDisplay = view.findViewById(R.id.birthDateDisplay);
        LinearLayout revocableLayout = view.findViewById(R.id.revocableLayout);
        revocableLayout.setVisibility(View.GONE);
        deleteButtonLayout = view.findViewById(R.id.deleteButtonLayout);
        deleteButton = view.findViewById(R.id.deleteButton);
        cancelButton = view.findViewById(R.id.cancelButton);
        submitButton = view.findViewById(R.id.submitButton);

        // hide some fields from pension beneficiaries (still supported for welfare dependents)
        revocableLayout.setVisibility(View.GONE);

        // A new entry has nothing on the server to delete, so its delete row is hidden instead of
        // wired.
        if (isNew) {
            deleteButtonLayout.setVisibility(View.GONE);
        } else {
            deleteButton.setOnClickListener(v->delete());
        }
        // Cancel only pops the back stack, so edits that were not submitted are dropped.
        cancelButton.setOnClickListener(v->getActivity().getSupportFragmentManager().popBackStack());
        submitButton.setOnClickListener(v->submit());

        // Runs before the display labels are used, because localize copies the first and last name
        // label text into them.
        localize();

        // The date manager exists only for new or editable entries. Elsewhere a null manager means
        // read-only, and the OTHER paths that fill or check it skip it then.
        if (mBen == null || mBen.isEditable()) {
            setupDateManagers(view);
        }
        percentageTT = ToolTipHelper.initToolTipFor(
                Loc.get("beneficiaryPercentageTooltip") ,
                percentageTTIcon, mPercentageLabel, getActivity());
        trusteeNameTT = ToolTipHelper.initToolTipFor(
                Loc.get("beneficiaryTrusteeTooltip"),
                trusteeNameTTIcon, mTrusteeNameLabel, getActivity());

        // Loading is asynchronous, so the view is returned empty and displayData fills it later
        // from onPostExecute.
        new LoadLongOperation().execute();

        return view;
    }

    /**
     * The title starts as the generic pension text, and only new entries replace it by type. Edits
     * keep the generic title whatever their type.
     */
    private void localize() {

        mTitleLabel.setText(Loc.get("pensionBeneficaries"));
        if (isNew) {
            if (mNewTypeId.equals(PENSION)) {
                mTitleLabel.setText(Loc.get("addPensionBeneficiary"));
            } else if (mNewTypeId.equals(WELFARE)) {
                mTitleLabel.setText(Loc.get("addLifeBeneficiary"));
            }
        }
        mBeneficiaryLabel.setText(Loc.get("beneficiary"));
        mFirstNameLabel.setText(Loc.get("firstName"));
        mLastNameLabel.setText(Loc.get("lastName"));
        mTrusteeNameLabel.setText(Loc.get("trusteeName"));
        contingentLabel.setText(Loc.get("beneficiaryContigentRelationTooltip"));
        mContingentFirstNameLabel.setText(Loc.get("contingentFirstName"));
        mContingentLastNameLabel.setText(Loc.get("contingentLastName"));
        mPercentageLabel.setText(Loc.get("percentage"));
        firstNameDisplayLabel.setText(mFirstNameLabel.getText());
        lastNameDisplayLabel.setText(mLastNameLabel.getText());
        relationshipDisplayLabel.setText(Loc.get("relationship"));
        birthDateDisplayLabel.setText(Loc.get("birthDate"));
        deleteButton.setText(Loc.get("delete"));
        cancelButton.setText(Loc.get("cancel"));
        submitButton.setText(Loc.get("submit"));
    }

    /**
     * Each date the user picks re-runs the trustee check against the selected beneficiary. Before
     * the load finishes there is no adapter, so the callback does nothing.
     */
    private void setupDateManagers(View view) {
        mBirthdateManager = setupDateManager(view, Loc.get("birthDate"), R.id.birthDateLabel,
                R.id.birthDateTTIcon, R.id.birthDateEdit, R.id.birthDateIcon);
        mBirthdateManager.setOnDateChanged(selectedDate -> {
            if (mBeneficiaryAdapter == null) return;
            showTrusteeFor(selectedDate, mBeneficiaryAdapter.getSelectItem());
        });
    }

    /**
     * Builds a picker that writes into the edit box in DATE_FORMAT_PATTERN, calls
     * setMaximumToToday on it, and makes the calendar icon open it. The icon is drawn from the
     * fontawesome font glyph.
     */
    private DatePickerManager setupDateManager(View view, String labelTxt, int txtLabelResId,
                                               int tooltipResId, int editBoxResId, int iconResId) {
        TextView tooltip = null;
        TextView txtLabel = view.findViewById(txtLabelResId);
        EditText editBox = view.findViewById(editBoxResId);
        TextView dateIcon = view.findViewById(iconResId);
        // set up the simple calendar date entry
        txtLabel.setText(labelTxt);
        DatePickerManager dateMgr = new DatePickerManager(null,txtLabel,editBox,DATE_FORMAT_PATTERN);
        dateMgr.setMaximumToToday();
        // set up the calendar icon that opens the picker
        FontManager.setAwesomeIcons(dateIcon, App.getContext(), "fonts/fontawesome.ttf");
        dateIcon.setText(App.getContext().getString(R.string.fa_calendar));
        dateIcon.setOnClickListener(v->dateMgr.showPicker(getActivity()));
        return dateMgr;
    }

    /**
     * Runs on the main thread after LoadLongOperation. It builds the spinner adapter, sets up the
     * starting box, registers validations, and then fills the per-entry fields from mBen. Because
     * the spinner may fire a selection callback for its starting item, the flags set here control
     * what that callback does.
     */
    private void displayData() {

        String selectedFamilyId = null;
        if (mBen != null) {
            selectedFamilyId = mBen.getEeFamilyId();
        }
        // With no dependents list, because the load failed and nothing was cached, no adapter is
        // created. isFormValid then returns false, so submit stays dimmed.
        if (PersistenceHelper.beneficiaryDependents != null) {
            // make it display first item first and then extra items in order given
            mBeneficiaryAdapter = new BeneficiaryFamilySpinnerAdapter(getContext(),
                    mBeneficiarySpinner, PersistenceHelper.beneficiaryDependents, selectedFamilyId);
            mBeneficiarySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // Edits set this flag at the end of displayData. That drops the initial
                    // selection callback, which would repeat the beneficiaryChangedTo call already
                    // made below. New entries keep it false, so their first selection goes
                    // through.
                    if (ignoreFirstSelect) {
                        ignoreFirstSelect = false;
                        return;
                    }
                    beneficiaryChangedTo(mBeneficiaryAdapter.getSelectedId());
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // A null id is turned into an empty string, which is neither OTHER nor ESTATE,
                    // so the birthdate, relationship and contingent rows are shown.
                    beneficiaryChangedTo(null);
                }
            });
        }
        if (selectedFamilyId != null) {
            // An existing OTHER entry keeps dontFillFromOther true, so the later OTHER selection
            // callback keeps the prefilled names instead of clearing them.
            if (selectedFamilyId.equals("OTHER")) { // remains as OTHER only in list
                setBoxToEditOtherAndFill(mBen);
            } else {
                // For a listed family member, the spinner selection sets up the read-only box. The
                // flag is then cleared, so a later switch to OTHER starts from empty fields.
                beneficiaryChangedTo(selectedFamilyId); // auto filling
                dontFillFromOther = false;
            }
        } else {
            dontFillFromOther = false;
        }

        // Listeners are registered after the boxes are set up, and enableSubmitIfValid then sets
        // the starting alpha from the values already in place.
        setupValidations();
        enableSubmitIfValid();

        if (mBen != null) {
            // Editable entries load the date through the manager so hasBeenSet reflects it.
            // Read-only entries have no manager, so the raw string goes straight into the box.
            if (mBirthdateManager != null) {
                mBirthdateManager.setDate(Utils.stringToDate(mBen.getBirthdate(), DATE_FORMAT_PATTERN));
            } else {
                mBirthDateEdit.setText(mBen.getBirthdate());
            }
            mContingentFirstNameEdit.setText(mBen.getContingentFirstName());
            mContingentLastNameEdit.setText(mBen.getContingentLastName());
            mPercentageEdit.setText(mBen.getPercentage());
            // A stored trustee name makes the row visible even if the age check above hid it, so
            // the saved value stays shown.
            if (mBen.getTrusteeName() != null && !mBen.getTrusteeName().isEmpty()) {
                mTrusteeLayout.setVisibility(View.VISIBLE);
                mTrusteeNameEdit.setText(mBen.getTrusteeName());
            }
            // Runs after all values are filled, so read-only entries still show their data.
            if (!mBen.isEditable()) {
                disableAllInputs();
            }
            ignoreFirstSelect = true; // this broadcasts the current / original setting -> should skip it
        }
    }

    // disable -> needed cause otherwise some clickable areas with disabled texts appear
    private void disableAllInputs() {
        mBeneficiarySpinner.setEnabled(false);
        mBirthDateEdit.setEnabled(false);

        mContingentFirstNameEdit.setEnabled(false);
        mContingentLastNameEdit.setEnabled(false);
        mPercentageEdit.setEnabled(false);
        mTrusteeNameEdit.setEnabled(false);
        // Removing delete and submit leaves cancel as the only action on a read-only entry.
        deleteButtonLayout.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
    }

    /**
     * The trustee row is shown only when there is a birthdate, a beneficiary, and
     * isDateYoungerThanTrusteeAgeLimit returns true for that date. Hiding the row also clears the
     * name, and isFormValid requires a trustee name only while the row is visible.
     */
    void showTrusteeFor(Date birthDate, BeneficiaryEditable beneficiary) {
        // some extra checks in case birthdate was not provided or beneficiary is estate
        if (birthDate == null || beneficiary == null
                || !beneficiary.isDateYoungerThanTrusteeAgeLimit(birthDate)) {
            mTrusteeLayout.setVisibility(View.GONE);
            mTrusteeNameEdit.setText("");
        } else {
            mTrusteeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches the form for a spinner id. For example, ESTATE puts the estate item in the display
     * box, hides the birthdate, relationship and contingent rows, and clears both contingent
     * names. OTHER opens the editable box. Any other id shows the selected item in the display
     * box, if the adapter has one.
     */
    void beneficiaryChangedTo(String familyId) {
        if (familyId == null) {
            familyId = "";
        }
        boolean isOther = familyId.equals("OTHER");
        boolean isEstate = familyId.equals("ESTATE");
        // Any pick other than OTHER clears the prefill guard, so choosing OTHER afterwards empties
        // the fields.
        if (!isOther) {
            dontFillFromOther = false;
        }
        BeneficiaryEditable person = null;
        if (!isOther && mBeneficiaryAdapter != null) {
            person = mBeneficiaryAdapter.getSelectItem();
        }
        if (isOther) {
            setBoxToEditOther();
        } else if (person != null) {
            setBoxToDisplayFor(person);
        }
        birthDateDisplayLayout.setVisibility(isEstate ? View.GONE : View.VISIBLE);
        relationshipDisplayLayout.setVisibility(isEstate ? View.GONE : View.VISIBLE);
        contingentLayout.setVisibility(isEstate ? View.GONE : View.VISIBLE);

        if (isEstate) { // only pensions support estates now so can safely clean contingents
            mContingentFirstNameEdit.setText("");
            mContingentLastNameEdit.setText("");
        }
    }

    /**
     * The trustee check here uses the person's stored birthdate string, parsed with
     * DATE_FORMAT_PATTERN, not the picker.
     */
    private void setBoxToDisplayFor(BeneficiaryEditable person) {
        if (person == null) return;
        firstNameDisplay.setText(person.getFirstName());
        lastNameDisplay.setText(person.getLastName());
        relationshipDisplay.setText(person.getRelationshipCodeName());
        birthDateDisplay.setText(person.getBirthdate());
        boxEditLayout.setVisibility(View.GONE);
        boxDisplayLayout.setVisibility(View.VISIBLE);
        showTrusteeFor(Utils.stringToDate(person.getBirthdate(), DATE_FORMAT_PATTERN), person);
    }

    private void setBoxToEditOther() {
        // Stays true only when an existing OTHER entry was prefilled by setBoxToEditOtherAndFill,
        // so the first OTHER selection keeps those values. displayData sets it false for new
        // entries and family members, and so does any later pick other than OTHER, so choosing
        // OTHER then starts from empty fields.
        if (dontFillFromOther) { // this means that data is already filled in
            dontFillFromOther = false; // reset so will fill if another one is chosen
            return;
        }
        // Clears the typed values and hides the trustee row. The row comes back only once a date
        // is picked and the date-change callback re-runs showTrusteeFor.
        mFirstNameEdit.setText("");
        mLastNameEdit.setText("");
        mBirthdateManager.clearDate();
        mTrusteeNameEdit.setText("");
        boxEditLayout.setVisibility(View.VISIBLE);
        boxDisplayLayout.setVisibility(View.GONE);
        mTrusteeLayout.setVisibility(View.GONE);
    }

    /**
     * Called from displayData for an existing OTHER entry. The trustee check uses whatever item
     * the adapter reports as selected, or null when there is no adapter, and null hides the row.
     */
    private void setBoxToEditOtherAndFill(BeneficiaryEditable ben) {
        if (ben == null) return;
        mFirstNameEdit.setText(ben.getFirstName());
        mLastNameEdit.setText(ben.getLastName());
        if (mBirthdateManager != null) {
            mBirthdateManager.setDate(Utils.stringToDate(mBen.getBirthdate(), DATE_FORMAT_PATTERN));
        }
        boxEditLayout.setVisibility(View.VISIBLE);
        boxDisplayLayout.setVisibility(View.GONE);
        showTrusteeFor(Utils.stringToDate(ben.getBirthdate(), DATE_FORMAT_PATTERN),
                mBeneficiaryAdapter == null ? null : mBeneficiaryAdapter.getSelectItem());
    }

    /**
     * Reached only for edits, because the delete listener is set only when isNew is false. The
     * delete request starts only after the user confirms.
     */
    private void delete() {
        AlertUtil.showConfirmation(getActivity(), Loc.get("beneficiaryDeleteConfirmation"),
                result -> { if (result) {
                    new DeleteLongOperation().execute(mBen.getBeneficiaryId());
                }});

    }

    /**
     * Each required box is registered with its label, and the listener calls
     * validationListenerTriggered on this fragment. The trustee and birthdate boxes are registered
     * too, but isFormValid decides when they count.
     */
    private void setupValidations() {
        ValidationUtil.addListenerForRequired(mPercentageEdit, mPercentageLabel,this);
        ValidationUtil.addListenerForRequired(mFirstNameEdit, mFirstNameLabel,this);
        ValidationUtil.addListenerForRequired(mLastNameEdit, mLastNameLabel,this);
        ValidationUtil.addListenerForRequired(mBirthDateEdit, mBirthDateLabel,this);
        ValidationUtil.addListenerForRequired(mTrusteeNameEdit, mTrusteeNameLabel,this);
    }

    @Override
    public void relationshipJustChanged() {
        // nothing to do here, relationship changes need no handling in this form
    }

    @Override
    public void validationListenerTriggered(boolean ignored) {
        enableSubmitIfValid();
    }

    /**
     * The alpha doubles as the validity flag: 1 means valid and 0.2 means dimmed. submit reads the
     * alpha instead of checking again.
     */
    private void enableSubmitIfValid() {
        submitButton.setAlpha(isFormValid() ? 1f : 0.2f);
    }

    /**
     * Returns false when nothing is selected or the percentage is empty, and also marks the
     * percentage label red in that case. Otherwise it requires a trustee name only while the
     * trustee row is visible. For OTHER it also needs both names and a picked date. For example,
     * OTHER with both names but no date returns false.
     */
    private boolean isFormValid() {

        if (mBeneficiaryAdapter == null || !mBeneficiaryAdapter.isAnySelected()) { return false; }
        if (mPercentageEdit.getText().toString().length() == 0) {
            mPercentageLabel.setTextColor(Color.RED);
            return false;
        }
        if (mTrusteeLayout.getVisibility() == View.VISIBLE) {
            if (mTrusteeNameEdit.getText().toString().length() == 0) {
                return false;
            }
        }

        if (mBeneficiaryAdapter.getSelectedId().equals("OTHER")) {
            if (mFirstNameEdit.getText().toString().length() == 0) {
                return false;
            }
            if (mLastNameEdit.getText().toString().length() == 0) {
                return false;
            }
            // Read-only forms have no manager, so the date check is skipped for them.
            if (mBirthdateManager != null && !mBirthdateManager.hasBeenSet()) {
                return false;
            }
        }

        return true;
    }

    private void submit() {
        // Any alpha other than exactly 1, as set by enableSubmitIfValid, means the form was
        // invalid at its last check, so taps are ignored.
        if( submitButton.getAlpha() != 1f) return;
        // A fresh entity is built so mBen keeps its loaded values if the request fails.
        BeneficiaryEditable newBen = new BeneficiaryEditable();
        if (isNew) {
            newBen.setBeneficiaryTypeId(mNewTypeId);
        } else { // otherwise takes from edit instance
            newBen.setBeneficiaryId(mBen.getBeneficiaryId());
            newBen.setBeneficiaryTypeId(mBen.getBeneficiaryTypeId());
        }
        String selectedId = mBeneficiaryAdapter.getSelectedId();
        boolean isOther = selectedId.equals("OTHER");
        boolean isEstate = selectedId.equals("ESTATE");
        newBen.setEeFamilyId(mBeneficiaryAdapter.getSelectedId());
        // For OTHER, the names come from the boxes, the date comes from the picker in English
        // format, and the relationship code comes from the OTHER list item when there is one.
        if (isOther) {
            newBen.setFirstName(mFirstNameEdit.getText().toString());
            newBen.setLastName(mLastNameEdit.getText().toString());
            newBen.setBirthdate(mBirthdateManager.getDateInEnglishFormat());
            BeneficiaryEditable otherPreFill = mBeneficiaryAdapter.getSelectItem();
            if (otherPreFill != null) {
                newBen.setRelationshipCodeId(otherPreFill.getRelationshipCodeId());
            }
        } else {
            BeneficiaryEditable selected = mBeneficiaryAdapter.getSelectItem();
            if (selected != null) {
                newBen.setFirstName(selected.getFirstName());
                newBen.setLastName(selected.getLastName());
                newBen.setRelationshipCodeId(selected.getRelationshipCodeId());
                // The birthdate is converted only when the listed person has one, and an empty
                // value leaves it unset.
                if (!selected.getBirthdate().isEmpty()) {
                    newBen.setBirthdate(Utils.stringToEnglishFormatDate(selected.getBirthdate()));
                }
            }
        }
        newBen.setEditable(true); // edits can only contain editable such as welfare
        newBen.setPercentage(mPercentageEdit.getText().toString());

        // pension only fields
        if (!isEstate) { // no need to set any of these if estate
            String trustee = mTrusteeNameEdit.getText().toString();
            String contingentFirst = mContingentFirstNameEdit.getText().toString();
            String contingentLast =  mContingentLastNameEdit.getText().toString();
            if (!trustee.isEmpty()) {
                newBen.setTrusteeName(trustee);
            }
            if (!contingentFirst.isEmpty()) {
                newBen.setContingentFirstName(contingentFirst);
            }
            if (!contingentLast.isEmpty()) {
                newBen.setContingentLastName(contingentLast);
            }
        }

        new SubmitLongOperation().execute(newBen);
    }

    /**
     * Fetches the dependents when in enrollment or when nothing is cached. It returns false only
     * when the fetch throws and no earlier list exists; a failure with a cached list still returns
     * true.
     */
    class LoadLongOperation extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... texts) {
            // Needs PersistenceHelper.userInfo to be set before the task runs.
            String clId = PersistenceHelper.userInfo.getEeClId();

            ContentManager cm = new ContentManager();
            if (isEnrollment || PersistenceHelper.beneficiaryDependents == null) {
                try {
                    PersistenceHelper.beneficiaryDependents = cm.getBeneficiariesDependents(clId);
                } catch (Exception e) {
                    // failures fall back to whatever is cached; with nothing cached they are reported
                    if (PersistenceHelper.beneficiaryDependents == null) {
                        return false;
                    }
                }
            }
            return true;
        }
        @Override
        protected void onPreExecute() {
            Utils.addLoadingScreen(getActivity(), true);
        }
        @Override
        protected void onPostExecute(Boolean result) {
            Utils.addLoadingScreen(getActivity(), false);
            // displayData runs even after a failure, so the buttons and validations still work,
            // although there is no spinner adapter without data.
            PensionBeneficiaryEditFragment.this.displayData();
            if (!result) {
                AlertUtil.showServerError((Response) null, getContext());
            }
        }
    }

    /**
     * The task's result is the HTTP response. An HttpException gives its response, so its status
     * code can be reported. An IOException leaves the result null, which is reported as a general
     * server error.
     */
    class SubmitLongOperation extends AsyncTask<BeneficiaryEditable, Void, Response> {
        @Override
        protected Response doInBackground(BeneficiaryEditable... beneficiaries) {
            Response response = null;
            try {
                String clId = PersistenceHelper.userInfo.getEeClId();
                ContentManager cm = new ContentManager();
                response = cm.updateWorkingPensionBeneficiary(clId, beneficiaries[0]);
            } catch (HttpException ioe) {
                response = ioe.response();
            } catch (IOException ioe) {
                // response stays null and is reported as a server error
            }
            return response;
        }
        @Override
        protected void onPreExecute() {
            Utils.addLoadingScreen(getActivity(), true);
        }
        @Override
        protected void onPostExecute(Response response) {
            Utils.addLoadingScreen(getActivity(), false);
            // Status 200 closes the form, and outside enrollment it flags the list for reload.
            // Status 432 shows the cannotSave alert with the csvInjectionErrorMessage text. Any
            // other result, including null, shows a server error.
            if (response != null && response.code() == 200) {
                if (!isEnrollment) {
                    PensionBeneficiariesEditableFragment.sPensionHadChanges = true;
                }
                // The fragment may no longer be attached when the request finishes, so the back
                // stack is popped only if there is still an activity.
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            } else if (response != null && response.code() == 432){
                    AlertUtil.show(
                            Loc.get("cannotSave"),
                            Loc.get("csvInjectionErrorMessage"),
                            getContext());
            } else {
                AlertUtil.showServerError(response, getContext());
            }
        }
    }

    /**
     * Deletes the entry whose id is passed as the first argument. Any exception becomes false, so
     * the error is shown and the form stays open.
     */
    class DeleteLongOperation extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... args) {

            try {
                String clId = PersistenceHelper.userInfo.getEeClId();
                ContentManager cm = new ContentManager();
                cm.deleteWorkingPensionBeneficiary(clId, args[0]);
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            Utils.addLoadingScreen(getActivity(), true);
        }
        @Override
        protected void onPostExecute(Boolean result) {
            Utils.addLoadingScreen(getActivity(), false);
            // A failed delete shows an error and keeps the form open; otherwise the list is
            // flagged and the form closes.
            if (!result) {
                AlertUtil.showServerError((Response) null, getContext());
                return;
            }
            if (!isEnrollment) {
                PensionBeneficiariesEditableFragment.sPensionHadChanges = true;
            }
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }
}
