/*
 * Lets the user view and change communication preferences: the message alert type, plus pension
 * statement, eligibility notice and tax statement formats where the preferences enable them. Each
 * resume runs LongOperation, which loads the preferences and option lists into PersistenceHelper
 * static fields off the main thread. displayForm then fills the spinners from those fields and
 * enables Save. doSave maps each selected name back to its id through parallel id and name lists,
 * and SaveLongOperation sends the result. On a 200 response the returned preferences replace the
 * cache, and goBack returns to the screen chosen by the origin flags, as the hardware back key
 * also does.
 */
package portal.aqua.profile.preferences;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;
import java.util.List;

import portal.aqua.claims.Step;
import portal.aqua.claims.SubmissionFragment;
import portal.aqua.claims.ToolTipHelper;
import portal.aqua.claims.photo.PhotoClaimFragment;
import portal.aqua.claims.userInfo.ContactEditClaimFragment;
import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.IdName;
import portal.aqua.entities.ProfilePreferences;
import portal.aqua.portal.App;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.AlertUtil;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

import retrofit2.Response;

public class ProfilePreferencesEditFragment extends Fragment {

    /**
     * Each spinner has an id list and a name list filled at matching positions by
     * populateArraysFromTypeIdNames; doSave and setupSpinner both rely on that pairing.
     */
    Spinner mNotificationTypeSpinner;
    ArrayAdapter<String> mNotificationTypeAdapter;
    List<String> mNotificationTypeIds = new ArrayList<>();
    List<String> mNotificationTypeNames = new ArrayList<>();
    /**
     * The show flags start false, hiding the optional sections until preferences say otherwise;
     * LongOperation writes them on the background thread and displayForm reads them on the main
     * thread.
     */
    Boolean mShowPension = false;
    Boolean mShowEligibilityNotice = false;

    Spinner mStatementTypeSpinner;
    ArrayAdapter<String> mStatementTypeAdapter;
    List<String> mStatementTypeIds = new ArrayList<>();
    List<String> mStatementTypeNames = new ArrayList<>();

    Spinner mEligibilityTypeSpinner;
    ArrayAdapter<String> mEligibilityTypeAdapter;
    List<String> mEligibilityTypeIds = new ArrayList<>();
    List<String> mEligibilityTypeNames = new ArrayList<>();
    Boolean mShowTaxFormat = false;

    Spinner mTaxTypeSpinner;
    ArrayAdapter<String> mTaxTypeAdapter;
    List<String> mTaxTypeIds = new ArrayList<>();
    List<String> mTaxTypeNames = new ArrayList<>();

    LinearLayout mStatementTypeLayout;
    LinearLayout mEligibilityTypeLayout;
    LinearLayout mTaxTypeLayout;

    TextView mCommunicationTitleTx;     // Communication Preferences
    TextView mSectionOneHeaderTx;
    TextView mSectionTwoHeaderTx;
    TextView mNotificationTypeTx;           // Messsage Alerts
    TextView mNotificationTypeTooltip;      // tooltip
    ToolTipHelper mNotificationTooltipHelper;   // tooltip help

    TextView mStatementTypeTx;          // Pension Statements
    TextView mEligibilityTypeTx;        // Eligibility Notices
    TextView mEligibilityTypeTooltip;   // Eligibility Notices Tooltip
    TextView mTaxTypeTx;                // Tax Statement Format

    ToolTipHelper mEligibilityTooltipHelper;    // tooltip help

    TextView mDisclaimerTx;
    Button mEditEmailButton;
    Button mSaveButton;

    // Used to know if phots claims or if regular claims were the origin
    // dont change these values as they will effect everything in the flow.
    public boolean originPhotoClaim = false;
    public boolean originRegularClaim = false;

