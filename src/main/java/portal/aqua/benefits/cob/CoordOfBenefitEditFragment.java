/*
 * Adds a new coordination-of-benefits record or edits an existing one, choosing the mode from
 * which static factory built the fragment. onCreateView restores that mode from the arguments,
 * binds and labels the views, and then either shows cached data from PersistenceHelper straight
 * away or first fetches the missing lists in LoadLongOperation. displayData fills the form and
 * builds a working list of dependents through clone(). The list adapter opens a checklist per
 * dependent, and onCheckChange writes the answers back into that list. submit validates a new
 * record, assembles a COB from the form and the list, and SubmitLongOperation sends it, leaving
 * the screen only on a 200 reply.
 */
package portal.aqua.benefits.cob;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import aqua.portal.grouphealth.ca.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import portal.aqua.claims.ToolTipHelper;
import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.COB;
import portal.aqua.entities.COBDependent;
import portal.aqua.portal.App;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.AlertUtil;
import portal.aqua.utils.DatePickerManager;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.IdNameSpinnerAdapter;
import portal.aqua.utils.UserInteractionEditText;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;
import portal.aqua.utils.multipleselect.MultipleSelectFragment;

import retrofit2.HttpException;
import retrofit2.Response;

public class CoordOfBenefitEditFragment extends Fragment implements MultipleSelectFragment.MultipleSelectInterface {

    /**
     * Type id that needs the extra other-parental birth date field; it is compared in the spinner
     * listener, displayData and submit.
     */
    private static final String OTHER_PARENTAL = "OTHER-PARENTAL";

    private TextView mTitleTx;
    private TextView mCOBTypeTx;
    private TextView mCobTypeDisplayTx;
    private Spinner mCOBTypeSpinner;
    private TextView mDescriptionTx;
    private UserInteractionEditText mDescriptionEdit;
    private TextView mEffectDateTx;
    private TextView mEffectDateDisplayTx;
    private EditText mEffectDateEdit;
    private LinearLayout mEffectDateEditLayout;
    private TextView mEffectDateIconTx;
    private LinearLayout mBirthDateLayout;
    private TextView mBirthDateTx;
    private EditText mBirthDateEdit;
    private TextView mBirthDateIconTx;
    private TextView mCancelText;
    private TextView mSaveText;
    private TextView mBlurbTx;
    private TextView mDependentsTx;
    private RecyclerView mDependentsRecycler;

    private ToolTipHelper mCOBTypeTooltipHelper;
    private ToolTipHelper mDescriptionTooltipHelper;
    private ToolTipHelper mEffectDateTooltipHelper;
    private ToolTipHelper mBirthDateTooltipHelper;
    private ToolTipHelper mDependentsTooltipHelper;

    private TextView mCOBTypeTooltipIcon;
    private TextView mDescriptionTooltipIcon;
    private TextView mEffectDateTooltipIcon;
    private TextView mBirthDateTooltipIcon;
    private TextView mDependentsTooltipIcon;

    /**
     * Set only by instanceForNew. mCOB is set only by instanceToEdit, so exactly one mode applies
     * per instance. Both factories also keep them in the arguments, so that an instance the
     * framework rebuilds with the no-arg constructor gets them back in onCreateView.
     */
    private boolean isNew = false;
    private COB mCOB = null;
    private ArrayList<COBDependent> mDependents = null;

    /**
     * Type id of the current selection: the spinner listener sets it in new mode and displayData
     * sets it from mCOB when editing; submit reads it to decide whether to send a birth date.
     */
    private String saveCobTypeId = null;
    private IdNameSpinnerAdapter mCOBTypeAdapter = null;
    private DatePickerManager mEffectDateManager = null;
    private DatePickerManager mBirthDateManager = null;
    private COBDependentsRecyclerViewAdapter mDependentsAdapter;

