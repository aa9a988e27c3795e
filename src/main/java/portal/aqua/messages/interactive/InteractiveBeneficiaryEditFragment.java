/*
 * A form screen for adding or editing one beneficiary (names, relationship, birth date, percentage
 * and an optional trustee) that writes the result into a beneficiary list owned by the caller. The
 * caller gets an instance from instanceForNew or instanceToEdit, then calls setList,
 * setTrusteeAgeLimit and setDescriptionString before the view is built. onCreateView binds the
 * views and relationship adapters, then runs localize, setupDateManagers and displayData in that
 * order. After that, every change reported by ValidationUtil re-runs isFormValid, which both
 * decides whether submit is allowed and shows, hides or dims fields for the chosen relationship.
 * Submit and delete change the shared list or the edited item in place and then pop the fragment
 * off the back stack.
 */
package portal.aqua.messages.interactive;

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

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import portal.aqua.claims.ToolTipHelper;
import portal.aqua.entities.IdName;
import portal.aqua.messages.interactive.entities.InteractiveBeneficiaryEditable;
import portal.aqua.portal.App;
import portal.aqua.utils.AlertUtil;
import portal.aqua.utils.DatePickerManager;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.IdNameSpinnerAdapter;
import portal.aqua.utils.Utils;
import portal.aqua.utils.ValidationUtil;
import portal.aqua.utils.dictionary.Loc;

/**
 * Registered as the ValidationUtil callback for every required field, so any edit or spinner
 * change comes back here through validationListenerTriggered or relationshipJustChanged.
 */
public class InteractiveBeneficiaryEditFragment extends Fragment implements ValidationUtil.CallbackInterface{

    TextView mTitleLabel,  mFirstNameLabel, mLastNameLabel, mTrusteeFirstNameLabel,
            mTrusteeLastNameLabel, mBirthDateLabel, mPercentageLabel, mRelationshipLabel,
            mTrusteeRelationshipLabel, mDescription;

    EditText mFirstNameEdit, mLastNameEdit, mTrusteeFirstNameEdit,
            mTrusteeLastNameEdit, mBirthDateEdit, mPercentageEdit;

    LinearLayout mTrusteeLayout,  deleteButtonLayout, boxEditLayout;
    TextView mBirthDateIcon;

    Button deleteButton, cancelButton, submitButton;

    Spinner mRelationshipSpinner, mTrusteeRelationshipSpinner;
    IdNameSpinnerAdapter mRelationshipAdapter, mTrusteeRelationshipAdapter;

    /**
     * Age in years below which a beneficiary needs a trustee. It stays 0 unless setTrusteeAgeLimit
     * is called, and then only birth dates within the past year count as under the limit.
     */
    private int mTrusteeAgeLimit;

    /**
     * Set to true only by instanceForNew. It picks the title, hides the delete row and makes
     * submit append a new item instead of changing mBen.
     */
    private boolean isNew= false;
    /**
     * The beneficiary being edited, set by instanceToEdit. submit writes the form back into this
     * same object, and delete matches list entries against its unique id.
     */
    private InteractiveBeneficiaryEditable mBen=null;

    /**
     * The caller's list, changed in place: submit appends to it in add mode and delete removes
     * from it. It must be set through setList before either action runs, because both use it
     * without a null check.
     */
    private List<InteractiveBeneficiaryEditable> mList=null;

    TextView percentageTTIcon;
    ToolTipHelper percentageTT;

    /**
     * Pattern used both to parse the stored birth date in displayData and to format the picker
     * field.
     */
    static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd";
    DatePickerManager mBirthdateManager=null;

    /**
     * Add mode: no mBen is set, so displayData leaves every field empty.
     */
    public static InteractiveBeneficiaryEditFragment instanceForNew(){
        InteractiveBeneficiaryEditFragment fragment = new InteractiveBeneficiaryEditFragment();
        fragment.isNew= true;
        return fragment;
    }

