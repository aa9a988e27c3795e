/*
 * Fragment that renders a payee's plan information, payee details and payment summary as three
 * label/value lists, in either estimate or payment wording. The caller must set payee, and
 * optionally claimant and estimate, before the view is created, because onCreateView dereferences
 * payee directly. For each section it builds a list of Pair entries with labels from Strings and
 * gives it to a new PairListAdapter. Optional amounts are added only when present. An overpayment
 * message, if any, is shown in the note view.
 */
package app.claims;

import app.providers.PairListAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import portal.aqua.portal.R;
import portal.aqua.entities.ClaimEOBPayee;
import portal.aqua.entities.ClaimEOBPaymentSummary;
import portal.aqua.entities.ClaimEOBPlanInfo;
import portal.aqua.entities.Pair;
import portal.aqua.portal.App;

import app.strings.Strings;

public class ClaimEobSummaryFragment extends Fragment {

 public TextView headerTitle;
    public RecyclerView planList;
    public PairListAdapter planAdapter;

	public TextView payeeTitle;
	public RecyclerView payeeListView;
	public PairListAdapter payeeAdapter;
	public TextView overpaymentView;

	public TextView summaryTitle;
	public RecyclerView summaryList;
	public PairListAdapter summaryAdapter;

	/**
	 * Must be assigned before onCreateView runs, because getPlanInfo, getPaymentSummary and
	 * getOverpaymentAmountMessage are called on it without a null check.
	 */
	public ClaimEOBPayee payee = null;
	/**
	 * Shown only in estimate mode, as the last row of the payee list.
	 */
	public String claimant;
	/**
	 * True gives estimate headings and labels and drops the cheque number row; false gives payment
	 * wording.
	 */
	public boolean estimate = false;


    public ClaimEobSummaryFragment () {
    }


    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
	    // Same layout and view ids as ClaimEobFragment; here the three RecyclerViews hold the
	    // plan, payee and summary rows.
	    View view = inflater.inflate(R.layout.claims_layout_00a6, parent, false);
	    headerTitle = view.findViewById (R.id.titleTx);
	    planList = view.findViewById (R.id.claims_id_04df);
	    planList.setLayoutManager(new LinearLayoutManager(App.instance));
	    planList.setVisibility(View.VISIBLE);

	    // title2 is shown explicitly and later set to the payee or submitter heading.
	    payeeTitle = view.findViewById (R.id.title2);
	    payeeTitle.setVisibility(View.VISIBLE);
	    payeeListView = view.findViewById (R.id.claims_id_04e0);
	    payeeListView.setLayoutManager(new LinearLayoutManager(App.instance));
	    payeeListView.setVisibility(View.VISIBLE);

	    summaryTitle = view.findViewById (R.id.claims_id_05da);
	    summaryTitle.setVisibility (View.VISIBLE);
	    summaryList = view.findViewById (R.id.claims_id_04e1);
	    summaryList.setLayoutManager(new LinearLayoutManager(App.instance));
	    summaryList.setVisibility(View.VISIBLE);

	    if (estimate) {
		    headerTitle.setText (Strings.get ("estimateSummary"));
	    } else {
		    headerTitle.setText (Strings.get ("paymentDetails"));
	    }

	    // setup plan
	    Context context = view.getContext ();
	    ClaimEOBPlanInfo planInfo = payee.getPlanInfo ();
	    ArrayList<Pair> dataList = new ArrayList<Pair> ();
	    // Without plan info the list stays empty and no rows appear. With it, payment mode gives
	    // six rows and estimate mode gives five, since the cheque number is skipped.
	    if (planInfo != null) {
		    dataList.add (new Pair (Strings.get ("planNumber"), planInfo.getPlanNumber ()));
		    dataList.add (new Pair (Strings.get ("planName"), planInfo.getPlanName ()));
		    dataList.add (new Pair (Strings.get ("certId"), planInfo.getCertId ()));
		    dataList.add (new Pair (Strings.get ("planHolderName"), planInfo.getPlanHolderName ()));
		    dataList.add (new Pair (Strings.get ("state"), planInfo.getProvince ()));
		    if (!estimate) {
			    dataList.add (new Pair (Strings.get ("chequeNumber"), planInfo.getChequeNumber ()));
		    }
	    }
	    // Each section gets a fresh adapter; notifyDataSetChanged follows setAdapter so the list
	    // redraws with the rows just built.
	    planAdapter = new PairListAdapter (context, dataList, 1);
	    planList.setAdapter (planAdapter);
	    planAdapter.notifyDataSetChanged ();