    /**
     * Pattern used both to parse the stored birth date and for the date pickers, e.g. 05 Mar 2020.
     */
    static final String DATE_FORMAT_PATTERN = "dd MMM yyyy";


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_cob_edit, container, false);

        Bundle args = getArguments();
        // Only a rebuilt instance has mCOB null while still holding arguments. For a new record
        // "cob" was never stored, so Gson gets a null string and mCOB stays null.
        if (mCOB == null && args != null) {
            isNew = args.getBoolean("isNew");
            mCOB = new Gson().fromJson(args.getString("cob"), COB.class);
        }

        mTitleTx = v.findViewById(R.id.titleTx);
        mCOBTypeTx = v.findViewById(R.id.cobTypeTx);
        mCOBTypeSpinner = v.findViewById(R.id.cobTypeSpinner);
        mDescriptionTx = v.findViewById(R.id.descriptionTx);
        mDescriptionEdit = v.findViewById(R.id.descriptionEdit);
        mEffectDateTx = v.findViewById(R.id.effectDateTx);
        mEffectDateEdit = v.findViewById(R.id.effectDateEdit);
        mEffectDateIconTx = v.findViewById(R.id.effectDateIconTx);
        mCobTypeDisplayTx = v.findViewById(R.id.cobTypeDisplayTx);
        mEffectDateDisplayTx = v.findViewById(R.id.effectDateDisplayTx);
        mEffectDateEditLayout = v.findViewById(R.id.effectDateEditLayout);
        mBirthDateLayout = v.findViewById(R.id.birthDateLayout);
        mBirthDateTx = v.findViewById(R.id.birthDateTx);
        mBirthDateEdit = v.findViewById(R.id.birthDateEdit);
        mBirthDateIconTx = v.findViewById(R.id.birthDateIconTx);
        mCancelText = v.findViewById(R.id.cancelText);
        mSaveText = v.findViewById(R.id.saveText);
        mDependentsTx = v.findViewById(R.id.dependentsTx);
        mDependentsRecycler = v.findViewById(R.id.dependentsRecycler);
        mBlurbTx = v.findViewById(R.id.blurbTx);
        mCOBTypeTooltipIcon = v.findViewById(R.id.cobTypeTooltipIcon);
        mDescriptionTooltipIcon = v.findViewById(R.id.descriptionTooltipIcon);
        mEffectDateTooltipIcon = v.findViewById(R.id.effectDateTooltipIcon);
        mBirthDateTooltipIcon = v.findViewById(R.id.birthDateTooltipIcon);
        mDependentsTooltipIcon = v.findViewById(R.id.dependentsTooltipIcon);

        mBirthDateLayout.setVisibility(View.GONE);

        mTitleTx.setText(Loc.get("myCOBs"));
        mCOBTypeTx.setText(Loc.get("planHolder"));
        mDescriptionTx.setText(Loc.get("planName") + " (" + Loc.get("optional") + ")");
        mEffectDateTx.setText(Loc.get("effectiveDate"));
        mBirthDateTx.setText(Loc.get("otherParentalCoverageBirthdate"));
        mDependentsTx.setText(Loc.get("coveredDependents"));
        mCancelText.setText(Loc.get("cancel"));
        mSaveText.setText(Loc.get("save"));
        mBlurbTx.setText(Loc.get("cobMobileDependentSelectBlurb"));

        // The type can only be picked in new mode, so its tooltip exists only there.
        if (isNew) {
            mCOBTypeTooltipHelper = setupTooltipHelper(mCOBTypeTx, mCOBTypeTooltipIcon, Loc.get("planHolderEditTooltip"));
        }
        else {
            mCOBTypeTooltipIcon.setVisibility(View.GONE);
        }
        mDescriptionTooltipHelper = setupTooltipHelper(mDescriptionTx, mDescriptionTooltipIcon, Loc.get("cobDescriptionEditTooltip"));
        mEffectDateTooltipHelper = setupTooltipHelper(mEffectDateTx, mEffectDateTooltipIcon, Loc.get("cobEffectiveDateEditTooltip"));
        mBirthDateTooltipHelper = setupTooltipHelper(mBirthDateTx, mBirthDateTooltipIcon, Loc.get("otherParentalCoverageEditTooltip"));
        mDependentsTooltipHelper = setupTooltipHelper(mDependentsTx, mDependentsTooltipIcon, Loc.get("coveredDependentsTooltip"));

        setupDateManagersAndUI();

        mCancelText.setOnClickListener(v1 -> getActivity().getSupportFragmentManager().popBackStack());
        mSaveText.setOnClickListener(v1 -> submit());

        // When editing, the type and effective date are fixed: the spinner and date editor give
        // way to plain text that displayData fills.
        if (!isNew) {
            mCOBTypeSpinner.setVisibility(View.GONE);
            mCobTypeDisplayTx.setVisibility(View.VISIBLE);
            mEffectDateEditLayout.setVisibility(View.GONE);
            mEffectDateDisplayTx.setVisibility(View.VISIBLE);
        }

        mCOBTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 counts as no choice (submit rejects it), so picking any real type
                // clears the red error colour submit may have set.
                saveCobTypeId = mCOBTypeAdapter.getSelectedId();
                if (mCOBTypeSpinner.getSelectedItemPosition() != 0) {
                    mCOBTypeTx.setTextColor(Color.GRAY);
                }

                // Any other type hides the birth date row and clears it, so a date picked earlier
                // does not come back if the user switches to other-parental again.
                if (mCOBTypeAdapter.isSelectedId(OTHER_PARENTAL)) {
                    showOtherBirthDate();
                }
                else {
                    hideOtherBirthDate();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                hideOtherBirthDate();
            }
        });

        // Edit mode takes its dependents from mCOB and needs only the type list, while new mode
        // also needs the cached dependents; if anything required is missing, load it first.
        if (PersistenceHelper.coordOfBenefitsCOBTypes != null && (! isNew || PersistenceHelper.coordOfBenefitsDependents != null )) {
            displayData();
        }
        else {
            new LoadLongOperation().execute();
        }

        return v;
    }

    /**
     * Sets the icon font on the icon and gives the label and the icon the same helper, so tapping
     * either shows the tooltip.
     */
    private ToolTipHelper setupTooltipHelper(TextView mainTextView, TextView iconTextView, String tooltipMessage){
        FontManager.setAwesomeIcons(iconTextView, App.getContext(), "fonts/fontawesome.ttf");
        iconTextView.setText(App.getContext().getString(R.string.fa_info_circle));

        ToolTipHelper helper = new ToolTipHelper(tooltipMessage, getActivity());
        mainTextView.setOnClickListener(helper);
        iconTextView.setOnClickListener(helper);
        return helper;
    }

    private void setupDateManagersAndUI() {
        // The effective date picker exists only in new mode; submit reads mEffectDateManager only
        // when isNew, so it stays null when editing.
        if (isNew) {
            mEffectDateManager = new DatePickerManager(null, mEffectDateTx, mEffectDateEdit, DATE_FORMAT_PATTERN);
            FontManager.setAwesomeIcons(mEffectDateIconTx, App.getContext(), "fonts/fontawesome.ttf");
            mEffectDateIconTx.setText(App.getContext().getString(R.string.fa_calendar));
            mEffectDateIconTx.setOnClickListener(v -> mEffectDateManager.showPicker(getActivity()));
        }

        // The birth date picker is always built, because editing an other-parental record shows
        // and prefills it; dates after today cannot be picked.
        mBirthDateManager = new DatePickerManager(null, mBirthDateTx, mBirthDateEdit, DATE_FORMAT_PATTERN);
        mBirthDateManager.setMaximumToToday();
        FontManager.setAwesomeIcons(mBirthDateIconTx, App.getContext(), "fonts/fontawesome.ttf");
        mBirthDateIconTx.setText(App.getContext().getString(R.string.fa_calendar));
        mBirthDateIconTx.setOnClickListener(v -> mBirthDateManager.showPicker(getActivity()));
    }

    private void displayData() {
        if (mCOB != null) {
            mCobTypeDisplayTx.setText(mCOB.getCobType());
            mDescriptionEdit.setText(mCOB.getDescription());
            mEffectDateDisplayTx.setText(mCOB.getEffectiveDate());

            saveCobTypeId = mCOB.getCobTypeId();
            // The birth date goes into both the text and the picker, since submit reads the
            // picker's value, not the text.
            if (saveCobTypeId.equals(OTHER_PARENTAL)) {
                mBirthDateEdit.setText(mCOB.getOtherCoverageBirthdate());
                mBirthDateManager.setDate(Utils.stringToDate(mCOB.getOtherCoverageBirthdate(), DATE_FORMAT_PATTERN));
                showOtherBirthDate();
            }
        }

        if (isNew && PersistenceHelper.coordOfBenefitsCOBTypes != null) {
            // Built only in new mode; the current saveCobTypeId is passed to the adapter along
            // with the cached types.
            mCOBTypeAdapter = new IdNameSpinnerAdapter(getContext(), mCOBTypeSpinner, PersistenceHelper.coordOfBenefitsCOBTypes, saveCobTypeId);
        }

        cloneDependentsAndSetupAdapter();
    }

    private void cloneDependentsAndSetupAdapter() {
        // The working list is built once per instance. When the screen comes back from the
        // checklist, the view is rebuilt but this list and its edits are kept.
        if (mDependents == null) {
            mDependents = new ArrayList<>();
            if (! isNew && mCOB != null) {
                // Edit mode starts from the record's own dependents and new mode from the cached
                // list; each entry goes through clone() instead of adding the source object
                // itself.
                for (COBDependent dep : mCOB.getDependents()) {
                    mDependents.add(dep.clone());
                }
            }
            else if (PersistenceHelper.coordOfBenefitsDependents != null) {
                for (COBDependent dep : PersistenceHelper.coordOfBenefitsDependents) {
                    mDependents.add(dep.clone());
                }
            }
        }

        if (mDependentsAdapter == null) {
            mDependentsAdapter = new COBDependentsRecyclerViewAdapter(getContext(), mDependents, this);
        }

        // The RecyclerView may be a new view after a rebuild, so the layout manager and the kept
        // adapter are attached again on every call.
        mDependentsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mDependentsRecycler.setAdapter(mDependentsAdapter);
    }

    @Override
    public void onCheckChange(List<Boolean> choices, int position) {
        // Ignores a position the working list no longer covers, e.g. position 3 with two
        // dependents.
        if (mDependents == null || position >= mDependents.size()){
            return;
        }

        COBDependent dep = mDependents.get(position);
        // Indexes 0 to 3 follow the label order the adapter builds: dental, medical, drugs,
        // vision.
        dep.setHasDentalCoverage(choices.get(0));
        dep.setHasMedicalCoverage(choices.get(1));
        dep.setHasDrugCoverage(choices.get(2));
        dep.setHasVisionCoverage(choices.get(3));
        // Redraws the rows so the benefits summary shows the new flags.
        mDependentsAdapter.notifyDataSetChanged();
    }

    private void showOtherBirthDate() {
        mBirthDateLayout.setVisibility(View.VISIBLE);
    }

    private void hideOtherBirthDate() {
        mBirthDateLayout.setVisibility(View.GONE);
        mBirthDateManager.setDate(null);
        mBirthDateEdit.setText("");
    }

    /**
     * Sets isNew both on the field and in the arguments, so a rebuilt instance gets it back in
     * onCreateView.
     */
    public static CoordOfBenefitEditFragment instanceForNew() {
        CoordOfBenefitEditFragment newFragment = new CoordOfBenefitEditFragment();
        newFragment.isNew = true;
        Bundle args = new Bundle();
        args.putBoolean("isNew", true);
        newFragment.setArguments(args);
        return newFragment;
    }

    public static CoordOfBenefitEditFragment instanceToEdit(COB cob) {
        CoordOfBenefitEditFragment newFragment = new CoordOfBenefitEditFragment();
        newFragment.mCOB = cob;
        Bundle args = new Bundle();
        // The record is kept as JSON so onCreateView can restore mCOB after a rebuild.
        args.putString("cob", new Gson().toJson(cob));
        newFragment.setArguments(args);
        return newFragment;
    }

    private void submit() {
        if (isNew) {
            String errorMessage = null;
            // Both checks always run, so both labels can turn red on one tap; either failure gives
            // the same general message, and nothing is sent.
            if (mCOBTypeSpinner.getSelectedItemPosition() == 0) {
                mCOBTypeTx.setTextColor(Color.RED);
                errorMessage = Loc.get("generalValidationBlurb");
            }

            if (mEffectDateEdit.getText().length() == 0) {
                mEffectDateTx.setTextColor(Color.RED);
                errorMessage = Loc.get("generalValidationBlurb");
            }

            if (errorMessage != null) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(errorMessage)
                        .setPositiveButton(Loc.get("ok"), (dialog, id) -> dialog.dismiss())
                        .show();
                return;
            }
        }

        // A new record takes the type from the spinner and sends an effective date; an edit reuses
        // the stored type and sends no effective date.
        String cobTypeId = isNew ? mCOBTypeAdapter.getSelectedId() : mCOB.getCobTypeId();
        String effectiveDate = isNew ? mEffectDateManager.getDateInEnglishFormat() : null;
        // The birth date is sent only for the other-parental type and is null otherwise.
        String otherBirthDate = saveCobTypeId.equals(OTHER_PARENTAL) ? mBirthDateManager.getDateInEnglishFormat() : null;

        COB cob = new COB(cobTypeId,
                mDescriptionEdit.getText().toString(),
                effectiveDate,
                otherBirthDate,
                mDependentsAdapter.getDependents()
        );

        if (! isNew && mCOB != null) {
            // An edit carries over the id list of the record being changed; a new record sends
            // none.
            cob.setCobIdList(mCOB.getCobIdList());
        }

        new SubmitLongOperation().execute(cob);
    }

    class LoadLongOperation extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... arg0) {
            // Each list is fetched only while its cache is null, so a retry after a partial
            // failure asks only for what is still missing.
            String eeClId = PersistenceHelper.userInfo.getEeClId();
            ContentManager contentManager = new ContentManager();

            // A failure leaves the cache null, so the next load tries again. For a new COB,
            // onPostExecute then shows the server error and leaves the screen.
            if (PersistenceHelper.coordOfBenefitsCOBTypes == null) {
                try {
                    PersistenceHelper.coordOfBenefitsCOBTypes = contentManager.getCoordOfBenefitsCOBTypes(eeClId);
                } catch (Exception e) {}
            }

            if (isNew && PersistenceHelper.coordOfBenefitsDependents == null) {
                try {
                    PersistenceHelper.coordOfBenefitsDependents = contentManager.getCoordOfBenefitsDependents(eeClId);
                } catch (Exception e) {}
            }

            // The result is not used; onPostExecute judges success by checking the caches instead.
            return true;
        }

        @Override
        protected void onPreExecute() {
            // The loading screen added here is removed first thing in onPostExecute.
            Utils.addLoadingScreen(getActivity(), true);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Utils.addLoadingScreen(getActivity(), false);
            // The screen was left or rebuilt while loading; a rebuilt one loads or displays anew.
            if (!isAdded()) return;
            // Edit mode goes on to displayData even if the type list failed, since its type and
            // date are shown read-only.
            if (isNew && (PersistenceHelper.coordOfBenefitsCOBTypes == null || PersistenceHelper.coordOfBenefitsDependents == null)) {
                AlertUtil.showServerError(null, getContext());
                getActivity().getSupportFragmentManager().popBackStack();
                return;
            }
            displayData();
        }
    }

    class SubmitLongOperation extends AsyncTask<COB, Void, Response> {
        @Override
        protected Response doInBackground(COB... params) {
            // The reply goes to onPostExecute as a Response, or as null when it could not be
            // obtained.
            try {
                String eeClId = PersistenceHelper.userInfo.getEeClId();
                return new ContentManager().updateCoordOfBenefits(eeClId, params[0]);
            }
            catch (HttpException e) {
                // An HTTP error still yields its response, so onPostExecute can act on the status
                // code.
                return e.response();
            }
            catch (IOException e) {
                // A network failure gives null, which falls through to the generic server error.
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            Utils.addLoadingScreen(getActivity(), true);
        }

        @Override
        protected void onPostExecute(Response response) {
            // The cached COB list is dropped on every outcome, before the status is checked.
            PersistenceHelper.cobList = null;
            Utils.addLoadingScreen(getActivity(), false);
            // Only a 200 reply leaves the screen. 432 gets its own message about rejected input,
            // and any other code, or no reply, shows the server error while keeping the form.
            if(response != null && response.code() == 200){
                getActivity().getSupportFragmentManager().popBackStack();
            }
            else if (response != null && response.code() == 432){
                AlertUtil.show(Loc.get("cannotSave"), Loc.get("csvInjectionErrorMessage"), getContext());
            }
            else {
                AlertUtil.showServerError(response, getContext());
            }
        }
    }
}
