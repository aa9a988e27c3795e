/*
 * Builds a coverage-check form in which the user picks a benefit, and the benefit's category
 * decides what appears next. Medical benefits show claim type, service and patient spinners. Rx
 * benefits that allow realtime checks show a drug row and a patient spinner. Other categories show
 * a text blurb, and the HSA and wellness blurbs are fetched in the background. Each
 * CheckCoverageSpinnerHelper owns a spinner's adapter and calls spinnerLoaded with its type, which
 * enables that spinner. The selection listeners chain the loads (benefit to claim types and
 * patients, claim type to services) and recheck whether Next may be enabled. Next opens
 * CheckCoverageResultsFragment with the selected ids, the drug row opens DrugSearchFragment, which
 * reports back through drugSelected, and onResume rebuilds the visible rows through
 * showCorrectSelections.
 */
package portal.aqua.benefits.checkCoverage;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import aqua.portal.grouphealth.ca.R;

import portal.aqua.benefits.checkCoverage.drugSearch.DrugSearchFragment;
import portal.aqua.claims.ToolTipHelper;
import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Drug;
import portal.aqua.entities.HSARecord;
import portal.aqua.entities.WellnessRecord;
import portal.aqua.portal.App;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

/**
 * Acts as the click listener for the drug row and the Next button, as the load callback for all
 * four spinner helpers and as the drug callback for the search screen, so each of these routes
 * back into this one fragment's state.
 */
public class CheckCoverageFragment extends Fragment implements View.OnClickListener, CheckCoverageSpinnerHelper.SpinnerHelperInterface, DrugSearchFragment.DrugSelectedInterface {

    /**
     * Category ids are compared against mBenefitHelper.selectedCategoryId; a benefit whose
     * category is the literal "NONE" is handled separately by the selection code.
     */
    public static final String kMedicalCategoryId = "MEDICAL";
    public static final String kRxCategoryId = "RX";
    public static final String kDentalCategoryId = "DENTAL";
    public static final String kHSACategoryId = "HSA";
    public static final String kWellnessCategoryId = "WELLNESS";

    private TextView mTitleTx;
    private TextView mBenefitTx;
    private Spinner mBenefitSpinner;
    private TextView mClaimTypeTx;
    private Spinner mClaimTypeSpinner;
    private TextView mServiceTx;
    private Spinner mServiceSpinner;
    private TextView mServiceTooltip;
    private TextView mPatientTx;
    private TextView mPatientTooltip;
    private Spinner mPatientSpinner;
    private Button mSearchButton;
    private TextView mBenefitBlurbTx;
    private TextView mBenefitCRALinkTx;

    private TextView mDrugNameTx;
    private TextView mDrugName;
    private TextView mSearchArrow;
    private LinearLayout mSearchLayout;
    private LinearLayout mBelowBenefitLayout;


    // layouts
    private LinearLayout mClaimTypeLayout;
    private LinearLayout mServiceLayout;
    private LinearLayout mDrugLayout;
    private LinearLayout mPatientLayout;

    /**
     * Chooses the trusteed variants of the tooltip and blurb texts; it is set only in
     * onCreateView, from PersistenceHelper.userInfo, and stays false when userInfo is null.
     */
    private Boolean mIsTrusteed = false;

    /**
     * The benefit, claim type and service helpers are rebuilt on every onCreateView, while the
     * patient helper is created only once per fragment instance and then reused.
     */
    CheckCoverageSpinnerHelper mBenefitHelper;
    CheckCoverageSpinnerHelper mClaimTypeHelper;
    CheckCoverageSpinnerHelper mServiceHelper;
    CheckCoverageSpinnerHelper mPatientHelper;

    ToolTipHelper mServiceTooltipHelper;
    ToolTipHelper mPatientTooltipHelper;

    /**
     * Holds -1 until the benefit listener handles its first position, and keeps the last handled
     * position afterwards, including across view recreation; the listener uses it to ignore
     * repeated selections, and onCreateView uses -1 to decide whether to start everything
     * disabled.
     */
    private int lastBenefitSelected = -1;