    /**
     * Edit mode: isNew stays false, so the delete button is wired and the title reads as an
     * update.
     */
    public static InteractiveBeneficiaryEditFragment instanceToEdit(InteractiveBeneficiaryEditable item){
        InteractiveBeneficiaryEditFragment fragment = new InteractiveBeneficiaryEditFragment();
        fragment.mBen= item;
        return fragment;
    }

    public void setList(List<InteractiveBeneficiaryEditable> list){
        mList= list;
    }

    String mDescriptionString="";
    public void setDescriptionString(String s){
        mDescriptionString= s;
    }

    public void setTrusteeAgeLimit(int i){
        mTrusteeAgeLimit  = i;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interactive_beneficiary_edit, container, false);

        mTitleLabel= view.findViewById(R.id.titleLabel);
        mDescription= view.findViewById(R.id.description);

        mFirstNameLabel= view.findViewById(R.id.firstNameLabel);
        mFirstNameEdit= view.findViewById(R.id.firstNameEdit);
        mLastNameLabel= view.findViewById(R.id.lastNameLabel);
        mLastNameEdit= view.findViewById(R.id.lastNameEdit);
        mTrusteeLayout = view.findViewById(R.id.trusteeLayout);
        mTrusteeFirstNameLabel= view.findViewById(R.id.trusteeFirstNameLabel);
        mTrusteeFirstNameEdit= view.findViewById(R.id.trusteeFirstNameEdit);
        mTrusteeLastNameLabel= view.findViewById(R.id.trusteeLastNameLabel);
        mTrusteeLastNameEdit= view.findViewById(R.id.trusteeLastNameEdit);
        mRelationshipLabel= view.findViewById(R.id.relationshipLabel);
        mRelationshipSpinner= view.findViewById(R.id.relationshipSpinner);

        //choose from spouse, child, parent, sibling, grandparent, friend, charity, estate,  other
        ArrayList<IdName> t= new ArrayList<>();
        t.add(new IdName("SPOUSE", Loc.get("spouse")));
        t.add(new IdName("CHILD", Loc.get("child")));
        t.add(new IdName("PARENT", Loc.get("parent")));
        t.add(new IdName("SIBLING", Loc.get("sibling")));
        t.add(new IdName("GRANDPARENT", Loc.get("grandparent")));
        t.add(new IdName("FRIEND", Loc.get("friend")));
        t.add(new IdName("CHARITY", Loc.get("charity")));
        t.add(new IdName("ESTATE", Loc.get("estate")));
        t.add(new IdName("OTHER", Loc.get("other")));
        // Relationship codes such as "SPOUSE" are the ids stored on the beneficiary, and the
        // localized names are only what the spinner shows. The code checks ESTATE and CHARITY by
        // id throughout this class.
        mRelationshipAdapter= new IdNameSpinnerAdapter(getContext(), mRelationshipSpinner, t, "", true);

        mPercentageLabel= view.findViewById(R.id.percentageLabel);
        mPercentageEdit= view.findViewById(R.id.percentageEdit);
        mBirthDateLabel= view.findViewById(R.id.birthDateLabel);
        mBirthDateEdit= view.findViewById(R.id.birthDateEdit);
        percentageTTIcon= view.findViewById(R.id.percentageTTIcon);
        boxEditLayout= view.findViewById(R.id.boxEditLayout);
        mTrusteeRelationshipLabel= view.findViewById(R.id.trusteeRelationshipLabel);
        mTrusteeRelationshipSpinner= view.findViewById(R.id.trusteeRelationshipSpinner);

