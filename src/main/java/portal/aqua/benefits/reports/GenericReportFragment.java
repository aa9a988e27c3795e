/*
 * Builds a filter form for the report named by the SELECTED_REPORT argument and starts a PDF
 * download of that report. onCreateView inflates an empty layout and runs YearsLongOperation,
 * which fetches option lists off the main thread; its onPostExecute then calls addSpinners to add
 * labels, spinners and a run button. The run button checks the first spinner and calls getReport,
 * which checks the option lists and calls one of the generate methods. Those map spinner positions
 * to ids and hand a PDFManagerAsyncTask to MainActivity. The fields written by the background task
 * are read later on the main thread, so that order of calls matters.
 */
package portal.aqua.benefits.reports;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import aqua.portal.grouphealth.ca.R;

import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import portal.aqua.claims.history.HistoryFragment;
import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Dependent;
import portal.aqua.entities.TimePeriod;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.AlertUtil;
import portal.aqua.utils.PDFManagerAsyncTask;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class GenericReportFragment extends Fragment {
    private LinearLayout mLinearLayout;
    private View mRootView;
    private TextView mTitleTx;
    private String mSelectedReport;
    /**
     * These three are static, so every instance shares them; each addLoadingScreen call replaces
     * the builder, and showing replaces the dialog and indicator.
     */
    public static AVLoadingIndicatorView mAvi;
    public static AlertDialog.Builder mBuilder;
    public static AlertDialog mDialog;
    private Spinner spinner;
    /**
     * Decides where the back key leads: HistoryFragment when true, ReportsFragment otherwise.
     */
    boolean isFromMyClaimHistory = false;


    List<String> mYearList = new ArrayList<>();
    List<String> mBenefitList = new ArrayList<>();
    List<String> mFamilyMemberList = new ArrayList<>();
    /**
     * Spinners in creation order, read by index: for claimHistoryReport 0 is year, 1 claimant, 2
     * claim status, 3 claim type; for planMaximumsReport 0 is benefit, 1 family member.
     */
    List<Spinner> mSpinnerList = new ArrayList<>();
    /**
     * Source lists whose ids the generate methods pick by spinner position; mYears and
     * plan-maximum mBenefits sit one behind their spinner because of the placeholder entry.
     */
    ArrayList<TimePeriod> mYears;
    ArrayList<TimePeriod> mBenefits;
    ArrayList<TimePeriod> mFamilyMembers;
    ArrayList<Dependent> mClaimant;
    /**
     * The latest download task; dismissing the dialog shown by addLoadingScreen cancels it.
     */
    PDFManagerAsyncTask pdfTask = null;
    /**
     * Ids sent with the report request; each is reset before being read from the spinners and
     * stays null when the first list entry is chosen or reading fails.
     */
    String mFamilyMember = null;
    String mBenefitId = null;
    String mYearId = null;
    String mClaimantId = null;
    String mClaimStatusId = null;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        MainActivity.setEditButtonImage(false, 102);

        super.onCreate(savedInstance);
        // Arguments must be set, as ReportsFragment does; a missing IS_FROM_MY_CLAIM_HISTORY reads
        // as false and leaves the field false.
        if (getArguments().getString("SELECTED_REPORT") != null)
            mSelectedReport = getArguments().getString("SELECTED_REPORT");

        if (getArguments().getBoolean("IS_FROM_MY_CLAIM_HISTORY"))
            isFromMyClaimHistory = getArguments().getBoolean("IS_FROM_MY_CLAIM_HISTORY");
    }


    public void setLocalization() {
        mTitleTx.setText(Loc.get(mSelectedReport));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.reports_fragment, container, false);
        mTitleTx = mRootView.findViewById(R.id.titleTx);
        mLinearLayout = mRootView.findViewById(R.id.reportListView);
        setLocalization();
        // The form doesn't exist yet when the view is returned; it is added once the background
        // load finishes.
        new YearsLongOperation().execute(mSelectedReport);

        addBackButtonSupport(mRootView);
        return mRootView;
    }


    /**
     * The order of addSpinner calls fixes each spinner's index in mSpinnerList, which getReport
     * and the generate methods rely on.
     */
    private void addSpinners() {
        // A view made again on return builds a new form, whose spinners replace the old ones.
        mSpinnerList.clear();
        if (mSelectedReport.equals("planMaximumsReport")) {
            addTextView("benefit");
            addSpinner(mBenefitList);
            addTextView("familyMember");
            addSpinner(mFamilyMemberList);
            addButton();
        }

        // Claimant and status spinners show the shared PersistenceHelper lists directly, so their
        // positions equal indexes into those lists; the claim type list has no placeholder.
        if (mSelectedReport.equals("claimHistoryReport")) {
            addTextView("year");
            addSpinner(mYearList);
            addTextView("claimant");
            addSpinner(getArrayString(PersistenceHelper.claimantsFilter));
            addTextView("claimStatus");
            addSpinner(getArrayString(PersistenceHelper.claimStatusesFilter));
            addTextView("claimType");
            addSpinner(mBenefitList);
            addButton();
        }

    }


    /**
     * Compares the argument with each of the three shared lists using List.equals, which compares
     * contents, and appends the descriptions of each list that matches; with no match the result
     * is empty.
     */
    private ArrayList<String> getArrayString(Object filter) {
        ArrayList<String> arrayString = new ArrayList<>();
        if (PersistenceHelper.claimTypeHistoryReportFilter.equals(filter))
            for (TimePeriod timePeriod : PersistenceHelper.claimTypeHistoryReportFilter)
                arrayString.add(timePeriod.getDescription());
        if (PersistenceHelper.claimantsFilter.equals(filter))
            for (Dependent dependent : PersistenceHelper.claimantsFilter)
                arrayString.add(dependent.getDescription());
        if (PersistenceHelper.claimStatusesFilter.equals(filter))
            for (TimePeriod timePeriod : PersistenceHelper.claimStatusesFilter)
                arrayString.add(timePeriod.getDescription());

        return arrayString;
    }

    private void addButton() {
        Button b = new Button(this.getContext());
        b.setText(Loc.get("run"));
        b.setBackgroundResource(R.color.colorPrimary);
        b.setTextColor(getResources().getColor(R.color.white));
        b.setAllCaps(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels, so the inset doesn't scale with screen density.
        params.setMargins(100, 10, 100, 15);
        b.setLayoutParams(params);

        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the first spinner is checked, because only it has a placeholder at position
                // 0; the other spinners accept any position. Report names other than these two
                // make the button do nothing.
                if (mSelectedReport.equals("claimHistoryReport"))
                    if (mSpinnerList.get(0).getSelectedItemPosition() == 0)
                        getToastBlurbMessage(mSelectedReport);
                    else
                        getReport();
                else if (mSelectedReport.equals("planMaximumsReport"))
                    if (mSpinnerList.get(0).getSelectedItemPosition() == 0)
                        getToastBlurbMessage(mSelectedReport);
                    else
                        getReport();



            }
        });

        mLinearLayout.addView(b);
    }

    /**
     * Second check: each option list the report needs must have entries, otherwise the same
     * validation toast is shown instead of a request.
     */
    private void getReport() {
        if (mSelectedReport.equals("claimHistoryReport"))
            if (mYearList.size() < 1 || PersistenceHelper.claimTypesFilter.isEmpty() || PersistenceHelper.claimantsFilter.isEmpty() || PersistenceHelper.claimStatusesFilter.isEmpty())
                getToastBlurbMessage(mSelectedReport);
            else
                generateClaimHistoryReport();
        else if(mSelectedReport.equals("planMaximumsReport"))
            if (mBenefitList.isEmpty() || mFamilyMemberList.isEmpty())
                getToastBlurbMessage(mSelectedReport);
            else
                generatePlanMaximumReport();

    }

    /**
     * The parameter hides the field of the same name; the toast text is the localized blurb for
     * that report.
     */
    public void getToastBlurbMessage(String mSelectedReport) {
        String toastBlurb = null;
        if (mSelectedReport.equals("claimHistoryReport"))
            toastBlurb = Loc.get("claimHistoryReportValidationBlurb");
        if (mSelectedReport.equals("planMaximumsReport"))
            toastBlurb = Loc.get("planMaximumsReportValidationBlurb");

        Toast.makeText(getContext(), toastBlurb, Toast.LENGTH_SHORT).show();
    }

    /**
     * A null list adds no spinner, which would shift the index of every later spinner in
     * mSpinnerList.
     */
    public void addSpinner(List<String> data) {
        if (data != null) {
            spinner = new Spinner(this.getContext());
            // The adapter uses the application context, while the spinner itself uses the
            // fragment's context.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(App.getContext(), R.layout.spinner_item, data);
            spinner.setAdapter(adapter);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(70, 10, 70, 10);
            spinner.setLayoutParams(params);
            mLinearLayout.addView(spinner);
            mSpinnerList.add(spinner);

        }
    }

    public void addTextView(String title) {
        TextView tv = new TextView(this.getContext());
        tv.setText(Loc.get(title));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(94, 5, 100, 5);
        tv.setLayoutParams(params);
        tv.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        tv.setTextSize(20);
        tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        mLinearLayout.addView(tv);
    }



    private void addBackButtonSupport(View v) {
        // The root view must hold focus to receive key events, so it is made focusable and asked
        // for focus here.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener((view, keyCode, event) -> {
            // Acts on key release only, so a single back press isn't handled twice for down and
            // up.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_UP) {

                if (isFromMyClaimHistory) {
                    try {
                        Utils.changeFragment(this.getContext(), new HistoryFragment(true));
                        // Set after the switch; only the ReportsFragment branch returns true to
                        // consume the key.
                        HistoryFragment.fromReports = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        MainActivity.setEditButtonImage(false, 102);
                        Utils.changeFragment(this.getContext(), new ReportsFragment());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Showing builds a new cancelable dialog with a transparent window and a spinning indicator;
     * hiding dismisses the dialog from an earlier show. Any exception, such as hiding before
     * anything was shown, is printed rather than thrown.
     */
    public void addLoadingScreen(boolean show){
        try{
            View v = getLayoutInflater().inflate(R.layout.loading_screen_2,null);
            mBuilder =  new AlertDialog.Builder(this.getContext());
            mBuilder.setView(v);
            if(show){
                mDialog = mBuilder.show();
                TextView t = v.findViewById(R.id.preparingReportTx);
                String text = Loc.get("preparingReport");
                t.setText(text);
                mDialog.setCancelable(true);
                Window window = mDialog.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                mAvi =  v.findViewById(R.id.indicator);
                mAvi.show();
                // Closing the dialog, including by the user since it is cancelable, cancels the
                // pending download task.
                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (pdfTask != null){
                            try {
                                pdfTask.cancel(true);
                            }catch (Exception e){e.printStackTrace();}

                        }
                    }
                });
            }
            else{
                mDialog.dismiss();
            }
        }catch (Exception e){
            System.out.println("error > "+e);
        }
    }

    /**
     * Loads the option lists for the report name in params[0]; doInBackground runs off the main
     * thread and fills fields that onPostExecute and the form read later.
     */
    class YearsLongOperation extends AsyncTask<String, Integer, String> {
        ContentManager cm = new ContentManager();

        @Override
        protected String doInBackground(String... params) {
            try {
                // The benefit list starts with a placeholder, so spinner position p maps to
                // mBenefits index p-1; family members have no placeholder and map directly.
                if ("planMaximumsReport".equals(params[0])) {
                    mBenefitList = new ArrayList<>();
                    mBenefitList.add(Loc.get("selectionPlaceholder"));
                    mBenefits = cm.getPlanMaximumBenefits(PersistenceHelper.userInfo.getEeClId());
                    for (TimePeriod timeP : mBenefits)
                        mBenefitList.add(timeP.getName());

                    mFamilyMemberList = new ArrayList<>();
                    mFamilyMembers = cm.getPlanMaximumFamilyMembers(PersistenceHelper.userInfo.getEeClId());
                    for (TimePeriod timeP : mFamilyMembers)
                        mFamilyMemberList.add(timeP.getName());
                }
                // Years show getValue with a placeholder first; claim types show getDescription
                // with no placeholder; claimants come from the shared list that addSpinners also
                // shows, so positions line up.
                if ("claimHistoryReport".equals(params[0])) {
                    mBenefitList = new ArrayList<>();
                    mYearList = new ArrayList<>();
                    mYearList.add(Loc.get("selectionPlaceholder"));
                    mYears = cm.getYear(PersistenceHelper.userInfo.getEeClId());
                    mBenefits = cm.getClaimTypeHistoryReportFilter(PersistenceHelper.userInfo.getEeClId());
                    for (TimePeriod timeP : mYears) {
                        mYearList.add(timeP.getValue());
                    }
                    for (TimePeriod timeP : mBenefits)
                        mBenefitList.add(timeP.getDescription());

                    mClaimant = PersistenceHelper.claimantsFilter;
                }
            } catch (Exception e) {
                System.out.println(e);
            }
            return "Executed";
        }

        @Override
        protected void onPreExecute() {
            Utils.addLoadingScreen(getActivity(), true);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            // The loading screen is hidden before the isAdded check, so it closes even when the
            // screen was left.
            Utils.addLoadingScreen(getActivity(), false);
            // The screen was left while loading; the view made on return loads again.
            if (!isAdded()) return;

            // The plan maximums form is always built; the claim history form needs at least one
            // claim type, otherwise a server error is shown and the screen goes back.
            if (!mSelectedReport.equals("claimHistoryReport") ||
                    (mBenefits != null && !mBenefits.isEmpty())) {
                addSpinners();
            } else {
                AlertUtil.showServerError(null, getContext());
                getActivity().onBackPressed();
                return;
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Example: year spinner at position 2 gives mYears index 1; claimant position 3 gives
     * mClaimant index 3 directly; picking the first claimant or claim type sends null for that id.
     */
    private void generateClaimHistoryReport() {
        MainActivity activity = MainActivity.instance;
        mYearId = null;
        mBenefitId = null;
        mClaimantId = null;
        mClaimStatusId = null;
        try {

            // the year spinner starts with a selection placeholder
            int yearIndex = mSpinnerList.get(0).getSelectedItemPosition() -1;
            mYearId = mYears.get(yearIndex).getId();
            int claimantIndexIndex = mSpinnerList.get(1).getSelectedItemPosition() ;
            mClaimantId = mSpinnerList.get(1) == null ? null : mClaimant.get(claimantIndexIndex).getId();
            int claimStatusIndex = mSpinnerList.get(2).getSelectedItemPosition() ;
            mClaimStatusId = mSpinnerList.get(2) == null ? null : PersistenceHelper.claimStatusesFilter.get(claimStatusIndex).getId();
            int benefitIndex = mSpinnerList.get(3).getSelectedItemPosition();
            mBenefitId = mSpinnerList.get(3) == null ? null : mBenefits.get(benefitIndex).getId();

            if (mBenefitId.equals(mBenefits.get(0).getId()))
                mBenefitId = null;
            if (mClaimantId.equals(mClaimant.get(0).getId()))
                mClaimantId = null;


        } catch (Exception e) {
            // The year id is kept if it was already read; the other three ids are cleared and the
            // request still goes out.
            mBenefitId = null;
            mClaimantId = null;
            mClaimStatusId = null;

        }

        pdfTask = new PDFManagerAsyncTask(activity, new PDFManagerAsyncTask.ResponseBodyInterface() {

            @Override
            public ResponseBody responseBody() throws IOException {

                // The loading screen is posted to the main looper so it is shown from the main
                // thread whatever thread runs responseBody.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    Utils.addLoadingScreen(activity, true);
                });
                // The flag is raised before the request and lowered here only on failure.
                PersistenceHelper.loadingReport = true;

                try {
                    // The ids are read from the fields when responseBody runs, not when the task
                    // was created.
                    return new ContentManager().getFileResponseBodyForClaimHistoryReport(PersistenceHelper.userInfo.getEeClId(), mYearId,
                            mBenefitId,mClaimantId,mClaimStatusId);

                }catch (Exception e){
                    PersistenceHelper.loadingReport = false;
                    handler.post(() -> {
                        Utils.addLoadingScreen(activity, false);
                        AlertUtil.showServerError(null, activity);
                    });
                    e.printStackTrace();
                    // On failure the error is shown on the main thread and null is handed back to
                    // the download task.
                    return null;
                }
            }
        });

        // Without a MainActivity instance the task is created but never handed off, so no download
        // starts.
        if (activity != null) activity.savePDFToStorageIntent("report.pdf", pdfTask);
    }

    private void generatePlanMaximumReport() {
        MainActivity activity = MainActivity.instance;
        mBenefitId = null;
        mFamilyMember = null;
        try {
            // the benefit spinner starts with a selection placeholder
            int benefitIndex = mSpinnerList.get(0).getSelectedItemPosition() -1;
            mBenefitId = mBenefits.get(benefitIndex).getId();
            int familyMemberIndex = mSpinnerList.get(1).getSelectedItemPosition() ;
            mFamilyMember = mSpinnerList.get(1) == null ? null :  mFamilyMembers.get(familyMemberIndex).getId();

            if (mFamilyMember.equals(mFamilyMembers.get(0).getId()))
                mFamilyMember = null;


        } catch (Exception e) {
            // Only the family member is cleared; a benefit id read before the failure is still
            // sent.
            mFamilyMember = null;

        }
        pdfTask = new PDFManagerAsyncTask(activity, new PDFManagerAsyncTask.ResponseBodyInterface() {

            @Override
            public ResponseBody responseBody() throws IOException {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> {
                    Utils.addLoadingScreen(activity, true);
                });
                // Same flow as the claim history request: flag raised, request made, and on
                // failure the flag lowered and an error shown.
                PersistenceHelper.loadingReport = true;

                try {
                    return new ContentManager().getFileResponseBodyPlanMaximumReport(PersistenceHelper.userInfo.getEeClId(),
                            mBenefitId, mFamilyMember);

                }catch (Exception e){
                    PersistenceHelper.loadingReport = false;
                    handler.post(() -> {
                        Utils.addLoadingScreen(activity, false);
                        AlertUtil.showServerError(null, activity);
                    });
                    e.printStackTrace();
                    return null;
                }
            }
        });

        if (activity != null)  activity.savePDFToStorageIntent("report.pdf", pdfTask);
    }

}