    /**
     * Set by drugSelected when the search screen returns a drug, read by onResume for the row
     * label, and cleared once a search is submitted.
     */
    private Drug selectedDrug = null;

    /**
     * Runs after onCreateView and again when the user comes back from the drug search or from
     * results, so the drug label and the visible rows are refreshed each time the screen returns.
     * For example, a drug with name X, strength 10mg and DIN 123 is labelled "X 10mg (din: 123)",
     * with the din word taken from Loc.
     */
    @Override
    public void onResume() {
        System.out.println("CheckCoverageFragment.onResume()");
        super.onResume();
        if (selectedDrug == null)
            mDrugName.setText(Loc.get("chooseDrug"));
        else
            mDrugName.setText(selectedDrug.getDrugName() + " " + selectedDrug.getStrength() + " (" + Loc.get("din") + ": " + selectedDrug.getDin() + ")");
        showCorrectSelections();
    }

    public CheckCoverageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        System.out.println("CheckCoverageFragment.onCreateView() " + lastBenefitSelected);

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_check_coverage, container, false);

        mTitleTx = (TextView)view.findViewById(R.id.titleTx);
        mBenefitTx = (TextView)view.findViewById(R.id.benefitTx);
        mBenefitSpinner = (Spinner)view.findViewById(R.id.benefitSpinner);
        mClaimTypeTx = (TextView)view.findViewById(R.id.claimTypeTx);
        mClaimTypeSpinner = (Spinner)view.findViewById(R.id.claimTypeSpinner);
        mServiceTx = (TextView)view.findViewById(R.id.serviceTx);
        mServiceSpinner = (Spinner)view.findViewById(R.id.serviceSpinner);
        mServiceTooltip = (TextView)view.findViewById(R.id.serviceTooltip);

        mPatientTx = (TextView)view.findViewById(R.id.patientTx);
        mPatientTooltip = (TextView)view.findViewById(R.id.patientTooltip);

        mPatientSpinner = (Spinner)view.findViewById(R.id.patientSpinner);
        mSearchButton = (Button)view.findViewById(R.id.searchButton);
        mBenefitBlurbTx = (TextView)view.findViewById(R.id.benefitBlurbTx);
        mBenefitCRALinkTx = (TextView)view.findViewById(R.id.benefitCRALinkTx);
        mBelowBenefitLayout = (LinearLayout) view.findViewById(R.id.belowBenefitLayout);

        mDrugNameTx = (TextView)view.findViewById(R.id.drugNameTx);
        mSearchLayout = (LinearLayout)view.findViewById(R.id.searchLayout);

        mDrugName = (TextView)view.findViewById(R.id.drugName);
        mSearchArrow = (TextView)view.findViewById(R.id.searchArrow);
        FontManager.setAwesomeIcons(mSearchArrow, mSearchArrow.getContext(), "fonts/fontawesome.ttf");
        mSearchArrow.setText(R.string.fa_angle_right);

        mDrugNameTx.setText(Loc.get("drug"));
        mDrugName.setText(Loc.get("chooseDrug"));

        // layouts
        mClaimTypeLayout = (LinearLayout) view.findViewById(R.id.claimTypeLayout);
        mServiceLayout = (LinearLayout) view.findViewById(R.id.serviceLayout);
        mDrugLayout = (LinearLayout) view.findViewById(R.id.drugLayout);
        mPatientLayout = (LinearLayout) view.findViewById(R.id.patientLayout);


        // Every row below the benefit starts hidden; only the benefit listener or
        // showCorrectSelections reveals the rows that suit the chosen category.
        mClaimTypeLayout.setVisibility(View.GONE);
        mServiceLayout.setVisibility(View.GONE);
        mDrugLayout.setVisibility(View.GONE);
        mPatientLayout.setVisibility(View.GONE);
        mSearchLayout.setOnClickListener(this);

        mTitleTx.setText(Loc.get("checkCoverage"));
        mBenefitTx.setText(Loc.get("benefit"));
        mClaimTypeTx.setText(Loc.get("selectCategory"));
        mServiceTx.setText(Loc.get("coverageCode"));
        mPatientTx.setText(Loc.get("patient"));

        mSearchButton.setText(Loc.get("next"));

        // userInfo is checked for null first, so a missing user simply counts as not trusteed.
        if (PersistenceHelper.userInfo != null && PersistenceHelper.userInfo.isTrusteed())
            mIsTrusteed = true;

        FontManager.setAwesomeIcons(mServiceTooltip, App.getContext(), "fonts/fontawesome.ttf");
        mServiceTooltip.setText(App.getContext().getString(R.string.fa_info_circle));
        // The same ToolTipHelper is registered on both the label and the info icon, so tapping
        // either one shows the same text.
        if (mIsTrusteed)
            mServiceTooltipHelper = new ToolTipHelper(Loc.getWithContact("serviceListTrusteedTooltip"), getActivity());
        else
            mServiceTooltipHelper = new ToolTipHelper(Loc.getWithContact("serviceListTooltip"), getActivity());
        mServiceTx.setOnClickListener(mServiceTooltipHelper);
        mServiceTooltip.setOnClickListener(mServiceTooltipHelper);

        FontManager.setAwesomeIcons(mPatientTooltip, App.getContext(), "fonts/fontawesome.ttf");
        mPatientTooltip.setText(App.getContext().getString(R.string.fa_info_circle));
        if (mIsTrusteed)
            mPatientTooltipHelper = new ToolTipHelper(Loc.get("patientListTrusteedBlurb"), getActivity());
        else
            mPatientTooltipHelper = new ToolTipHelper(Loc.get("patientListBlurb"), getActivity());
        mPatientTx.setOnClickListener(mPatientTooltipHelper);
        mPatientTooltip.setOnClickListener(mPatientTooltipHelper);

        mSearchButton.setOnClickListener(this);


        mBenefitHelper = new CheckCoverageSpinnerHelper(CheckCoverageSpinnerHelper.SpinnerType.BENEFIT, this);
        mClaimTypeHelper = new CheckCoverageSpinnerHelper(CheckCoverageSpinnerHelper.SpinnerType.CLAIMTYPE, this);
        mServiceHelper = new CheckCoverageSpinnerHelper(CheckCoverageSpinnerHelper.SpinnerType.SERVICE, this);
        // Reusing an existing patient helper keeps its loaded list when the view is rebuilt after
        // the user returns from another screen.
        if (mPatientHelper == null) {
            mPatientHelper = new CheckCoverageSpinnerHelper(CheckCoverageSpinnerHelper.SpinnerType.PATIENT, this);
        }

        mBenefitSpinner.setAdapter(mBenefitHelper.getAdapter());
        mClaimTypeSpinner.setAdapter(mClaimTypeHelper.getAdapter());
        mServiceSpinner.setAdapter(mServiceHelper.getAdapter());
        mPatientSpinner.setAdapter(mPatientHelper.getAdapter());

        // Only on the first creation are all spinners and the button disabled; the benefit spinner
        // is then enabled again by showCorrectSelections in onResume or by spinnerLoaded(BENEFIT).
        if (lastBenefitSelected == -1) {
            enableBenefit(false);
            enableClaimType(false);
            enableService(false);
            enablePatient(false);
            enableButton(false);
        }

        mBenefitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                System.out.println("mBenefitSpinner.onItemSelected() position: " + position + " ...lastPosition: " + lastBenefitSelected);

                // Spinners report their current position again whenever they are laid out, so
                // without this check a returning view would reload the claim type and patient
                // lists and reset the user's choices.
                if (position == lastBenefitSelected) return; // we re-selected the same item, so do nothing.

                lastBenefitSelected = position;

                Log.v("TIM", "BENEFIT " + position + "    ID " + mBenefitHelper.selectedId(position) + "    Cat " + mBenefitHelper.selectedCategoryId(position));

                // hide all until we know otherwise
                mClaimTypeLayout.setVisibility(View.GONE);
                mServiceLayout.setVisibility(View.GONE);
                mDrugLayout.setVisibility(View.GONE);
                mPatientLayout.setVisibility(View.GONE);



                // Position 0 is treated as "no benefit chosen" here and in every other position
                // check in this class.
                if (position > 0) {
                    String categoryId = mBenefitHelper.selectedCategoryId(position);
                    // Medical loads claim types and patients for the benefit id. Those spinners
                    // stay disabled until their helpers call spinnerLoaded, and the service list
                    // is loaded only later, once a claim type is picked.
                    if (categoryId.equals(kMedicalCategoryId)) {
                        hideBenefitBlurb();
                        String benefitId = mBenefitHelper.selectedId(position);
                        mClaimTypeHelper.loadListFor(benefitId);
                        mPatientHelper.loadListFor(benefitId);
                        mClaimTypeLayout.setVisibility(View.VISIBLE);
                        mServiceLayout.setVisibility(View.VISIBLE);
                        mPatientLayout.setVisibility(View.VISIBLE);
                    }
                    else if (categoryId.equals("NONE")) {
                        hideBenefitBlurb();
                    }
                    else if (categoryId.equals(kRxCategoryId)) {

                        // A realtime Rx benefit needs only a patient and a drug. Without realtime,
                        // the Rx blurb is shown instead and no rows are revealed.
                        if (mBenefitHelper.allowRealtimeRx(position)) {
                            hideBenefitBlurb();
                            String benefitId = mBenefitHelper.selectedId(position);
                            mPatientHelper.loadListFor(benefitId);
                            mDrugLayout.setVisibility(View.VISIBLE);
                            mPatientLayout.setVisibility(View.VISIBLE);
                        }
                        else {
                            // RxNotAvail
                            showBenefitBlurbFor(kRxCategoryId);
                        }
                    }
                    else {
                        // Dental, HSA and wellness get their own blurb. A category matched by no
                        // case in showBenefitBlurbFor ends up with an empty, visible blurb.
                        showBenefitBlurbFor(categoryId);
                    }

                }
                else {
                    enableClaimType(false);
                    enableService(false);
                    enablePatient(false);
                    hideBenefitBlurb();
                }
                // Any change of benefit disables Next; it is re-enabled only from
                // checkForEnablingNextButton once the dependent spinners are filled in.
                enableButton(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                enableClaimType(false);
                enableService(false);
                enablePatient(false);
                hideBenefitBlurb();
            }
        });

        mClaimTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // A real claim type loads the matching service list, and the service spinner is
                // enabled when that list arrives; the placeholder disables the service spinner and
                // resets it to position 0.
                if (position > 0) {
                    String claimTypeId = mClaimTypeHelper.selectedId(position);
                    mServiceHelper.loadListFor(claimTypeId);
                }
                else
                    enableService(false);

                // Called on every claim type change, so going back to the placeholder also
                // disables Next for medical benefits.
                checkForEnablingNextButton();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                enableService(false);
                checkForEnablingNextButton();
            }
        });

        mServiceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                checkForEnablingNextButton();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                // Losing the service selection also disables and resets the patient spinner.
                enablePatient(false);
                checkForEnablingNextButton();
            }
        });

        mPatientSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                checkForEnablingNextButton();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                enableButton(false);
                checkForEnablingNextButton();
            }
        });

        return view;
    }

    // enables the spinner whose list has finished loading.
    @Override
    public void spinnerLoaded(CheckCoverageSpinnerHelper.SpinnerType type) {
        System.out.println("----- spinnerLoaded() -----");
        switch (type) {
            case BENEFIT:
                enableBenefit(true);
                break;
            case CLAIMTYPE:
                enableClaimType(true);
                break;
            case SERVICE:
                enableService(true);
                break;
            case PATIENT:
                enablePatient(true);
                break;
        }
    }


    @Override
    public void onClick(View view) {

        if (view.equals(mSearchLayout)) {
            // The search fragment receives this fragment as its DrugSelectedInterface and replaces
            // the content frame on the back stack, so pressing back returns here, where onResume
            // shows the chosen drug.
            DrugSearchFragment frag = new DrugSearchFragment(this);

            FragmentTransaction transaction = ((FragmentActivity) view.getContext()).getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, frag);
            transaction.addToBackStack(null);
            transaction.commit();
        } else {
            // The same rules as checkForEnablingNextButton are checked again here, so a tap does
            // nothing unless the selections are complete.
            int benefitPosition = mBenefitSpinner.getSelectedItemPosition();
            int claimTypePosition = mClaimTypeSpinner.getSelectedItemPosition();
            int servicePosition = mServiceSpinner.getSelectedItemPosition();
            int patientPosition = mPatientSpinner.getSelectedItemPosition();

            String categoryId = mBenefitHelper.selectedCategoryId(mBenefitSpinner.getSelectedItemPosition());
            if (categoryId.equals(kMedicalCategoryId)) {
                if (benefitPosition >= 1 && claimTypePosition >= 1 && servicePosition >= 1 && patientPosition >= 1) {
                    // now show the results page
                    CheckCoverageResultsFragment frag = new CheckCoverageResultsFragment();
                    frag.setSearchParameters(
                            mBenefitHelper.selectedId(benefitPosition),
                            mClaimTypeHelper.selectedId(claimTypePosition),
                            mServiceHelper.selectedId(servicePosition),
                            mPatientHelper.selectedId(patientPosition)
                    );

                    FragmentTransaction transaction = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.content_frame, frag);
                    transaction.addToBackStack(null);
                    transaction.commit();

                    // After the results open, the benefit is reset to position 0 and the drug is
                    // cleared. When the benefit listener later sees position 0, it differs from
                    // lastBenefitSelected, so the listener disables the dependent spinners.
                    mBenefitSpinner.setSelection(0);
                    selectedDrug = null;
                }
            } else if (categoryId.equals(kRxCategoryId)) {
                // An Rx search sends the drug's DIN in place of a claim type and a service, and
                // requires a realtime benefit, a real patient and a chosen drug.
                if (mBenefitHelper.allowRealtimeRx(mBenefitSpinner.getSelectedItemPosition()) && mPatientSpinner.getSelectedItemPosition() > 0 && selectedDrug != null) {
                    CheckCoverageResultsFragment frag = new CheckCoverageResultsFragment();

                    frag.setSearchParametersRx(mBenefitHelper.selectedId(benefitPosition), selectedDrug.getDin(), mPatientHelper.selectedId(patientPosition));

                    FragmentTransaction transaction = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.content_frame, frag);
                    transaction.addToBackStack(null);
                    transaction.commit();

                    mBenefitSpinner.setSelection(0);
                    selectedDrug = null;
                }
            }
        }
    }


    /**
     * Enables Next only when the current category's form is complete. For example, a medical
     * benefit at position 2 with claim type 1, service 0 and patient 3 leaves Next disabled until
     * a service is picked. Every category other than medical and Rx always disables Next.
     */
    private void checkForEnablingNextButton() {
        int benefitPosition = mBenefitSpinner.getSelectedItemPosition();
        int claimTypePosition = mClaimTypeSpinner.getSelectedItemPosition();
        int servicePosition = mServiceSpinner.getSelectedItemPosition();
        int patientPosition = mPatientSpinner.getSelectedItemPosition();

        String categoryId = mBenefitHelper.selectedCategoryId(mBenefitSpinner.getSelectedItemPosition());
        if (categoryId.equals(kMedicalCategoryId)) {
            if (benefitPosition >= 1 && claimTypePosition >= 1 && servicePosition >= 1 && patientPosition >= 1) {
                enableButton(true);
            }
            else {
                enableButton(false);
            }
        }
        else if (categoryId.equals(kRxCategoryId)) {
            if (mBenefitHelper.allowRealtimeRx(mBenefitSpinner.getSelectedItemPosition())
                    && mPatientSpinner.getSelectedItemPosition() > 0
                    && selectedDrug != null)
                enableButton(true);
            else
                enableButton(false);
        }
        else {
            enableButton(false);
        }
    }


    /**
     * Rx and dental texts are built right away. HSA and wellness start a background fetch and
     * leave the message empty, so the blurb is visible but blank until onPostExecute replaces it
     * with the fetched text.
     */
    private void showBenefitBlurbFor(String categoryId) {

        String msg = "";
        switch (categoryId) {
            case kRxCategoryId:
                mBenefitCRALinkTx.setVisibility(View.GONE);
                msg = mIsTrusteed ? Loc.getWithContact("coverageBlurbForRxTrusteed") : Loc.getWithContact("coverageBlurbForRx");
                break;
            case kDentalCategoryId:
                mBenefitCRALinkTx.setVisibility(View.GONE);
                msg = mIsTrusteed ? Loc.getWithContact("coverageBlurbForDentalTrusteed") : Loc.getWithContact("coverageBlurbForDental");
                break;
            case kHSACategoryId:
                // The CRA link is not hidden for HSA here, because showBenefitBlurbForHSA decides
                // whether the link or the generic text is shown.
                new HSALongOperation().execute(categoryId);
                break;
            case kWellnessCategoryId:
                new WellnessLongOperation().execute(categoryId);
                break;
        }

        // The rows below the benefit stay visible only for a realtime Rx benefit; every other
        // blurb hides them.
        if (categoryId.equals(kRxCategoryId) && mBenefitHelper.allowRealtimeRx(mBenefitSpinner.getSelectedItemPosition()) )
            mBelowBenefitLayout.setVisibility(View.VISIBLE);
        else
            mBelowBenefitLayout.setVisibility(View.GONE);

        mBenefitBlurbTx.setVisibility(View.VISIBLE);
        mBenefitBlurbTx.setText(msg);
    }

    /**
     * Fetches the user's HSA record off the main thread, covering the wait with the loading
     * screen, and passes the record to showBenefitBlurbForHSA. Any exception, including a
     * NullPointerException when userInfo is missing, is printed, and the task then returns null.
     */
    public class HSALongOperation extends AsyncTask<String, Void, HSARecord> {

        @Override
        protected HSARecord doInBackground(String... strings) {

            ContentManager cm = new ContentManager();
            HSARecord retVal = null;
            try {
                retVal = cm.getHSA(PersistenceHelper.userInfo.getEeClId());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return retVal;
        }

        @Override
        protected void onPreExecute() {
            Utils.addLoadingScreen(getActivity(), true);
        }

        @Override
        protected void onPostExecute(HSARecord hsaRecord) {

            Utils.addLoadingScreen(getActivity(), false);
            // The screen was left while loading; showCorrectSelections loads again when it resumes.
            if (!isAdded()) return;

            showBenefitBlurbForHSA(hsaRecord);
        }
    }

    /**
     * Builds the blurb in up to three parts: a balance sentence when the formatted balance is
     * non-empty, then a forfeit sentence when Utils.isWriteOffFor is true, then the generic
     * coverage text unless the record asks for the CRA link. For example, a balance of "$120.00"
     * fills [placeholder] in the hsaCurrentlyAvailable text.
     */
    private void showBenefitBlurbForHSA(HSARecord hsaRecord) {

        // balance info
        String balance = Utils.getFormattedHsaWellnessValue("currentBalance", hsaRecord);
        String blurb = "";
        if (balance != null && !balance.isEmpty()) {
            blurb = Loc.get("hsaCurrentlyAvailable").replace("[placeholder]", balance) + " ";
            if (Utils.isWriteOffFor(hsaRecord)) {
                String forfeit = Utils.getFormattedHsaWellnessValue("forfeit", hsaRecord);
                String date = hsaRecord.getGracePeriodEndDate();
                // "[placeholder]" can be replaced before "[placeholder1]" because the shorter
                // token requires a closing bracket right after the word, so it never matches
                // inside the longer one. A missing grace date becomes an empty string.
                blurb += Loc.get("hsaBalanceTooltip").replace("[placeholder]", forfeit).replace("[placeholder1]", date == null ? "" : date) + " ";
            }
        }

        // A null record, or one that does not ask for the CRA link, gets the generic coverage text
        // and a hidden link. Otherwise the generic text is left out, and setupDisclaimer below
        // fills the link view using the primary colour.
        if (hsaRecord == null || !hsaRecord.showCRALink()) {
            blurb += (mIsTrusteed ? Loc.getWithContact("coverageBlurbForHSATrusteed") : Loc.getWithContact("coverageBlurbForHSA"));
            mBenefitCRALinkTx.setVisibility(View.GONE);
        }

        mBelowBenefitLayout.setVisibility(View.GONE);
        mBenefitBlurbTx.setVisibility(View.VISIBLE);
        mBenefitBlurbTx.setText(blurb);

        if (hsaRecord != null && hsaRecord.showCRALink()) {
            hsaRecord.setupDisclaimer(mBenefitCRALinkTx, getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Follows the same pattern as HSALongOperation, but fetches the user's wellness record and
     * hands it to showBenefitBlurbForWellness.
     */
    public class WellnessLongOperation extends AsyncTask<String, Void, WellnessRecord> {

        @Override
        protected WellnessRecord doInBackground(String... strings) {

            ContentManager cm = new ContentManager();
            WellnessRecord retVal = null;
            try {
                retVal = cm.getWellness(PersistenceHelper.userInfo.getEeClId());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return retVal;
        }

        @Override
        protected void onPreExecute() {
            Utils.addLoadingScreen(getActivity(), true);
        }

        @Override
        protected void onPostExecute(WellnessRecord wellnessRecord) {

            Utils.addLoadingScreen(getActivity(), false);

            showBenefitBlurbForWellness(wellnessRecord);
        }
    }

    /**
     * Builds the wellness blurb like the HSA one, reusing the hsaBalanceTooltip text for the
     * forfeit sentence, but always appends the generic coverage text and always hides the CRA
     * link.
     */
    private void showBenefitBlurbForWellness(WellnessRecord wellnessRecord) {
        String balance = Utils.getFormattedHsaWellnessValue("currentBalance", wellnessRecord);
        String blurb = "";
        if (balance != null && !balance.isEmpty()) {
            blurb = Loc.get("wellnessCurrentlyAvailable").replace("[placeholder]", balance) + " ";
            if (Utils.isWriteOffFor(wellnessRecord)) {
                String forfeit = Utils.getFormattedHsaWellnessValue("forfeit", wellnessRecord);
                String date = wellnessRecord.getGracePeriodEndDate();
                blurb += Loc.get("hsaBalanceTooltip").replace("[placeholder]", forfeit).replace("[placeholder1]", date == null ? "" : date) + " ";
            }
        }

        blurb += (mIsTrusteed ? Loc.getWithContact("coverageBlurbForWellnessTrusteed") : Loc.getWithContact("coverageBlurbForWellness"));

        mBelowBenefitLayout.setVisibility(View.GONE);
        mBenefitBlurbTx.setVisibility(View.VISIBLE);
        mBenefitBlurbTx.setText(blurb);
        mBenefitCRALinkTx.setVisibility(View.GONE);

    }

    // hides the blurb and CRA link texts and shows the fields below the benefit
    private void hideBenefitBlurb() {
        mBelowBenefitLayout.setVisibility(View.VISIBLE);
        mBenefitBlurbTx.setVisibility(View.GONE);
        mBenefitBlurbTx.setText("");
        mBenefitCRALinkTx.setVisibility(View.GONE);
        mBenefitCRALinkTx.setText("");
    }

    // enables or disables the spinner and dims its label when disabled.
    private void enableBenefit(boolean enabled) {
        System.out.println("----- enableBenefit() -----");

        mBenefitSpinner.setEnabled(enabled);
        float f = (enabled) ? 1.0f : 0.4f;
        mBenefitTx.setAlpha(f);
    }
    /**
     * The claim type spinner is reset to position 0 whether it is being enabled or disabled, so
     * showCorrectSelections sets the enabled state directly when it must keep the current choice.
     */
    private void enableClaimType(boolean enabled) {
        mClaimTypeSpinner.setEnabled(enabled); mClaimTypeSpinner.setSelection(0);
        float f = (enabled) ? 1.0f : 0.4f;
        mClaimTypeTx.setAlpha(f);
    }
    /**
     * Disabling the service spinner also resets it to position 0, so a stale service can never
     * satisfy the medical check in checkForEnablingNextButton.
     */
    private void enableService(boolean enabled) {
        mServiceSpinner.setEnabled(enabled);  mServiceSpinner.setSelection(0);
        float f = (enabled) ? 1.0f : 0.4f;
        mServiceTx.setAlpha(f);
        if (!enabled) mServiceSpinner.setSelection(0);
    }
    /**
     * Also resets the patient to position 0, so Next needs a new patient choice after any reload
     * or disable.
     */
    private void enablePatient(boolean enabled) {
        System.out.println("----- enablePatient() -----");
        mPatientSpinner.setEnabled(enabled);  mPatientSpinner.setSelection(0);
        float f = (enabled) ? 1.0f : 0.4f;
        mPatientTx.setAlpha(f);
    }

    /**
     * The button is dimmed to 0.5 when disabled, not to the 0.4 used for the labels.
     */
    private void enableButton(boolean enabled) {
        mSearchButton.setEnabled(enabled);
        mSearchButton.setAlpha( enabled ? 1.0f : 0.5f );
    }


    // restores the visible fields for the currently selected benefit
    private void showCorrectSelections() {
        // Mirrors the benefit listener but never calls loadListFor, so the loaded lists and the
        // user's selections survive a return from the drug search; blurb categories still go
        // through showBenefitBlurbFor, which fetches HSA or wellness data again.
        mClaimTypeLayout.setVisibility(View.GONE);
        mServiceLayout.setVisibility(View.GONE);
        mDrugLayout.setVisibility(View.GONE);
        mPatientLayout.setVisibility(View.GONE);
        enableBenefit(true);

        int benefitPosition = mBenefitSpinner.getSelectedItemPosition();
        Log.v("TIM", "showCorrectSelections() BENEFIT " + benefitPosition + "    ID " + mBenefitHelper.selectedId(benefitPosition) + "    Cat " + mBenefitHelper.selectedCategoryId(benefitPosition));

            if (benefitPosition > 0) {
                String categoryId = mBenefitHelper.selectedCategoryId(benefitPosition);
                if (categoryId.equals(kMedicalCategoryId)) {
                    hideBenefitBlurb();
                    mClaimTypeLayout.setVisibility(View.VISIBLE);
                    mServiceLayout.setVisibility(View.VISIBLE);
                    mPatientLayout.setVisibility(View.VISIBLE);

                    // Enabled without the enable methods' reset to position 0, which would clear
                    // the user's claim type and service.
                    mClaimTypeSpinner.setEnabled(true); mClaimTypeTx.setAlpha(1.0f);
                    mServiceSpinner.setEnabled(true); mServiceTx.setAlpha(1.0f);
                }
                else if (categoryId.equals("NONE")) {
                    hideBenefitBlurb();
                }
                else if (categoryId.equals(kRxCategoryId)) {
                    // For a realtime Rx benefit, only visibility is restored; the patient spinner
                    // keeps whatever enabled state it had.
                    if (mBenefitHelper.allowRealtimeRx(benefitPosition)) {
                        hideBenefitBlurb();
                        mDrugLayout.setVisibility(View.VISIBLE);
                        mPatientLayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        // RxNotAvail
                        showBenefitBlurbFor(kRxCategoryId);
                    }
                }
                else {
                    showBenefitBlurbFor(categoryId);
                }

            }
            else {
                // With no benefit chosen, the dependent spinners are disabled and reset, just as
                // the benefit listener does for position 0.
                enableClaimType(false);
                enableService(false);
                enablePatient(false);
                hideBenefitBlurb();
            }
    }


    @Override
    public void drugSelected(Drug drug) {
        selectedDrug = drug;
    }
}
