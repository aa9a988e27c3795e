/*
 * Shows the result of a coverage lookup for one benefit search, either medical or prescription
 * drug. A caller sets the search fields through one of the two setters before the view is created.
 * onCreateView then starts a SearchLongOperation, which fetches a CoverageLookup through
 * ContentManager off the main thread. Its onPostExecute hands the result to displayResults, which
 * fills the top notes, the section tables and the bottom notes. The process-wide
 * PersistenceHelper.isAcceptedCoverageSearch flag decides whether the disclaimer dialog opens by
 * itself; the modal button reopens it on demand.
 */
package portal.aqua.benefits.checkCoverage;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;
import java.util.List;

import portal.aqua.claims.ToolTipHelper;
import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.CoverageLookup;
import portal.aqua.entities.CoverageLookupSection;
import portal.aqua.portal.App;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

/**
 * Serves as its own click listener for the single modal button, so any click reopens the
 * disclaimer.
 */
public class CheckCoverageResultsFragment extends Fragment implements View.OnClickListener {

    /**
     * Saved in onCreateView; the row and table helpers return early while it is null, so nothing
     * is built before the view exists.
     */
    private LayoutInflater mInflater;

    private TextView mTitleTx;
    private TextView mServiceNameTx;
    private TextView mPatientNameTx;

    private LinearLayout mTopNotesLayout;
    private LinearLayout mTablesLayout;
    private LinearLayout mBottomNotesLayout;

    private Button mModalButton;

    private AlertDialog.Builder mAlertBuilder;

    private String mBenefit = "";
    private String mClaimType = "";
    private String mService = "";
    private String mPatient = "";

    /**
     * Set once in onCreateView from the logged-in user; it picks the trusteed wording of the
     * disclaimer, the maximums tooltip, the COB blurb and the combined-maximum note.
     */
    private Boolean mIsTrusteed = false;

    private String mDin = "";

    /**
     * Holds "MEDICAL" or "RX" from the setters. If neither setter ran, it stays empty and
     * doInBackground sends no request and returns null.
     */
    private String mCoverageType = "";

    private SearchLongOperation mSearchOp;

    /**
     * Internal section keys, compared in addSectionTableToLayout to decide which rows get an
     * asterisk; they are never shown as text.
     */
    private static final String DEDUCTIBLE = "deductible";
    private static final String COINSURANCE = "coinsurance";
    private static final String MAXIMUMS = "maximums";
    private static final String FREQUENCY = "frequency";

    public CheckCoverageResultsFragment() {
        // Required empty public constructor
    }

    /**
     * Must be called before the view is created, because onCreateView starts the search that reads
     * these fields.
     */
    public void setSearchParameters(String benefit, String claimType, String service, String patient) {
        mCoverageType = "MEDICAL";
        mBenefit = benefit;
        mClaimType = claimType;
        mService = service;
        mPatient = patient;
    }

    /**
     * The drug variant leaves out the frequency table and marks the maximums description with "
     * *", tied to the RX maximum note.
     */
    public void setSearchParametersRx(String benefit, String din, String patient) {
        mCoverageType = "RX";
        mBenefit = benefit;
        mDin = din;
        mPatient = patient;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_check_coverage_results, container, false);

        mInflater = inflater;

        mTitleTx = view.findViewById(R.id.titleTx);
        mServiceNameTx = view.findViewById(R.id.serviceNameTx);
        mPatientNameTx = view.findViewById(R.id.patientNameTx);

        mTopNotesLayout = view.findViewById(R.id.topNotesLayout);
        mTablesLayout = view.findViewById(R.id.tablesLayout);
        mBottomNotesLayout = view.findViewById(R.id.bottomNotesLayout);

        mModalButton = view.findViewById(R.id.modalButton);
        // Kept hidden until displayResults runs, so the disclaimer button only appears once a
        // search has finished.
        mModalButton.setVisibility(View.GONE);
        mModalButton.setText(Loc.get("showDisclaimerAgain"));
        mModalButton.setOnClickListener(this);

        // If there is no user info, the flag stays false and the non-trusteed texts are used.
        if (PersistenceHelper.userInfo != null && PersistenceHelper.userInfo.isTrusteed()) {
            mIsTrusteed = true;
        }

        // A new search starts each time the view is recreated; onDestroyView cancels it.
        mSearchOp = new SearchLongOperation();
        mSearchOp.execute();

