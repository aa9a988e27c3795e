/*
 * Shows the user's wellness account: current balance, plan year, and lists of deposit rows and
 * withdrawal rows. On a resume with no record held, LongOperation fetches it in the background.
 * Its onPostExecute fills the row lists through setData, then setLocalization shows either the
 * balance sections or a not-available title. The two row lists are shared by reference with the
 * adapters built in onCreateView, so they are filled first and the adapters notified afterwards.
 * mLoading stops a resume during a fetch from starting a second fetch or drawing the screen early.
 */
package portal.aqua.claims.wellnessBank;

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

import portal.aqua.claims.hsaBank.ECarryForwardType;
import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Pair;
import portal.aqua.entities.WellnessRecord;
import portal.aqua.portal.App;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class MyWellnessFragment extends Fragment {

	private ScrollView wrapperLayout;
	private LinearLayout wellnessRecordList;

	private LinearLayout topLayout;
	private LinearLayout bottomLayout;
	private TextView mTitleTx, mSubTitleTx, mSubTitleTx2, mPlanYearTx;


	/**
	 * Handed by reference to the adapters in onCreateView. setData only appends to them. It runs
	 * only after a fetch, and a fetch only starts while no record is held, so the rows are built
	 * at most once per fragment instance.
	 */
	private LinkedList <Pair> mDeposits = new LinkedList <> ();
	private LinkedList <Pair> mWithdraws = new LinkedList <> ();

	private MyWellnessGenericRecyclerViewAdapter mAdapter1, mAdapter2;
	private RecyclerView mRecyclerView1, mRecyclerView2;

	private WellnessRecord mWellnessRecord;
	/**
	 * True from the start of a fetch until its onPostExecute, whether or not the fetch succeeded.
	 */
	private boolean mLoading;

	private void setLocalization() {

		mTitleTx.setText(Loc.get("wellnessBalanceBlurb"));

		if (mWellnessRecord != null) {
			// A record fetched on a later resume replaces the not-available state of an earlier one.
			topLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			wellnessRecordList.removeAllViews();
			mSubTitleTx.setText(Utils.getFormattedHsaWellnessValue("currentBalance", mWellnessRecord));

			// A negative unformatted balance, for example -25.0, turns the balance text red.
			if (Utils.getUnformattedHsaWellnessValue("currentBalance", mWellnessRecord) < 0) {
				mSubTitleTx.setTextColor(getResources().getColor(R.color.red));
			}

			// "[placeholder]" does not occur inside "[placeholder1]", so replacing it first leaves
			// the end-date marker intact. A record without its plan year leaves the line empty.
			if (mWellnessRecord.getPeriodStartDate() != null && mWellnessRecord.getPeriodEndDate() != null) {
				mPlanYearTx.setText(Loc.get("wellnessPlanYearBlurb").replace("[placeholder]", mWellnessRecord.getPeriodStartDate()).replace("[placeholder1]", mWellnessRecord.getPeriodEndDate()));
			}
		}


		else {
			topLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			// Each resume fetches again while no record is held, so the title of an earlier fetch
			// is cleared first.
			wellnessRecordList.removeAllViews();
			Utils.addTitleToLayout(Loc.get("wellnessNotAvailable"), wellnessRecordList);
		}

		wrapperLayout.setVisibility(View.VISIBLE);



	}

	@Override
	public void onResume() {
		super.onResume();

		// With no record and no fetch running, a fetch starts. With a record, the screen is
		// redrawn. While a fetch runs, nothing happens, because onPostExecute draws the screen.
		if (mWellnessRecord == null && !mLoading) {
			mLoading = true;
			new LongOperation().execute();
		} else if (!mLoading) {
			setLocalization();
		}


	}


	@Override
	public View onCreateView(
			final LayoutInflater inflater,
			final ViewGroup container,
			final Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.fragment_wellness, container, false);

		wrapperLayout = view.findViewById(R.id.wrapperLayout);
		// Hidden until setLocalization makes it visible, so the empty layout is not seen during
		// the fetch.
		wrapperLayout.setVisibility(View.GONE);

		wellnessRecordList = view.findViewById(R.id.wellness_record_list);
		topLayout = view.findViewById(R.id.topLayout);
		bottomLayout = view.findViewById(R.id.bottomLayout);

		mTitleTx = view.findViewById(R.id.titleTx);
		mSubTitleTx = view.findViewById(R.id.subtitleTx);
		mSubTitleTx2 = view.findViewById(R.id.subtitleTx2);
		mPlanYearTx = view.findViewById(R.id.planYearTx);

		mRecyclerView1 = view.findViewById(R.id.deposit);
		mRecyclerView2 = view.findViewById(R.id.withdrawals);
		mRecyclerView1.setLayoutManager(new LinearLayoutManager(App.getContext()));
		mRecyclerView2.setLayoutManager(new LinearLayoutManager(App.getContext()));
		// The adapters wrap the same list objects that setData later fills. A view rebuilt on
		// return keeps showing the rows already built.
		mAdapter1 = new MyWellnessGenericRecyclerViewAdapter(getContext(), mDeposits);
		mAdapter2 = new MyWellnessGenericRecyclerViewAdapter(getContext(), mWithdraws);
		mRecyclerView1.setAdapter(mAdapter1);
		mRecyclerView2.setAdapter(mAdapter2);
		return view;
	}


	private void createPopUp(String tooltipText) {

		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getContext());

		dlgAlert.setCancelable(true);
		dlgAlert.setMessage(tooltipText);
		dlgAlert.setPositiveButton(Loc.get("ok"), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = dlgAlert.create();
		alertDialog.show();



	}

	/**
	 * Requires a non-null record with a carry-forward. Deposits get a heading, the rows for the
	 * matching carry-forward type and a total. For NO_CARRY_FWD with a grace period end date that
	 * is 5 rows, and 4 rows without the date. An unmatched type gives only the heading and the
	 * total.
	 */
	private void setData() {

		String cfType = mWellnessRecord.getCarryForward().getId();

		mDeposits.add(new Pair(Loc.get("wellnessDepositsTitle"), ""));

		String forfeitBalance = Utils.getFormattedHsaWellnessValue("forfeit", mWellnessRecord);
        String forfeitDate = mWellnessRecord.getGracePeriodEndDate();
        // An empty string stands in for a missing date, because String.replace throws on a null
        // replacement.
        String forfeitDateText = forfeitDate == null ? "" : forfeitDate;
		// With the tooltip icon shown, the balance text aligns to the end. Otherwise it is centred
		// and the icon is hidden.
		if (showWellnessTooltip()) {
			mSubTitleTx.setGravity(Gravity.END);
			String tooltipText = Loc.get("wellnessBalanceTooltip").replace("[placeholder]", forfeitBalance).replace("[placeholder1]", forfeitDateText);

			FontManager.setAwesomeIcons(mSubTitleTx2, App.getContext(), "fonts/fontawesome.ttf");
			mSubTitleTx2.setText(App.getContext().getString(R.string.fa_info_circle));
			mSubTitleTx2.setTypeface(mSubTitleTx2.getTypeface(), Typeface.BOLD);

			mSubTitleTx2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					createPopUp(tooltipText);
				}
			});

			mSubTitleTx2.setVisibility(View.VISIBLE);

		}

		else {
			mSubTitleTx.setGravity(Gravity.CENTER);
			mSubTitleTx2.setVisibility(View.GONE);
		}

		// Each type string is compared ignoring case. The write-off row appears only when a grace
		// period end date exists.
		if (cfType.equalsIgnoreCase(ECarryForwardType.NO_CARRY_FWD.carryForwardType())) {

			mDeposits.add(new Pair(Loc.get("wellnessUiliAmtDepositedLabel"), Utils.getFormattedHsaWellnessValue("totalYear", mWellnessRecord), Loc.get("wellnessUiliAmtDepositedTooltip")));


			mDeposits.add(new Pair(Loc.get("wellnessUiliUnusedBalanceLabel"), Utils.getFormattedHsaWellnessValue("carryover", mWellnessRecord), Loc.get("wellnessUiliUnusedBalanceTooltip").replace("[placeholder]", forfeitDateText)));

			if (forfeitDate != null) {
				mDeposits.add(new Pair(Loc.get("wellnessUiliWriteoffLabel"), Utils.getFormattedHsaWellnessValue("forfeit", mWellnessRecord), Loc.get("wellnessUiliWriteoffTooltip").replace("[placeholder]", forfeitDate)));
			}

		}


		if (cfType.equalsIgnoreCase(ECarryForwardType.EXPENSE.carryForwardType())) {

			mDeposits.add(new Pair(Loc.get("wellnessCfeAmtDepositedLabel"), Utils.getFormattedHsaWellnessValue("totalYear", mWellnessRecord), Loc.get("wellnessCfeAmtDepositedTooltip")));
			mDeposits.add(new Pair(Loc.get("wellnessCfeUnusedBalanceLabel"), Utils.getFormattedHsaWellnessValue("carryover", mWellnessRecord), Loc.get("wellnessCfeUnusedBalanceTooltip").replace("[placeholder]", forfeitDateText)));

			if (forfeitDate != null) {
				mDeposits.add(new Pair(Loc.get("wellnessCfeWriteoffLabel"), Utils.getFormattedHsaWellnessValue("forfeit", mWellnessRecord), Loc.get("wellnessCfeWriteoffTooltip").replace("[placeholder]", forfeitDate)));

			}

		}

		if (cfType.equalsIgnoreCase(ECarryForwardType.BALANCE.carryForwardType())) {
			mDeposits.add(new Pair(Loc.get("wellnessCfbAmtDepositedLabel"), Utils.getFormattedHsaWellnessValue("totalYear", mWellnessRecord), Loc.get("wellnessCfbAmtDepositedTooltip")));
			// Unlike the other two types, the BALANCE unused-balance tooltip takes no date.
			mDeposits.add(new Pair(Loc.get("wellnessCfbUnusedBalanceLabel"), Utils.getFormattedHsaWellnessValue("carryover", mWellnessRecord), Loc.get("wellnessCfbUnusedBalanceTooltip")));


			if (forfeitDate != null) {

				mDeposits.add(new Pair(Loc.get("wellnessCfbWriteoffLabel"), Utils.getFormattedHsaWellnessValue("forfeit", mWellnessRecord), Loc.get("wellnessCfbWriteoffTooltip").replace("[placeholder]", forfeitDate)));
			}

		}

		mDeposits.add(new Pair(Loc.get("wellnessTotalDeposits"), Utils.getFormattedHsaWellnessValue("total", mWellnessRecord), null));


		mWithdraws.add(new Pair(null, null));


		// The third value of each row is its tooltip text. The total-deposits row has none.
		mWithdraws.add(new Pair(Loc.get("wellnessClaimsPaidBlurb"), Utils.getFormattedHsaWellnessValue("currentPaid", mWellnessRecord), Loc.get("wellnessClaimsPaidTooltip")));



    }

	/**
	 * True only when the forfeit amount is above zero and the record has no forfeit date. For
	 * example, 120.0 with no date gives true, and 120.0 with a date gives false. A null amount
	 * counts as 0.0, so it gives false.
	 */
	public boolean showWellnessTooltip() {
		Double forfeitValue = Utils.getUnformattedHsaWellnessValue("forfeit", mWellnessRecord);
		String forfeitDate = mWellnessRecord.getForfeitDate();

		forfeitValue = (forfeitValue != null) ? forfeitValue : 0.0;

		if (forfeitValue > 0) {

			if (forfeitDate != null) {
				return false;
			}
			else {
				return true;
			}

		}
		else {
			return false;
		}
	}

	/**
	 * Fetches the record off the main thread; onPostExecute fills the rows. Any exception is
	 * printed, and onPostExecute still runs, showing the not-available state if no record was set.
	 */
	class LongOperation extends AsyncTask <String, Void, String> {

		@Override
		protected String doInBackground(String... params) {


			try {

				ContentManager manager = new ContentManager();
				// Written on the background thread and read in onPostExecute on the main thread. A
				// failed fetch leaves it null, so the next resume tries again.
				mWellnessRecord = manager.getWellness(PersistenceHelper.userInfo.getEeClId());

			} catch (Exception e) {
				e.printStackTrace();
			}

			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {

			// The loading screen is removed and mLoading reset before the isAdded check, so
			// neither stays set after the user has left.
			Utils.addLoadingScreen(getActivity(), false);
			mLoading = false;
			// The screen was left while loading; opening it again makes a new one that loads anew.
			if (!isAdded()) return;
			if (mWellnessRecord != null) {
				// A failure inside setData is only printed, so setLocalization still runs. Rows
				// appended before the failure remain in the lists.
				try {
					setData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			setLocalization();
			mAdapter1.notifyDataSetChanged();
			mAdapter2.notifyDataSetChanged();

		}

		@Override
		protected void onPreExecute() {

			Utils.addLoadingScreen(getActivity(), true);

		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
}