        // The trustee choices use the same ids as the relationship list, minus CHARITY and ESTATE.
        ArrayList<IdName> t2= new ArrayList<>();
        t2.add(new IdName("SPOUSE", Loc.get("spouse")));
        t2.add(new IdName("CHILD", Loc.get("child")));
        t2.add(new IdName("PARENT", Loc.get("parent")));
        t2.add(new IdName("SIBLING", Loc.get("sibling")));
        t2.add(new IdName("GRANDPARENT", Loc.get("grandparent")));
        t2.add(new IdName("FRIEND", Loc.get("friend")));
        t2.add(new IdName("OTHER", Loc.get("other")));
        mTrusteeRelationshipAdapter= new IdNameSpinnerAdapter(getContext(), mTrusteeRelationshipSpinner, t2, "", true);

        deleteButtonLayout= view.findViewById(R.id.deleteButtonLayout);
        deleteButton= view.findViewById(R.id.deleteButton);
        cancelButton= view.findViewById(R.id.cancelButton);
        submitButton= view.findViewById(R.id.submitButton);

        // The edit box is made visible unconditionally every time the view is built.
        boxEditLayout.setVisibility(View.VISIBLE);

        // In add mode the delete row is hidden and never gets a listener. This means delete can
        // only run when mBen has been set.
        if(isNew){
            deleteButtonLayout.setVisibility(View.GONE);
        }else{
            deleteButton.setOnClickListener(v-> delete());
        }

        // Cancel only pops the back stack. Field values are copied into mBen only by submit, so
        // leaving here keeps neither the list nor the edited item changed.
        cancelButton.setOnClickListener(v-> getActivity().getSupportFragmentManager().popBackStack());
        submitButton.setOnClickListener(v-> submit());

        // These must run before displayData: setupDateManagers creates mBirthdateManager and
        // assigns mBirthDateIcon, and isFormValid, called from displayData, uses both.
        localize();
        setupDateManagers(view);
        percentageTT= ToolTipHelper.initToolTipFor(Loc.get("beneficiaryPercentageTooltip"), percentageTTIcon, mPercentageLabel, getActivity());