    public ProfilePreferencesEditFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_edit_preferences, container, false);

        mCommunicationTitleTx = view.findViewById(R.id.communicationTitleTx);
        mNotificationTypeTx = view.findViewById(R.id.notificationTypeTx);
        mNotificationTypeTooltip = view.findViewById(R.id.notificationTypeTooltip);
        mNotificationTypeSpinner = view.findViewById(R.id.notificationTypeSpinner);
        mEditEmailButton = view.findViewById(R.id.editEmailButton);
        mStatementTypeLayout = view.findViewById(R.id.statementTypeLayout);
        mStatementTypeTx = view.findViewById(R.id.statementTypeTx);
        mStatementTypeSpinner = view.findViewById(R.id.statementTypeSpinner);
        mEligibilityTypeLayout = view.findViewById(R.id.eligibilityTypeLayout);
        mEligibilityTypeTx = view.findViewById(R.id.eligibilityTypeTx);
        mEligibilityTypeTooltip = view.findViewById(R.id.eligibilityTypeTooltip);
        mEligibilityTypeSpinner = view.findViewById(R.id.eligibilityTypeSpinner);
        mDisclaimerTx = view.findViewById(R.id.disclaimerTx);
        mSaveButton = view.findViewById(R.id.saveButton);
        mTaxTypeLayout = view.findViewById(R.id.taxTypeLayout);
        mTaxTypeTx = view.findViewById(R.id.taxTypeTx);
        mTaxTypeSpinner = view.findViewById(R.id.taxTypeSpinner);
        // Every spinner starts disabled; only setupSpinner enables it, once its options are
        // loaded.
        mTaxTypeSpinner.setEnabled(false);
        mSectionOneHeaderTx = view.findViewById(R.id.sectionOneHeaderTx);
        mSectionOneHeaderTx.setText(Loc.get("notifications"));
        mSectionTwoHeaderTx = view.findViewById(R.id.sectionTwoHeaderTx);
        mSectionTwoHeaderTx.setText(Loc.get("documentDelivery"));

        mNotificationTypeSpinner.setEnabled(false);
        mStatementTypeSpinner.setEnabled(false);
        // Preferences cached by an earlier visit set the first visibility before the fresh load
        // arrives; with no cache all three optional sections start hidden.
        if (PersistenceHelper.profilePreferences != null) {
            mShowPension = PersistenceHelper.profilePreferences.getShowPension();
            mShowEligibilityNotice = PersistenceHelper.profilePreferences.getShowEligibilityNotice();
            mShowTaxFormat = PersistenceHelper.profilePreferences.getShowTaxFormat();
        }
        if (!mShowPension) {
            mStatementTypeLayout.setVisibility(View.GONE);
        }
        if (!mShowEligibilityNotice) {
            mEligibilityTypeLayout.setVisibility(View.GONE);
        }
        if (!mShowTaxFormat) {
            mTaxTypeLayout.setVisibility(View.GONE);
        }
        // Save stays disabled until displayForm finishes, so the button cannot reach doSave before
        // the spinners have options and the id lists are filled.
        mSaveButton.setEnabled(false);

        // button listeners
        mSaveButton.setOnClickListener((v) -> {
            doSave();
        });
        mEditEmailButton.setOnClickListener((v) -> {
            doEditEmail();
        });

        setLocalization();

        FontManager.setAwesomeIcons(mNotificationTypeTooltip, App.getContext(), "fonts/fontawesome.ttf");
        mNotificationTypeTooltip.setText(App.getContext().getString(R.string.fa_info_circle));
        // One ToolTipHelper listens on both the label and the icon, so tapping either shows the
        // same text.
        mNotificationTooltipHelper = new portal.aqua.claims.ToolTipHelper(Loc.get("messageAlertsTooltip"), getActivity());
        mNotificationTypeTx.setOnClickListener(mNotificationTooltipHelper);
        mNotificationTypeTooltip.setOnClickListener(mNotificationTooltipHelper);

            FontManager.setAwesomeIcons(mEligibilityTypeTooltip, App.getContext(), "fonts/fontawesome.ttf");
            mEligibilityTypeTooltip.setText(App.getContext().getString(R.string.fa_info_circle));
        // The eligibility tooltip text depends on isTrusteed; a null userInfo takes the
        // non-trusteed text.
        if (PersistenceHelper.userInfo != null && PersistenceHelper.userInfo.isTrusteed()) {
            mEligibilityTooltipHelper = new portal.aqua.claims.ToolTipHelper(Loc.get("trusteedEligibilityNoticeBlurb"), getActivity());
        } else {
            mEligibilityTooltipHelper = new portal.aqua.claims.ToolTipHelper(Loc.get("eligibilityNoticeBlurb"), getActivity());
        }

        mEligibilityTypeTx.setOnClickListener(mEligibilityTooltipHelper);
        mEligibilityTypeTooltip.setOnClickListener(mEligibilityTooltipHelper);

        addBackButtonSupport(view);
        return view;
    }



    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including a return from the contact editor, so displayForm
        // recomputes the contact button label from PersistenceHelper.contact.
        LongOperation profileTask = new LongOperation();
        profileTask.execute();
    }


    public void doEditEmail() {
        Fragment frag = new ContactEditClaimFragment();
        Bundle bundle = new Bundle();
        // The editor is opened with origin "profilePrefs" and added to the back stack, so popping
        // it shows this fragment again, which then resumes and reloads.
        bundle.putString("origin", "profilePrefs");
        frag.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, frag).addToBackStack(null).commit();
    }


    public void doSave() {
        ProfilePreferences profilePrefs = new ProfilePreferences();

        // The selected name is looked up in the name list, and the id at the same position is
        // sent. With duplicate names the last one wins: names [Email, Email] with ids [a, b] send
        // b. Null names were stored as "".
        String notificationType = mNotificationTypeSpinner.getSelectedItem().toString();
        profilePrefs.setMessagesNotificationTypeId(mNotificationTypeIds.get(mNotificationTypeNames.lastIndexOf(notificationType)));
        // Hidden sections leave their format id unset in the request.
        if (mShowPension) {
            String statementType = mStatementTypeSpinner.getSelectedItem().toString();
            profilePrefs.setPensionStatementFormatId(mStatementTypeIds.get(mStatementTypeNames.lastIndexOf(statementType)));
        }
        if (mShowEligibilityNotice) {
            String eligibilityType = mEligibilityTypeSpinner.getSelectedItem().toString();
            profilePrefs.setEligibilityNoticeFormatId(mEligibilityTypeIds.get(mEligibilityTypeNames.lastIndexOf(eligibilityType)));
        }
        if (mShowTaxFormat) {
            String taxType = mTaxTypeSpinner.getSelectedItem().toString();
            profilePrefs.setTaxFormatId(mTaxTypeIds.get(mTaxTypeNames.lastIndexOf(taxType)));
        }

        SaveLongOperation saveTask = new SaveLongOperation();
        saveTask.execute(profilePrefs);
    }


    private void setLocalization() {
        mCommunicationTitleTx.setText(Loc.get("communicationPreferences"));
        mNotificationTypeTx.setText(Loc.get("messageAlerts"));
        mStatementTypeTx.setText(Loc.get("pensionStatements"));
        mEligibilityTypeTx.setText(Loc.get("eligibilityNotices"));
        mSaveButton.setText(Loc.get("save"));
        mTaxTypeTx.setText(Loc.get("taxStatementFormat"));
    }


    /**
     * Runs on the main thread after LongOperation finishes without an error, using what it cached.
     * Without cached preferences the form stays disabled.
     */
    private void displayForm() {
            // Without cached preferences the method returns before touching any view.
            if (PersistenceHelper.profilePreferences != null) {
                String messagesNotificationTypeId = PersistenceHelper.profilePreferences.getMessagesNotificationTypeId();
            } else {
                return;
            }
            setupSpinner(mNotificationTypeAdapter, mNotificationTypeSpinner, mNotificationTypeIds,
                    mNotificationTypeNames, PersistenceHelper.profileNotificationTypes, PersistenceHelper.profilePreferences.getMessagesNotificationTypeId());

            // The button offers to update contact info when an email or cellular number exists,
            // otherwise to add it.
            if ((PersistenceHelper.contact != null) && PersistenceHelper.contact.containsEmailOrCellular()) {
                mEditEmailButton.setText(Loc.get("updateContactInfo"));
            } else {
                mEditEmailButton.setText(Loc.get("addContactInfo"));
            }

            // The document delivery header is hidden only when all three optional sections are
            // hidden.
            if (!mShowPension && !mShowEligibilityNotice && !mShowTaxFormat) {
                mSectionTwoHeaderTx.setVisibility(View.GONE);
            } else {
                mSectionTwoHeaderTx.setVisibility(View.VISIBLE);
            }

            if (mShowPension) {
                mStatementTypeLayout.setVisibility(View.VISIBLE);
                setupSpinner(mStatementTypeAdapter, mStatementTypeSpinner, mStatementTypeIds, mStatementTypeNames,
                        PersistenceHelper.profileStatementTypes, PersistenceHelper.profilePreferences.getPensionStatementFormatId());
            } else {
                mStatementTypeLayout.setVisibility(View.GONE);
            }
            if (mShowEligibilityNotice) {
                mEligibilityTypeLayout.setVisibility(View.VISIBLE);
                setupSpinner(mEligibilityTypeAdapter, mEligibilityTypeSpinner, mEligibilityTypeIds, mEligibilityTypeNames,
                        PersistenceHelper.profileEligibilityTypes, PersistenceHelper.profilePreferences.getEligibilityNoticeFormatId());
            } else {
                mEligibilityTypeLayout.setVisibility(View.GONE);
            }
            if (mShowTaxFormat) {
                mTaxTypeLayout.setVisibility(View.VISIBLE);
                setupSpinner(mTaxTypeAdapter, mTaxTypeSpinner, mTaxTypeIds, mTaxTypeNames,
                        PersistenceHelper.profileTaxTypes, PersistenceHelper.profilePreferences.getTaxFormatId());
            } else {
                mTaxTypeLayout.setVisibility(View.GONE);
            }

            mDisclaimerTx.setText(ProfileUtil.messagesDisclaimer());

            mSaveButton.setEnabled(true);
    }



    /**
     * The adapter is bound to the typeNames list object, which populateArraysFromTypeIdNames then
     * clears and refills in place. notifyDataSetChanged is what makes the spinner show the new
     * entries.
     */
    private void setupSpinner (ArrayAdapter<String> adapter, Spinner spinner, List<String> typeIds, List<String> typeNames, ArrayList<IdName> profileTypeIdNames, String planSelectionTypeId) {
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, typeNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        populateArraysFromTypeIdNames(typeIds, typeNames, profileTypeIdNames);
        adapter.notifyDataSetChanged();
        // ids and names share positions, so the saved id's index in typeIds selects the matching
        // name. An unset id, or one not among the options, selects the first name.
        spinner.setSelection(Math.max(typeIds.indexOf(planSelectionTypeId), 0));
        spinner.setEnabled(true);
    }


    /**
     *
     * @param typeIds Simletype_id and type_name - this option uses id
     * @param typeNames Simletype_id and type_name - this option uses name
     * @param profileTypeIdNames contains IdName objects which are convenient data holders
     */
    private void populateArraysFromTypeIdNames(List<String> typeIds, List<String> typeNames,
                                               ArrayList<IdName> profileTypeIdNames) {
        // Cleared first because the same lists are refilled on every resume; without this, options
        // would be appended again each time.
        typeIds.clear();
        typeNames.clear();
        for (int i = 0, size = profileTypeIdNames.size(); i < size; i++) {
            // Adding at index i keeps the id and the name for an option at the same position.
            typeIds.add(i, profileTypeIdNames.get(i).getId());
            String name = profileTypeIdNames.get(i).getName();
            // A null name becomes "" so both lists stay the same length and every position has a
            // string for the adapter and for lastIndexOf.
            if (name != null) {
                typeNames.add(i, name);
            } else {
                typeNames.add(i, "");
            }

        }
    }


    private void addBackButtonSupport(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> {
            // Only ACTION_UP is handled, so one press, which sends both a down and an up event,
            // triggers goBack once; returning true consumes the key.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                goBack();
                return true;
            }
            return false;
        });
    }

    private void goBack() {
        // A regular claim origin always returns to the submission flow; sBackFromEditEnd is set
        // only when the flow is not at its beginning.
        if (originRegularClaim) {
            if (SubmissionFragment.sBeginningOfFlow) {
                changeFragment(getContext(), 0);
            } else {
                SubmissionFragment.sBackFromEditEnd = true;
                changeFragment(getContext(), 0);
            }
        } else if (originPhotoClaim) {
            // A photo claim origin returns to the photo claim flow at its confirmation step.
            changeFragment(getContext(), 1);
        } else {
            // other origins
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }


    /**
     * Flow 0 selects the static SubmissionFragment instance, and flow 1 selects the static
     * PhotoClaimFragment after setting its step to confirmation. Any other flow value, or a null
     * static instance, only logs an error. The replacement is not added to the back stack.
     */
    public void changeFragment(Context context, int flow) {
        Fragment fragment = null;
        if (flow == 0) {
            fragment = SubmissionFragment.sSubmissionFragment;
        } else if (flow == 1) {
            PhotoClaimFragment.sCurrentStep = Step.PHOTO_CLAIM_CONFIRMATION;
            fragment = PhotoClaimFragment.sPhotoClaimFragment;
        }

        if (fragment != null) {
            // The cast requires the context to be the hosting FragmentActivity, which is what
            // goBack passes via getContext.
            FragmentActivity fActivity = (FragmentActivity) context;
            FragmentManager fragmentManager = fActivity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            transaction.commit();
        } else {
            Log.e(getClass().getName(), "Error in creating fragment");
        }
    }



    class LongOperation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                // Preferences are fetched first because their show flags decide which option lists
                // are fetched next.
                PersistenceHelper.profilePreferences = new ContentManager().getProfilePreferences(PersistenceHelper.userInfo.getEeClId());
                if (PersistenceHelper.profilePreferences != null) {
                    mShowPension = PersistenceHelper.profilePreferences.getShowPension();
                    mShowEligibilityNotice = PersistenceHelper.profilePreferences.getShowEligibilityNotice();
                    mShowTaxFormat = PersistenceHelper.profilePreferences.getShowTaxFormat();
                }

                PersistenceHelper.profileNotificationTypes = new ContentManager().getProfileNotificationTypes(PersistenceHelper.userInfo.getEeClId());
                // Statement types are fetched only while the cache is null and reused afterward,
                // while the eligibility and tax lists are fetched again on every load.
                if (mShowPension && PersistenceHelper.profileStatementTypes == null) {
                    PersistenceHelper.profileStatementTypes = new ContentManager().getProfileStatementTypes(PersistenceHelper.userInfo.getEeClId());
                }
                if (mShowEligibilityNotice) {
                    PersistenceHelper.profileEligibilityTypes = new ContentManager().getProfileEligibilityTypes(PersistenceHelper.userInfo.getEeClId());
                }
                if (mShowTaxFormat) {
                    PersistenceHelper.profileTaxTypes = new ContentManager().getProfileTaxTypes(PersistenceHelper.userInfo.getEeClId());
                }

            } catch(Exception e){
                // Any exception stops the remaining fetches; null has onPostExecute show the error
                // instead of a form from missing or stale cached values.
                return null;
            }
            return "Executed";
        }

        @Override
        protected void onPreExecute() {
            Utils.addLoadingScreen(getActivity(), true);
        }

        @Override
        protected void onPostExecute(String result) {
            // The loading overlay is removed first, whatever the outcome.
            Utils.addLoadingScreen(getActivity(), false);
            // The screen was left while loading; shown again, it loads anew on resume.
            if (!isAdded()) return;
            if (result == null) {
                AlertUtil.showServerError(null, getContext());
                return;
            }
            displayForm();
        }

    }


    class SaveLongOperation extends AsyncTask<ProfilePreferences, Void, Response> {

        @Override
        protected Response doInBackground(ProfilePreferences... params) {
            // Stays null when the call throws, which onPostExecute reports as a server error.
            Response response = null;
            try {
                // params[0] is the single ProfilePreferences that doSave passed to execute.
                response = new ContentManager().updateProfilePreferences(PersistenceHelper.userInfo.getEeClId(), params[0]);
            } catch(Exception e){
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
            // Only HTTP 200 counts as success; the response body, cast to ProfilePreferences,
            // replaces the cached preferences.
            if ((response != null) && (response.code() == 200)) {
                PersistenceHelper.profilePreferences =  (ProfilePreferences)response.body();
                // The screen was left while saving: there is nothing to go back from.
                if (!isAdded()) return;
                goBack();
            } else {
                // A null response and any non-200 response both go to showServerError, which
                // receives the response as is.
                AlertUtil.showServerError(response, getContext());
            }
        }

    }

}