        return view;
    }

    @Override
    public void onDestroyView() {
        // cancel(false) returns true only if the task had not yet finished. A cancelled AsyncTask
        // skips onPostExecute, so the loading screen that call would remove is removed here
        // instead.
        if (mSearchOp != null && mSearchOp.cancel(false)) {
            Utils.addLoadingScreen(getActivity(), false);
        }
        mSearchOp = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        showDisclaimer();
    }

    /**
     * Builds a two-paragraph HTML body whose first paragraph depends on mIsTrusteed. Only the OK
     * button sets the accepted flag; closing the dialog any other way leaves it false, so the next
     * result shows it again. Any exception is printed and no dialog appears.
     */
    private void showDisclaimer() {
        try {
            mAlertBuilder = new AlertDialog.Builder(getContext());
            mAlertBuilder.setTitle(Loc.get("disclaimer"));
            StringBuilder alertBody = new StringBuilder();
            alertBody.append("<p>");
            if (mIsTrusteed) {
                alertBody.append(Loc.get("coverageDisclaimerP1Trusteed"));

            }else{
                alertBody.append(Loc.get("coverageDisclaimerP1"));
            }
            alertBody.append("</p>").append("<p>").append(Loc.get("coverageDisclaimerP2")).append("</p>");
            mAlertBuilder.setMessage(Html.fromHtml(alertBody.toString(), Html.FROM_HTML_MODE_COMPACT));
            mAlertBuilder.setPositiveButton(Loc.get("ok"), (dialog, which) -> {
                dialog.dismiss();
                PersistenceHelper.isAcceptedCoverageSearch = true;

            });


            mAlertBuilder.show();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The disclaimer check runs before the null check, so a failed search still shows the
     * disclaimer and the button. Prior authorization, no coverage and coverage not yet available
     * each add one top note and return before any table, in that order of precedence.
     */
    private void displayResults(CoverageLookup results) {
        mModalButton.setVisibility(View.VISIBLE);

        if (!PersistenceHelper.isAcceptedCoverageSearch) {
            showDisclaimer();
        }

        if (results == null) {
            return;
        }

        mTitleTx.setText(Loc.get("checkCoverage"));

        // getService must not return null, since isEmpty is called on it directly.
        if (results.getService().isEmpty()) {
            mServiceNameTx.setVisibility(View.GONE);
        } else {
            mServiceNameTx.setText(results.getService());
            mServiceNameTx.setVisibility(View.VISIBLE);
        }

        mPatientNameTx.setText(Loc.get("coverageFor") + " " + results.getPatient());

        if (results.isPriorAuthorizationRequired()) {
            // With a non-empty URL, a link button follows the note; an empty URL leaves the note
            // on its own.
            if (!results.getPriorAuthorizationUrl().equals("")) {
                addTextToLayout(Loc.get("priorAuthRequired"), mTopNotesLayout);
                addLinkToLayout(Loc.get("priorAuthForm"), results.getPriorAuthorizationUrl(), mTopNotesLayout);
            } else {
                addTextToLayout(Loc.get("priorAuthRequired"), mTopNotesLayout);
            }

            return;
        }

        if (results.isNoCoverage()) {
            addTextToLayout(Loc.get("noCoverage"), mTopNotesLayout);
            return;
        }

        if (results.isCoverageNotYetAvailable()) {
            addTextToLayout(Loc.get("coverageNotAvailable"), mTopNotesLayout);
            return;
        }

        String maxToolTip =  mIsTrusteed ? Loc.get("tooltipForMaximumsTrusteed") : Loc.get("tooltipForMaximums");

        // Tables are added in a fixed order: deductible, coinsurance, maximums, then frequency for
        // medical only. Only maximums passes isMaximums true, which makes notesFor return an array
        // even when no flag is set.
        addSectionTableToLayout(DEDUCTIBLE, Loc.get("deductible"), results.getDeductible(), mTablesLayout, Loc.get("tooltipForDeductible"), notesFor(results.getDeductible(), results.getUsingProvinceRule(),false));
        addSectionTableToLayout(COINSURANCE, Loc.get("coinsurance"), results.getCoinsurance(), mTablesLayout, Loc.get("tooltipForCoinsurance"), notesFor(results.getCoinsurance(), results.getUsingProvinceRule(),false));
        addSectionTableToLayout(MAXIMUMS, Loc.get("maximums"), results.getMaximums(), mTablesLayout, maxToolTip, notesFor(results.getMaximums(), results.getUsingProvinceRule(),true));
        if (mCoverageType.equals("MEDICAL")) {
            addSectionTableToLayout(FREQUENCY, Loc.get("frequency"), results.getFrequency(), mTablesLayout, Loc.get("tooltipForFrequency"), notesFor(results.getFrequency(), results.getUsingProvinceRule(),false));
        }

        // These blurbs go into the top notes layout, which sits apart from the tables, so adding
        // them after the tables does not change where they appear.
        if (results.getPhysicianReferralRequired()) {
            addTextToLayout(Loc.get("coverageBlurbForReferral"), mTopNotesLayout);
        }
        if (results.getPatientHasCOB()) {
            if (mIsTrusteed) {
                addTextToLayout(Loc.get("coverageBlurbForCOBTrusteed"), mTopNotesLayout);
            }else {
                addTextToLayout(Loc.get("coverageBlurbForCOB"), mTopNotesLayout);
            }
        }
        if (results.getNotes() != null) {
            addTextToLayout(results.getNotes(), mTopNotesLayout);
        }

        if (results.getSubmissionDeadlinePeriod() != null) {
            // The localized sentence holds a literal "[placeholder]" token, which is swapped for
            // the deadline period text.
            addTextToLayout(Loc.get("coverageDeadlineNote").replace("[placeholder]", results.getSubmissionDeadlinePeriod()), mBottomNotesLayout);
        }

        if (results.getTelus()) {
            addTextToLayout(Loc.get("coverageTelusEClaimNote"), mBottomNotesLayout);
        }

        if (mCoverageType.equals("RX")) {
            addTextToLayout(Loc.get("otherPlanRulesNote"), mBottomNotesLayout);
        }
    }

    private void addTextToLayout(String title, LinearLayout layout) {
        TextView headerTx = new TextView(getContext());
        headerTx.setText(title);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Margins are raw pixels, not dp, so the spacing varies with screen density.
        params.setMargins(5, 15, 5,  15);

        headerTx.setLayoutParams(params);

        headerTx.setTextSize(13);
        headerTx.setTextColor(Color.BLACK);

        layout.addView(headerTx);
    }

    private void addLinkToLayout(String title, String url, LinearLayout layout) {
        Button linkTx = new Button(getContext());
        linkTx.setText(title);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 15, 5,  15);
        linkTx.setLayoutParams(params);
        linkTx.setTextSize(13);
        linkTx.setTextColor(getResources().getColor(R.color.colorPrimary, getActivity().getTheme()));
        linkTx.setBackgroundColor(Color.TRANSPARENT);

        linkTx.setOnClickListener((view) -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            if (url.startsWith("http://") || url.startsWith("https://")) {
                i.setData(Uri.parse(url));
            } else {
                i.setData(Uri.parse("http://" + url));
            }
            startActivity(i);
        });

        layout.addView(linkTx);
    }

    private void addSectionTableToLayout(String type, String title, CoverageLookupSection section, LinearLayout layout, String toolTip) {
        addSectionTableToLayout(type, title, section, layout, toolTip, null);
    }

    /**
     * Inflates one table: a header with an optional tooltip icon, then rows in a fixed order, each
     * preceded by a divider, and finally any notes. The asterisks added on the description,
     * remaining and next-eligible rows match the notes that begin with "* " from notesFor.
     */
    private void addSectionTableToLayout(String type, String title, CoverageLookupSection section, LinearLayout layout, String toolTip, String[] notes) {
        if (mInflater == null) {
            return;
        }

        View table = mInflater.inflate(R.layout.check_coverage_table, layout, false);

        TextView sectionTitleTx = table.findViewById(R.id.headerTx);
        sectionTitleTx.setText(title);

        // The tooltip value is passed to Loc.getWithContact, and both the icon and the header
        // title open the same tooltip.
        if (toolTip != null && !toolTip.isEmpty()) {
            TextView toolTipTx = table.findViewById(R.id.headerTooltip);
            FontManager.setAwesomeIcons(toolTipTx, App.getContext(), "fonts/fontawesome.ttf");
            toolTipTx.setText(App.getContext().getString(R.string.fa_info_circle));

            toolTipTx.setOnClickListener(new ToolTipHelper(Loc.getWithContact(toolTip), getActivity()));
            sectionTitleTx.setOnClickListener(new ToolTipHelper(Loc.getWithContact(toolTip), getActivity()));
        }

        LinearLayout rowsLayout = table.findViewById(R.id.rowsLayout);

        // The descriptive fields are checked for null, while the date and amount fields below are
        // checked with isEmpty. Those getters must therefore return non-null strings.
        if (section.getDescription() != null) {
            if (type.equals(MAXIMUMS) && mCoverageType.equals("RX")) {
                addTextRowToLayout(section.getDescription() + " *", rowsLayout);
            } else {
                addTextRowToLayout(section.getDescription(), rowsLayout);
            }
        }

        if (section.getSlidingRateDescription() != null) {
            addTextRowToLayout(section.getSlidingRateDescription(), rowsLayout);
        }

        if (section.getPriceListDescription() != null) {
            addTextRowToLayout(section.getPriceListDescription(), rowsLayout);
        }

        if (section.getSingleTierDescription() != null) {
            addTextRowToLayout(section.getSingleTierDescription(), rowsLayout);
        }

        if (section.getDrugName() != null) {
            addTextRowToLayout(section.getDrugName(), rowsLayout);
        }

        if (section.getDispenseFeeLimitAmount() != null) {
            addRowToLayout("dispenseFeeLimit", section.getDispenseFeeLimitAmount(), rowsLayout);
        }

        // Only the start date decides whether the period row appears; the end date is appended as
        // is.
        if (!section.getStartDate().isEmpty()) {
            addRowToLayout("period", section.getStartDate()+" - "+section.getEndDate(), rowsLayout);
        }

        if (!section.getAmountCollected().isEmpty()) {
            addRowToLayout("collected", section.getAmountCollected(), rowsLayout);
        }

        if (!section.getAmountBalance().isEmpty()) {
            addRowToLayout("balance", section.getAmountBalance(), rowsLayout);
        }

        if (!section.getAmountRemaining().isEmpty()) {
            String amount = section.getAmountRemaining();
            // A remaining amount of "500.00" in the maximums or frequency table is shown as
            // "500.00*".
            if (type.equals(MAXIMUMS) || type.equals(FREQUENCY)) {
                amount += "*";
            }
            addRowToLayout("remaining", amount, rowsLayout);
        }

        if (!section.getNextEligible().isEmpty()) {
            addRowToLayout("nextEligible", section.getNextEligible() + "*", rowsLayout);
        }

        if (notes != null) {
            for (String note : notes) {
                addTextRowToLayout(note, rowsLayout);
            }
        }

        layout.addView(table);
    }

    private void addTextRowToLayout(String text, LinearLayout layout) {
        if (mInflater == null) {
            return;
        }

        addLineToLayout(layout);

        TextView textTx = new TextView(getContext());
        textTx.setText(text);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textTx.setLayoutParams(params);

        textTx.setPadding(32, 24, 32, 24);
        textTx.setTextColor(Color.BLACK);

        layout.addView(textTx);
    }

    /**
     * The key is a localization key, resolved by Loc.get. The tooltip cell of the shared row
     * layout is blanked because plain rows have no tooltip.
     */
    private void addRowToLayout(String key, String value, LinearLayout layout) {
        if (mInflater == null) {
            return;
        }

        addLineToLayout(layout);

        View row = mInflater.inflate(R.layout.generic_row_with_tooltip, layout, false);

        TextView keyTx = row.findViewById(R.id.key);
        TextView toolTipTx = row.findViewById(R.id.tooltip);
        TextView valueTx = row.findViewById(R.id.value);

        keyTx.setText(Loc.get(key));
        valueTx.setText(value);
        toolTipTx.setText("");

        layout.addView(row);
    }

    private void addTooltipRowToLayout(String key, String value, String tooltip, LinearLayout layout) {
        if (mInflater == null) {
            return;
        }

        addLineToLayout(layout);

        View row = mInflater.inflate(R.layout.generic_row_with_tooltip, layout, false);

        TextView keyTx = row.findViewById(R.id.key);
        TextView toolTipTx = row.findViewById(R.id.tooltip);
        TextView valueTx = row.findViewById(R.id.value);

        keyTx.setText(Loc.get(key));
        valueTx.setText(value);
        toolTipTx.setVisibility(View.VISIBLE);

        FontManager.setAwesomeIcons(toolTipTx, App.getContext(), "fonts/fontawesome.ttf");
        toolTipTx.setText(App.getContext().getString(R.string.fa_info_circle));

        keyTx.setOnClickListener(new ToolTipHelper(Loc.getWithContact(tooltip), getActivity()));
        toolTipTx.setOnClickListener(new ToolTipHelper(Loc.getWithContact(tooltip), getActivity()));

        layout.addView(row);
    }

    /**
     * A 1-pixel-high divider. The top margin of 3 and bottom margin of -3 cancel out, so its net
     * vertical footprint stays about its own height.
     */
    private void addLineToLayout(LinearLayout layout) {
        if (mInflater == null) {
            return;
        }

        View divider = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = 1;
        params.setMargins(0, 3, 0, -3);
        divider.setLayoutParams(params);
        divider.setBackgroundColor(getResources().getColor(R.color.divider_gray));
        layout.addView(divider);
    }

    // Return null if no notes
    private String[] notesFor(CoverageLookupSection section, Boolean usingProvinceRule, boolean isMaximums) {
        // All six flags are unboxed in the checks below, so the section must return non-null
        // values for each.
        Boolean subjectToMaximums = section.getSubjectToMaximums();
        Boolean otherApplied = section.getOtherApplied();
        Boolean justLimits = section.getJustLimits();
        Boolean combined = section.getCombined();
        Boolean standardPrice = section.getStandardPrice();
        Boolean tieredMaximum = section.getTieredMaximum();

        // Returns null only when no flag is set, there is no dispense fee limit, and this is not
        // the maximums table. For maximums with no flags set on a medical search, the result is an
        // empty array and no note rows are added.
        if (!subjectToMaximums && !otherApplied && !justLimits && !combined && !standardPrice && !tieredMaximum && section.getDispenseFeeLimitAmount() == null && !isMaximums) {
            return null;
        }

        List<String> notes = new ArrayList<String>();

        if (subjectToMaximums) {
            notes.add(Loc.get("subjectToMaximumsNote"));
        }

        // These three branches are mutually exclusive. The RX maximums message wins over
        // otherApplied, which wins over justLimits.
        if (mCoverageType.equals("RX") && isMaximums) {
            notes.add("* " + Loc.get("maximumRxMessage"));
        } else if (otherApplied) {
            notes.add(Loc.get("otherMaximumsAppliedNote") + " " + Loc.get("subjectToFrequencyAndLimitsNote"));
        } else if (justLimits) {
            notes.add("* " + Loc.get("subjectToFrequencyAndLimitsNote"));
        }

        if (combined) {
            if (mIsTrusteed) {
                notes.add(Loc.get("combinedMaximumTrusteedNote"));
            }else {
                notes.add(Loc.get("combinedMaximumNote"));
            }
        }

        if (standardPrice) {
            notes.add(Loc.get("frequencyIsStandardNote"));
            // The province-rule note is only considered when the standard-price note applies, and
            // usingProvinceRule is only unboxed here.
            if (usingProvinceRule) {
                notes.add(Loc.get("serviceProviderRCRuleNote"));
            }
        }

        if (tieredMaximum) {
            notes.add(Loc.get("frequencyTieredMaximumNote"));
        }

        if (section.getDispenseFeeLimitAmount() != null) {
            notes.add("* " + Loc.get("dispenseFeeNote"));
        }

        return notes.toArray(new String[0]);
    }

    /**
     * A non-static inner task that reads the fragment's search fields directly; the execute
     * arguments are ignored. Any exception is printed and turned into a null result, which
     * displayResults treats as having nothing to show.
     */
    public class SearchLongOperation extends AsyncTask<String, Void, CoverageLookup>{
        @Override
        protected CoverageLookup doInBackground(String... objects) {
            try {
                CoverageLookup ret = null;

                // Without a logged-in user, no request is made.
                if(PersistenceHelper.userInfo == null)
                    return null;

                if (mCoverageType.equals("MEDICAL")) {
                    ContentManager mContentManager = new ContentManager();
                    ret = mContentManager.getCoverageSearch(PersistenceHelper.userInfo.getEeClId(),
                        mBenefit, mClaimType,mService, mPatient);
                } else if (mCoverageType.equals("RX")) {
                    ContentManager mContentManager = new ContentManager();
                    ret = mContentManager.getCoverageSearchRx(PersistenceHelper.userInfo.getEeClId(),
                            mBenefit, mDin, mPatient);
                }

                return ret;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the fetch and shows the loading screen that
            // onPostExecute or onDestroyView later removes.
            Utils.addLoadingScreen(getActivity(), true);
        }

        @Override
        protected void onPostExecute(CoverageLookup results) {
            // The loading screen is removed before the results are drawn, and a null result still
            // reaches displayResults so the disclaimer logic runs.
            Utils.addLoadingScreen(getActivity(), false);
            displayResults(results);
        }
    }
}