        displayData();
        return  view;
    }

    private void localize() {

        if(isNew) {
            mTitleLabel.setText(Loc.get("addBeneficiary"));
        }
        else{
            mTitleLabel.setText(Loc.get("updateBeneficiary"));
        }

        mFirstNameLabel.setText(Loc.get("firstName"));
        mLastNameLabel.setText(Loc.get("lastName"));
        mTrusteeFirstNameLabel.setText(Loc.get("trusteeFirstName"));
        mTrusteeLastNameLabel.setText(Loc.get("trusteeLastName"));

        mPercentageLabel.setText(Loc.get("percentage"));
        mRelationshipLabel.setText(Loc.get("relationship"));
        mTrusteeRelationshipLabel.setText(Loc.get("trusteeRelationship"));

        deleteButton.setText(Loc.get("delete"));
        cancelButton.setText(Loc.get("cancel"));
        submitButton.setText(Loc.get("submit"));
    }

    private void setupDateManagers(View view){

        mBirthdateManager= setupDateManager(view, Loc.get("birthDate"), R.id.birthDateLabel, R.id.birthDateTTIcon, R.id.birthDateEdit, R.id.birthDateIcon);
        // Each new date re-evaluates trustee visibility against the relationship currently
        // selected. This keeps the trustee section in step when the date changes without a
        // relationship change.
        mBirthdateManager.setOnDateChanged(date -> {
            if(mRelationshipAdapter==null) return;
            showTrusteeFor(date, mRelationshipAdapter.getSelectedId());

        });
    }

    /**
     * Builds the picker for one label/field/icon set. As a side effect it stores the icon in
     * mBirthDateIcon, which disableAllInputs and isFormValid later enable, disable and dim.
     */
    private DatePickerManager setupDateManager(View view, String title, int labelId, int ttIconId, int editId, int iconId){

        TextView mLabel = (TextView) view.findViewById(labelId);
        EditText mEdit = (EditText) view.findViewById(editId);
        mBirthDateIcon =  view.findViewById(iconId);

        mLabel.setText(title);

        DatePickerManager mgr = new DatePickerManager(null, mLabel, mEdit, DATE_FORMAT_PATTERN);
        // Caps the picker at today so a birth date cannot be in the future.
        mgr.setMaximumToToday();

        FontManager.setAwesomeIcons(mBirthDateIcon, App.getContext(), "fonts/fontawesome.ttf");
        mBirthDateIcon.setText(App.getContext().getString(R.string.fa_calendar));

        // The picker opens only from the calendar icon, so disabling that icon in isFormValid is
        // what blocks date entry for ESTATE and CHARITY.
        mBirthDateIcon.setOnClickListener(v-> mgr.showPicker(getActivity()));
        return mgr;
    }

    /**
     * Registers validation listeners and sets the initial submit state first, then fills the
     * fields from mBen when editing. With nothing selected yet, isFormValid returns false and
     * submit starts dimmed.
     */
    private void displayData() {
        setupValidations();
        enableSubmitIfValid();

        if(mDescriptionString!=null && !mDescriptionString.isEmpty()){
            Utils.setHtmlTextForTextView(mDescriptionString, mDescription);
            mDescription.setVisibility(View.VISIBLE);
        }
        else{
            mDescription.setVisibility(View.GONE);
        }

        // edit
        if(mBen!=null)
        {
            mFirstNameEdit.setText(mBen.getFirstName());
            mLastNameEdit.setText(mBen.getLastName());
            // An empty stored relationship leaves the spinner with no selection, which keeps the
            // form invalid until the user picks one.
            if(!mBen.getRelationship().isEmpty())
                mRelationshipAdapter.setSelectedIdTo(mBen.getRelationship());

            // A non-empty stored birth date is parsed with DATE_FORMAT_PATTERN and handed to the
            // manager. A null or empty one is written straight into the text field instead.
            if(mBirthdateManager!=null && (mBen.getBirthdate()!=null && !mBen.getBirthdate().isEmpty()))
            {
                mBirthdateManager.setDate(Utils.stringToDate(mBen.getBirthdate(), DATE_FORMAT_PATTERN));
            }
            else
                mBirthDateEdit.setText(mBen.getBirthdate());

            mPercentageEdit.setText(mBen.getPercentage());

            // The trustee section is opened here only when a trustee first name was saved.
            // isFormValid later decides trustee visibility from the birth date and relationship.
            if(mBen.getTrusteeFirstName()!=null && !mBen.getTrusteeFirstName().isEmpty()) {
                mTrusteeLayout.setVisibility(View.VISIBLE);
                mTrusteeFirstNameEdit.setText(mBen.getTrusteeFirstName());
                mTrusteeLastNameEdit.setText(mBen.getTrusteeLastName());

                if (!mBen.getTrusteeRelationship().isEmpty())
                    mTrusteeRelationshipAdapter.setSelectedIdTo(mBen.getTrusteeRelationship());
            }
        }
    }

    /**
     * Makes the whole form read-only, including both spinners and the date icon, and removes the
     * delete and submit actions so nothing can be changed or saved.
     */
    private void disableAllInputs(){
        mFirstNameEdit.setEnabled(false);
        mLastNameEdit.setEnabled(false);
        mBirthDateEdit.setEnabled(false);
        mPercentageEdit.setEnabled(false);
        mTrusteeFirstNameEdit.setEnabled(false);
        mTrusteeLastNameEdit.setEnabled(false);
        mBirthDateIcon.setEnabled(false);
        mRelationshipSpinner.setEnabled(false);
        mTrusteeRelationshipSpinner.setEnabled(false);
        deleteButtonLayout.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
    }

    /**
     * Shows the trustee section only for a non-null date under the age limit with a relationship
     * other than ESTATE or CHARITY. In every other case it hides the section and clears the
     * trustee names and relationship, so a later reshow starts empty.
     */
    void showTrusteeFor(Date freshDate, String relationshipId){
        if(freshDate!=null && isDateYoungerThanTrusteeAgeLimit(freshDate))
        {
            if(relationshipId.equals("ESTATE") || relationshipId.equals("CHARITY")) {
                mTrusteeLayout.setVisibility(View.GONE);
                mTrusteeFirstNameEdit.setText("");
                mTrusteeLastNameEdit.setText("");
                mTrusteeRelationshipAdapter.clearSelection();
            }else{
                mTrusteeLayout.setVisibility(View.VISIBLE);
            }
        }
        else{
            mTrusteeLayout.setVisibility(View.GONE);
            mTrusteeFirstNameEdit.setText("");
            mTrusteeLastNameEdit.setText("");
            mTrusteeRelationshipAdapter.clearSelection();
        }
    }

    // Only applicable when NOT "ESTATE" as relationship
    public boolean isDateYoungerThanTrusteeAgeLimit(Date date){
        // A missing date never counts as under age, so no trustee is asked for until a birth date
        // exists.
        if(date==null) return false;

        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(date);

        Calendar now = Calendar.getInstance();
        Date today= new Date();

        now.setTime(today);
        // The cutoff is today minus (limit + 1) years. With a limit of 18, the cutoff lies 19
        // years back, so someone aged 18 and a half (born after it) returns true, while someone
        // one day past 19 returns false.
        now.add(Calendar.YEAR, (-1*mTrusteeAgeLimit)-1);

        return now.before(dateCal);
    }

    /**
     * Asks for confirmation first. On "no" the screen stays open and the list is untouched.
     */
    private void delete(){
        AlertUtil.showConfirmation(getActivity(), Loc.get("beneficiaryDeleteConfirmation"), confirmed -> {
            if(confirmed){
                // remove
                for(int i=0; i< mList.size(); i++){
                    // Removes only the first entry whose unique id matches mBen, and stops there.
                    // If no entry matches, the list is left as it is, but the screen still closes.
                    if(mList.get(i).getUniqueId()==mBen.getUniqueId()){
                        mList.remove(i);
                        break;
                    }
                }

                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Every text field and both spinners report to this fragment. That includes the trustee
     * fields, which count as required only while the trustee section is visible.
     */
    private void setupValidations() {

        ValidationUtil.addListenerForRequiredWithoutRedText(mPercentageEdit, mPercentageLabel,  this);
        ValidationUtil.addListenerForRequiredWithoutRedText(mFirstNameEdit, mFirstNameLabel,  this);
        ValidationUtil.addListenerForRequiredWithoutRedText(mLastNameEdit, mLastNameLabel,  this);
        ValidationUtil.addListenerForRequiredWithoutRedText(mBirthDateEdit, mBirthDateLabel,  this);
        ValidationUtil.addListenerForRequiredWithoutRedText(mTrusteeFirstNameEdit, mTrusteeFirstNameLabel,  this);
        ValidationUtil.addListenerForRequiredWithoutRedText(mTrusteeLastNameEdit, mTrusteeLastNameLabel,  this);

        ValidationUtil.addRelationshipSpinnerListenerForRequiredWithoutRedText(mRelationshipSpinner, mRelationshipLabel,  this);
        ValidationUtil.addSpinnerListenerForRequiredWithoutRedText(mTrusteeRelationshipSpinner, mTrusteeRelationshipLabel,  this);
    }
    @Override
    public void validationListenerTriggered(boolean validationStatus) {
        // The reported status is ignored and the whole form is re-checked. Whether a field is
        // required depends on the relationship and age, not on the single field that changed.
        enableSubmitIfValid();
    }

    /**
     * An invalid form dims the submit button to 0.2 alpha and makes it unclickable. Because
     * isFormValid also changes field states, each call here refreshes the whole form layout.
     */
    private void enableSubmitIfValid() {
        if (isFormValid()) {
            submitButton.setAlpha(1f);
            submitButton.setClickable(true);
        } else {
            submitButton.setAlpha(0.2f);
            submitButton.setClickable(false);
        }

        submitButton.setAlpha(isFormValid() ? 1f : 0.2f);
    }

    @Override
    public void relationshipJustChanged(){
        // If "ESTATE" reset all fields except Relationship/ percentage
        if(mRelationshipAdapter.getSelectedId().equals("ESTATE")){
            mFirstNameEdit.setText("");
            mLastNameEdit.setText("");
            mBirthDateEdit.setText("");
            // Clearing the text alone is not enough; the manager's date is also reset, because
            // isFormValid and submit read the birth date from the manager.
            mBirthdateManager.setDate(null);
            mTrusteeFirstNameEdit.setText("");
            mTrusteeLastNameEdit.setText("");
            mTrusteeRelationshipAdapter.clearSelection();
        }
        // if "CHARITY" reset all fields except Relationship/ Last Name/ percentage
        else if(mRelationshipAdapter.getSelectedId().equals("CHARITY")){
            mFirstNameEdit.setText("");
            mBirthDateEdit.setText("");
            mBirthdateManager.setDate(null);
            mTrusteeFirstNameEdit.setText("");
            mTrusteeLastNameEdit.setText("");
            mTrusteeRelationshipAdapter.clearSelection();
        }
    }
    /**
     * Returns whether submit may proceed, and as a side effect enables, dims and shows or hides
     * fields for the selected relationship. The branches are checked in this order: nothing
     * selected, ESTATE, CHARITY, then any other relationship.
     */
    private boolean isFormValid() {
        // With no relationship, the name and date fields are re-enabled at full alpha so the user
        // can start typing, but the form is never valid.
        if(!mRelationshipAdapter.isAnySelected()){
            // ALL FIELDS ENABLED, full alpha
            mFirstNameEdit.setEnabled(true);
            mFirstNameEdit.setAlpha(1);
            mFirstNameLabel.setAlpha(1);

            mLastNameEdit.setEnabled(true);
            mLastNameEdit.setAlpha(1);
            mLastNameLabel.setAlpha(1);

            mBirthDateIcon.setEnabled(true);
            mBirthDateEdit.setAlpha(1);
            mBirthDateLabel.setAlpha(1);
            mBirthDateIcon.setAlpha(1);


            return false;
        }
        else if(mRelationshipAdapter.getSelectedId().equals("ESTATE")){
            // Only Relationship and Percentage
            mFirstNameEdit.setEnabled(false);
            mFirstNameEdit.setAlpha(0.2f);
            mFirstNameLabel.setAlpha(0.2f);

            mLastNameEdit.setEnabled(false);
            mLastNameEdit.setAlpha(0.2f);
            mLastNameLabel.setAlpha(0.2f);

            mBirthDateIcon.setEnabled(false);
            mBirthDateEdit.setAlpha(0.2f);
            mBirthDateLabel.setAlpha(0.2f);
            mBirthDateIcon.setAlpha(0.2f);

            mTrusteeLayout.setVisibility(View.GONE);

            if(mPercentageEdit.getText().toString().length() <=0)
                return false;

            // The percentage must be a whole number from 1 to 100 inclusive: "0" and "101" fail,
            // "1" and "100" pass. ESTATE needs nothing else.
            return Integer.valueOf(mPercentageEdit.getText().toString()) > 0 && Integer.valueOf(mPercentageEdit.getText().toString()) <=100;
        }
        else if(mRelationshipAdapter.getSelectedId().equals("CHARITY")){
            // All except First Name, Birthdate and trustees
            mFirstNameEdit.setEnabled(false);
            mFirstNameEdit.setAlpha(0.2f);
            mFirstNameLabel.setAlpha(0.2f);

            mLastNameEdit.setEnabled(true);
            mLastNameEdit.setAlpha(1);
            mLastNameLabel.setAlpha(1);

            mBirthDateIcon.setEnabled(false);
            mBirthDateEdit.setAlpha(0.2f);
            mBirthDateLabel.setAlpha(0.2f);
            mBirthDateIcon.setAlpha(0.2f);

            mTrusteeLayout.setVisibility(View.GONE);

            // CHARITY requires a last name and the same 1 to 100 percentage. First name, birth
            // date and trustee are not checked.
            if(mLastNameEdit.getText().toString().length() <=0)
                return false;

            if(mPercentageEdit.getText().toString().length() <=0)
                return false;
            if(! (Integer.valueOf(mPercentageEdit.getText().toString()) > 0 && Integer.valueOf(mPercentageEdit.getText().toString()) <=100))
                return false;
        }
        else{
            mFirstNameEdit.setEnabled(true);
            mFirstNameEdit.setAlpha(1);
            mFirstNameLabel.setAlpha(1);

            mLastNameEdit.setEnabled(true);
            mLastNameEdit.setAlpha(1);
            mLastNameLabel.setAlpha(1);

            mBirthDateIcon.setEnabled(true);
            mBirthDateEdit.setAlpha(1);
            mBirthDateLabel.setAlpha(1);
            mBirthDateIcon.setAlpha(1);

            // For a person relationship a birth date is required. Without one, the trustee section
            // is hidden and the form is invalid.
            if(!mBirthdateManager.hasBeenSet()||mBirthdateManager.getDate()==null){
                mTrusteeLayout.setVisibility(View.GONE);
                return false;
            }

            // Here the relationship is already known not to be ESTATE or CHARITY, so visibility
            // depends on age alone, using the same cutoff as showTrusteeFor.
            if(isDateYoungerThanTrusteeAgeLimit(mBirthdateManager.getDate())){
                mTrusteeLayout.setVisibility(View.VISIBLE);
            }
            else{
                mTrusteeLayout.setVisibility(View.GONE);
            }

            if(mFirstNameEdit.getText().toString().length() <=0)
                return false;

            if(mLastNameEdit.getText().toString().length() <=0)
                return false;

            if(mPercentageEdit.getText().toString().length() <=0)
                return false;
            if(! (Integer.valueOf(mPercentageEdit.getText().toString()) > 0 && Integer.valueOf(mPercentageEdit.getText().toString()) <=100))
                return false;

            // Trustee first name, last name and relationship are required only while the section
            // is shown. This relies on the visibility set just above in the same call.
            if(mTrusteeLayout.getVisibility()==View.VISIBLE){
                if(mTrusteeFirstNameEdit.getText().toString().length() <=0)
                    return false;
                if(mTrusteeLastNameEdit.getText().toString().length() <=0)
                    return false;
                if(!mTrusteeRelationshipAdapter.isAnySelected())
                    return false;
            }
        }

        return true;
    }

    /**
     * Reached only from the submit button, which enableSubmitIfValid keeps unclickable while
     * isFormValid returns false. Fields that do not apply to the chosen relationship are stored as
     * null rather than as empty strings.
     */
    private void submit() {

        // Edit mode changes the object passed to instanceToEdit and adds nothing to mList. Add
        // mode builds a new item and appends it.
        if(!isNew)
        {
            if(mRelationshipAdapter.getSelectedId().equals("ESTATE")){
                mBen.setFirstName(null);
                mBen.setLastName(null);
                mBen.setBirthdate(null);
                mBen.setRelationship(mRelationshipAdapter.getSelectedId());
                mBen.setPercentage(mPercentageEdit.getText().toString());
                mBen.setTrusteeFirstName(null);
                mBen.setTrusteeLastName(null);
                mBen.setTrusteeRelationship(null);
            }
            else if(mRelationshipAdapter.getSelectedId().equals("CHARITY")) {
                // Only fill in Last Name and % (birthdate not applicable)
                mBen.setFirstName(null);
                mBen.setLastName(mLastNameEdit.getText().toString());
                mBen.setBirthdate(null);
                mBen.setRelationship(mRelationshipAdapter.getSelectedId());
                mBen.setPercentage(mPercentageEdit.getText().toString());
                mBen.setTrusteeFirstName(null);
                mBen.setTrusteeLastName(null);
                mBen.setTrusteeRelationship(null);
            }
            else{
                mBen.setFirstName(mFirstNameEdit.getText().toString());
                mBen.setLastName(mLastNameEdit.getText().toString());
                // The stored birth date comes from the date manager in its English-format string,
                // not from the text typed into the birth date field.
                mBen.setBirthdate(mBirthdateManager.getDateInEnglishFormat());
                mBen.setRelationship(mRelationshipAdapter.getSelectedId());
                mBen.setPercentage(mPercentageEdit.getText().toString());

                // Trustee data is saved only when the section is visible. A hidden section stores
                // nulls even if stale text remains in the trustee fields.
                if(mTrusteeLayout.getVisibility()==View.VISIBLE) {
                    mBen.setTrusteeFirstName(mTrusteeFirstNameEdit.getText().toString());
                    mBen.setTrusteeLastName(mTrusteeLastNameEdit.getText().toString());
                    if (mTrusteeRelationshipAdapter.isAnySelected())
                        mBen.setTrusteeRelationship(mTrusteeRelationshipAdapter.getSelectedId());
                    else
                        mBen.setTrusteeRelationship(null);
                }
                else{
                    mBen.setTrusteeFirstName(null);
                    mBen.setTrusteeLastName(null);
                    mBen.setTrusteeRelationship(null);
                }
            }
        }
        else{
            InteractiveBeneficiaryEditable item= new InteractiveBeneficiaryEditable();

            if(mRelationshipAdapter.getSelectedId().equals("ESTATE")){
                item.setFirstName(null);
                item.setLastName(null);
                item.setBirthdate(null);
                item.setRelationship(mRelationshipAdapter.getSelectedId());
                item.setPercentage(mPercentageEdit.getText().toString());
                item.setTrusteeFirstName(null);
                item.setTrusteeLastName(null);
                item.setTrusteeRelationship(null);
            }
            else if(mRelationshipAdapter.getSelectedId().equals("CHARITY")) {
                // Only fill in Last Name and % (birthdate not applicable)
                item.setFirstName(null);
                item.setLastName(mLastNameEdit.getText().toString());
                item.setBirthdate(null);
                item.setRelationship(mRelationshipAdapter.getSelectedId());
                item.setPercentage(mPercentageEdit.getText().toString());
                item.setTrusteeFirstName(null);
                item.setTrusteeLastName(null);
                item.setTrusteeRelationship(null);
            }
            else{
                item.setFirstName(mFirstNameEdit.getText().toString());
                item.setLastName(mLastNameEdit.getText().toString());
                item.setBirthdate(mBirthdateManager.getDateInEnglishFormat());
                item.setRelationship(mRelationshipAdapter.getSelectedId());
                item.setPercentage(mPercentageEdit.getText().toString());

                if(mTrusteeLayout.getVisibility()==View.VISIBLE){
                    item.setTrusteeFirstName(mTrusteeFirstNameEdit.getText().toString());
                    item.setTrusteeLastName(mTrusteeLastNameEdit.getText().toString());
                    if(mTrusteeRelationshipAdapter.isAnySelected())
                        item.setTrusteeRelationship(mTrusteeRelationshipAdapter.getSelectedId());
                    else
                        item.setTrusteeRelationship(null);
                }
                else{
                    item.setTrusteeFirstName(null);
                    item.setTrusteeLastName(null);
                    item.setTrusteeRelationship(null);
                }
            }

            // The new beneficiary is appended at the end of the caller's list. No check is made
            // for an existing entry with the same data.
            mList.add(item);
        }

        // Both modes close the screen after saving. The caller sees the result only through the
        // changes made to mList or to the edited item.
        getActivity().getSupportFragmentManager().popBackStack();
    }
}
