/*
 * Shows the user's health spending account: current balance, plan year, a deposits list and a
 * withdrawals list, or else a not-available message. onResume starts one LongOperation while no
 * record is held, and that task fetches the record off the main thread. Back on the main thread,
 * setData fills the two row lists the adapters read, setLocalization fills the header, and both
 * adapters are notified. mLoading keeps a resume during the fetch from starting a second one, and
 * once a record is held, later resumes only redraw the header. The row lists are fields, so
 * adapters made by a later onCreateView are given the rows already built.
 */
package portal.aqua.claims.hsaBank;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.LinkedList;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.HSARecord;
import portal.aqua.entities.Pair;
import portal.aqua.portal.App;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class HsaBankFragment extends Fragment {

    private TextView mTitleTx;

    private TextView mSubTitleTx;
    private TextView mPlanYearTx;
    private TextView mFooterText;
    private TextView mSubTitleTx2;

    private RecyclerView mRecyclerView1;
    private RecyclerView mRecyclerView2;

    private LinearLayout hsaRecordList;

    /**
     * Rows are appended once per fetch: a title row, the deposit rows chosen by the carry-forward
     * type, then the total. Nothing clears this list.
     */
    private LinkedList<Pair> mDeposits = new LinkedList<Pair>();
    /**
     * Holds a row of nulls followed by the claims-paid row.
     */
    private LinkedList<Pair> mWithdraws = new LinkedList<Pair>();

    private HSARecord mHsaRecord;
    /**
     * True from the moment onResume starts a fetch until that task's onPostExecute runs.
     */
    private boolean mLoading;
    private LinearLayout topLayout, bottomLayout;
    private ScrollView wrapperLayout;

    private HsaGenericRecyclerViewAdapter mAdapter1;
    private HsaGenericRecyclerViewAdapter mAdapter2;


    private void setLocalization() {
        mTitleTx.setText(Loc.get("hsaBalanceBlurb"));
        if (mHsaRecord != null) {
            // A record fetched on a later resume replaces the not-available state of an earlier one.
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            hsaRecordList.removeAllViews();
            mSubTitleTx.setText(Utils.getFormattedHsaWellnessValue("currentBalance", mHsaRecord));
            // A negative unformatted balance, for example -12.50, turns the balance text red.
            if (Utils.getUnformattedHsaWellnessValue("currentBalance", mHsaRecord) < 0) {
                mSubTitleTx.setTextColor(App.getContext().getResources().getColor(R.color.red));
            }
            // The order of the replaces doesn't matter: "[placeholder]" is not a substring of
            // "[placeholder1]", so the start date never lands in the end-date slot. A record without
            // its plan year leaves the line empty.
            if (mHsaRecord.getPeriodStartDate() != null && mHsaRecord.getPeriodEndDate() != null) {
                mPlanYearTx.setText(Loc.get("hsaPlanYearBlurb").replace("[placeholder]", mHsaRecord.getPeriodStartDate()).replace("[placeholder1]", mHsaRecord.getPeriodEndDate()));
            }
        } else {
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            // Each resume fetches again while no record is held, so the title of an earlier fetch
            // is cleared first.
            hsaRecordList.removeAllViews();
            Utils.addTitleToLayout(Loc.get("hsaNotAvailable"), hsaRecordList);
        }
        wrapperLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // There are three cases. With no record and no fetch running, a fetch starts. With a
        // record held, the header is redrawn. With a fetch running, nothing happens, because its
        // onPostExecute will draw the screen.
        if (mHsaRecord == null && !mLoading) {
            mLoading = true;
            new LongOperation().execute();
        } else if (!mLoading) {
            setLocalization();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.fragment_hsa_bank, container, false);
        wrapperLayout = (ScrollView) rootView.findViewById(R.id.wrapperLayout);
        // The content stays hidden until setLocalization first runs, so nothing is shown while the
        // first fetch is pending.
        wrapperLayout.setVisibility(View.GONE);
        hsaRecordList = (LinearLayout) rootView.findViewById(R.id.hsa_record_list);
        topLayout = (LinearLayout) rootView.findViewById(R.id.topLayout);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottomLayout);
        mTitleTx = (TextView) rootView.findViewById(R.id.titleTx);
        mSubTitleTx = (TextView) rootView.findViewById(R.id.subtitleTx);
        mSubTitleTx2 = (TextView) rootView.findViewById(R.id.subtitleTx2);
        mPlanYearTx = (TextView) rootView.findViewById(R.id.planYearTx);
        mFooterText = (TextView) rootView.findViewById(R.id.footerText);

        mRecyclerView1 = (RecyclerView) rootView.findViewById(R.id.deposit);
        mRecyclerView2 = (RecyclerView) rootView.findViewById(R.id.withdrawals);

        // Both lists scroll vertically, each with its own adapter over one of the two row lists.
        mRecyclerView1.setLayoutManager(new LinearLayoutManager(App.getContext()));
        mRecyclerView2.setLayoutManager(new LinearLayoutManager(App.getContext()));

        mAdapter1 = new HsaGenericRecyclerViewAdapter(getContext(), mDeposits);
        mAdapter2 = new HsaGenericRecyclerViewAdapter(getContext(), mWithdraws);

        mRecyclerView1.setAdapter(mAdapter1);
        mRecyclerView2.setAdapter(mAdapter2);

        return rootView;
    }

    private void createPopUp(String message) {
        // A plain dialog with a single OK button that only dismisses it, used for the balance
        // tooltip.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(true);
        builder.setMessage(message);
        builder.setPositiveButton(Loc.get("ok"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void setData() {
        // setData runs inside a try in onPostExecute. An exception anywhere in here, such as from
        // a missing carry-forward, keeps the rows added so far, and the header and adapters are
        // still updated.
        String carryForwardType = mHsaRecord.getCarryForward().getId();
        mDeposits.add(new Pair(Loc.get("hsaDepositsTitle"), ""));
        String forfeitAmount = Utils.getFormattedHsaWellnessValue("forfeit", mHsaRecord);
        String forfeitDate = mHsaRecord.getGracePeriodEndDate();
        // An empty string stands in for a missing grace-period end date, because String.replace
        // throws on a null replacement.
        String forfeitDateText = forfeitDate == null ? "" : forfeitDate;

        // The info icon appears only for a positive forfeit without a forfeit date, for example
        // 25.0 with no date, and the balance is then right-aligned beside it. Otherwise the
        // balance is centered and the icon hidden.
        if(showHSATooltip()) {
            mSubTitleTx.setGravity(Gravity.RIGHT | Gravity.END);
            // The tooltip text takes the forfeit amount and the grace-period end date.
            String tooltip = Loc.get("hsaBalanceTooltip").replace("[placeholder]", forfeitAmount).replace("[placeholder1]", forfeitDateText);
            FontManager.setAwesomeIcons(mSubTitleTx2, App.getContext(), "fonts/fontawesome.ttf");
            mSubTitleTx2.setText(App.getContext().getString(R.string.fa_info_circle));
            mSubTitleTx2.setTypeface(mSubTitleTx2.getTypeface(), Typeface.BOLD);
            mSubTitleTx2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    createPopUp(tooltip);
                }
            });
            mSubTitleTx2.setVisibility(View.VISIBLE);
        } else {
            mSubTitleTx.setGravity(Gravity.CENTER);
            mSubTitleTx2.setVisibility(View.GONE);
        }

        // The three tests compare case-insensitively, so an id of "no-carry-fwd" matches here. An
        // id matching none of them leaves only the title and total rows.
        if (carryForwardType.equalsIgnoreCase(ECarryForwardType.NO_CARRY_FWD.carryForwardType())) {
            mDeposits.add(new Pair(Loc.get("hsaUiliAmtDepositedLabel"), Utils.getFormattedHsaWellnessValue("totalYear", mHsaRecord), Loc.get("hsaUiliAmtDepositedTooltip")));
            mDeposits.add(new Pair(Loc.get("hsaUiliUnusedBalanceLabel"), Utils.getFormattedHsaWellnessValue("carryover", mHsaRecord), Loc.get("hsaUiliUnusedBalanceTooltip").replace("[placeholder]", forfeitDateText)));
            // The write-off row needs a grace-period end date. Without one, only the deposited and
            // unused-balance rows are added.
            if (forfeitDate != null) {
                mDeposits.add(new Pair(Loc.get("hsaUiliWriteoffLabel"), Utils.getFormattedHsaWellnessValue("forfeit", mHsaRecord), Loc.get("hsaUiliWriteoffTooltip").replace("[placeholder]", forfeitDate)));
            }
        }
        if (carryForwardType.equalsIgnoreCase(ECarryForwardType.EXPENSE.carryForwardType())) {
            mDeposits.add(new Pair(Loc.get("hsaCfeAmtDepositedLabel"), Utils.getFormattedHsaWellnessValue("totalYear", mHsaRecord), Loc.get("hsaCfeAmtDepositedTooltip")));
            mDeposits.add(new Pair(Loc.get("hsaCfeUnusedBalanceLabel"), Utils.getFormattedHsaWellnessValue("carryover", mHsaRecord), Loc.get("hsaCfeUnusedBalanceTooltip").replace("[placeholder]", forfeitDateText)));
            if (forfeitDate != null) {
                mDeposits.add(new Pair(Loc.get("hsaCfeWriteoffLabel"), Utils.getFormattedHsaWellnessValue("forfeit", mHsaRecord), Loc.get("hsaCfeWriteoffTooltip").replace("[placeholder]", forfeitDate)));
            }
        }
        if (carryForwardType.equalsIgnoreCase(ECarryForwardType.BALANCE.carryForwardType())) {
            mDeposits.add(new Pair(Loc.get("hsaCfbAmtDepositedLabel"), Utils.getFormattedHsaWellnessValue("totalYear", mHsaRecord), Loc.get("hsaCfbAmtDepositedTooltip")));
            mDeposits.add(new Pair(Loc.get("hsaCfbUnusedBalanceLabel"), Utils.getFormattedHsaWellnessValue("carryover", mHsaRecord), Loc.get("hsaCfbUnusedBalanceTooltip")));
            if (forfeitDate != null) {
                mDeposits.add(new Pair(Loc.get("hsaCfbWriteoffLabel"), Utils.getFormattedHsaWellnessValue("forfeit", mHsaRecord), Loc.get("hsaCfbWriteoffTooltip").replace("[placeholder]", forfeitDate)));
            }
        }

        // This row is added after any carry-forward rows and has no tooltip.
        mDeposits.add(new Pair(Loc.get("hsaTotalDeposits"), Utils.getFormattedHsaWellnessValue("total", mHsaRecord), null));
        mWithdraws.add(new Pair(null, null));
        mWithdraws.add(new Pair(Loc.get("hsaClaimsPaidBlurb"), Utils.getFormattedHsaWellnessValue("currentPaid", mHsaRecord), Loc.get("hsaClaimsPaidTooltip")));
        mHsaRecord.setupDisclaimer(mFooterText, getResources().getColor(R.color.colorPrimary));
    }


    private boolean showHSATooltip() {
        double amountForFeited = 0.0;
        // A null from getUnformattedHsaWellnessValue counts as 0, so it never shows the icon.
        Double forfeitedAmount = Utils.getUnformattedHsaWellnessValue("forfeit", mHsaRecord);
        if (forfeitedAmount != null) {
            amountForFeited = forfeitedAmount.doubleValue();
        }

        String forfeitedDate = mHsaRecord.getForfeitDate();
        if (amountForFeited > 0 && forfeitedDate == null) {
            return true;
        }
        return false;
    }

    class LongOperation extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... f_url) {
            try {
                ContentManager contentManager = new ContentManager();
                // This runs on a background thread. setData builds the row lists in
                // onPostExecute, which also notifies the adapters.
                mHsaRecord = contentManager.getHSA(PersistenceHelper.userInfo.getEeClId());
            } catch (Exception e) {
                // A failed fetch leaves mHsaRecord null, so the screen shows the not-available
                // message and the next resume fetches again.
                e.printStackTrace();
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            Utils.addLoadingScreen(getActivity(), false);
            // The flag is cleared before drawing, so the next onResume can start another fetch if
            // the record is still null.
            mLoading = false;
            if (mHsaRecord != null) {
                try {
                    setData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            setLocalization();
            // The adapters are notified after setData so they pick up the rows it appended.
            mAdapter1.notifyDataSetChanged();
            mAdapter2.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            // The loading screen is raised before the fetch and removed in onPostExecute, which
            // runs after a failed fetch too because doInBackground catches its exceptions.
            Utils.addLoadingScreen(getActivity(), true);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