	    // setup payee
	    String title = estimate ? "submittedBy" : "payee";
	    payeeTitle.setText (Strings.get (title));
	    context = view.getContext ();
	    ClaimEOBPayee payeeData = payee;
	    dataList = new ArrayList<Pair> ();
	    // payee was already dereferenced for plan info, so this branch is always taken once
	    // execution reaches it.
	    if (payeeData != null) {
		    dataList.add (new Pair (Strings.get ("name"), payeeData.getPayeeName ()));
				// getPayeeAddress is used without a check, so the payee must carry an address. Its
				// label comes from Strings.getLabel, not Strings.get.
				dataList.add (new Pair (Strings.getLabel ("address"), payeeData.getPayeeAddress ().fullAddress ()));
		    dataList.add (new Pair (Strings.get ("policyNumber"), payeeData.getPolicy ()));
		    if (estimate) {
			    dataList.add (new Pair (Strings.get ("claimant"), claimant));
		    }
	    }
		  payeeAdapter = new PairListAdapter (context, dataList, 1);
	    payeeListView.setAdapter (payeeAdapter);
	    payeeAdapter.notifyDataSetChanged ();

	    // setup summary
	    title = estimate ? "estimateSummary" : "paymentSummary";
	    summaryTitle.setText (Strings.get (title));
	    context = view.getContext ();
	    ClaimEOBPaymentSummary summaryData = payee.getPaymentSummary ();
	    dataList = new ArrayList<Pair> ();
	    // The processed date always comes first. Then come the claimed and not-covered amounts,
	    // then fee, garnishment and owing rows when non-null and non-empty, and the paid total
	    // last.
	    if (summaryData != null) {
		    dataList.add (new Pair (Strings.get ("dateProcessed"), summaryData.getChequeDate ()));

		    // Both branches add the same fields in the same order. Only the first and last amount
		    // labels differ: submitted and approved here, claimed and paid below. A summary with
		    // no fee, garnishment or overpayment yields four rows.
		    if (estimate) {
			    dataList.add (new Pair (Strings.get ("totalAmountSubmitted"), summaryData.getTotalClaimed ()));
			    dataList.add (new Pair (Strings.get ("amountNotCovered"), summaryData.getAmountNotCovered ()));
			    // An empty string counts the same as null, so a blank fee adds no row.
			    if (summaryData.getChequeFeeAmount () != null && !summaryData.getChequeFeeAmount ().isEmpty ()) {
				    dataList.add (new Pair (Strings.get ("chequeFee"), summaryData.getChequeFeeAmount ()));
			    }
			    if (summaryData.getGarnishmentAmounts () != null && !summaryData.getGarnishmentAmounts ().isEmpty ()) {
				    dataList.add (new Pair (Strings.get ("garnishment"), summaryData.getGarnishmentAmounts ()));
			    }
			    if (summaryData.getOverpaymentAmount () != null && !summaryData.getOverpaymentAmount ().isEmpty ()) {
				    dataList.add (new Pair (Strings.get ("amountOwing"), summaryData.getOverpaymentAmount ()));
			    }
			    dataList.add (new Pair (Strings.get ("totalAmountApproved"), summaryData.getTotalPaid ()));
		    } else {
			    dataList.add (new Pair (Strings.get ("totalClaimed"), summaryData.getTotalClaimed ()));
			    dataList.add (new Pair (Strings.get ("amountNotCovered"), summaryData.getAmountNotCovered ()));
			    if (summaryData.getChequeFeeAmount () != null && !summaryData.getChequeFeeAmount ().isEmpty ()) {
				    dataList.add (new Pair (Strings.get ("chequeFee"), summaryData.getChequeFeeAmount ()));
			    }
			    if (summaryData.getGarnishmentAmounts () != null && !summaryData.getGarnishmentAmounts ().isEmpty ()) {
				    dataList.add (new Pair (Strings.get ("garnishment"), summaryData.getGarnishmentAmounts ()));
			    }
			    if (summaryData.getOverpaymentAmount () != null && !summaryData.getOverpaymentAmount ().isEmpty ()) {
				    dataList.add (new Pair (Strings.get ("amountOwing"), summaryData.getOverpaymentAmount ()));
			    }
			    dataList.add (new Pair (Strings.get ("totalPaid"), summaryData.getTotalPaid ()));
		    }
	    }
	    summaryAdapter = new PairListAdapter (context, dataList, 1);
	    summaryList.setAdapter (summaryAdapter);
	    summaryAdapter.notifyDataSetChanged ();

	        // Reuses the note view from the shared layout; it keeps the layout's default
	        // visibility unless a message exists.
	        overpaymentView = view.findViewById (R.id.claims_id_02c8);
	    // A null or empty message leaves the view untouched; otherwise it is made visible and
	    // filled with the text.
	    if (payee.getOverpaymentAmountMessage () != null  &&  !payee.getOverpaymentAmountMessage ().isEmpty ()) {
		overpaymentView.setVisibility(View.VISIBLE);
		    overpaymentView.setText (payee.getOverpaymentAmountMessage ());

	    }
	    return view;
    }
}
