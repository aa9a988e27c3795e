/*
 * Fragment that shows the explanation of benefits for one claim. onCreate reads the claim and
 * cheque ids from its arguments. onCreateView then inflates a layout with three vertical lists
 * plus title, subtitle and note views, and starts a ClaimAsyncTask given this fragment and the
 * value 1. Its public fields and the static payee and payeeList are read from outside;
 * PayeeActionListener uses claimId, chequeId, context, payee and getPatientName. getPatientName
 * returns the first patient of the first benefit group, or an empty string.
 */
package app.claims;

import app.claims.handler.ReceiptEobAdapter;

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
import portal.aqua.entities.ClaimEOBBenefitGroup;
import portal.aqua.entities.ClaimEOBPatient;
import portal.aqua.entities.ClaimEOBPayee;
import portal.aqua.portal.App;

import adjudication.ClaimAsyncTask;

public class ClaimEobFragment extends Fragment {


    public TextView titleView;
    public RecyclerView benefitsListView;
    public RecyclerView payeesListView;
    public TextView subtitleView;
    public TextView summaryTitle;
    public RecyclerView benefitsList;
    public TextView noteView;
    public TextView noteValueView;

    /**
     * Raw list whose items must be ClaimEOBBenefitGroup instances; getPatientName casts its first
     * element, so any other type throws ClassCastException.
     */
    public ArrayList benefitGroups = null;

	public PairListAdapter infoAdapter = null;
	/**
	 * Static, so every instance of this fragment shares it.
	 */
	public static ArrayList payeeList;
	public String claimId;
	public String chequeId;
    public Context context;
    public ReceiptEobAdapter clickHandler = null;
	/**
	 * Static and shared by all instances; PayeeActionListener reads it through the class, not
	 * through a fragment instance.
	 */
	public static ClaimEOBPayee payee;

public ClaimEobFragment () {
}


	@Override
    public void onCreate (Bundle bundle) {
        super.onCreate(bundle);
        // Arguments are optional; without them both ids stay null, and PayeeActionListener would
        // build the file name "null_null.pdf".
        if (getArguments() != null) {
            claimId = getArguments().getString("CLAIM_ID");
	        chequeId = getArguments().getString("CHEQUE_ID");
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {

            // Kept so PayeeActionListener can cast it to FragmentActivity and reach the support
            // fragment manager.
            context = inflater.getContext();
        View view = inflater.inflate(R.layout.claims_layout_00a6, parent, false);
	    titleView = view.findViewById (R.id.titleTx);
	    subtitleView = view.findViewById (R.id.title1);
        benefitsListView = view.findViewById (R.id.claims_id_04df);
        benefitsListView.setLayoutManager(new LinearLayoutManager(App.instance));
	    benefitsListView.setVisibility(View.VISIBLE);

	    payeesListView = view.findViewById (R.id.claims_id_04e0);
	    payeesListView.setLayoutManager(new LinearLayoutManager(App.instance));
	    payeesListView.setVisibility(View.VISIBLE);

	    // Reassigns the reference taken from title1 above, so subtitleView ends up on
	    // claims_id_05da.
	    subtitleView = view.findViewById (R.id.claims_id_05da);

	    summaryTitle = view.findViewById (R.id.claims_id_05a0);

	    benefitsList = view.findViewById (R.id.claims_id_04e1);
	    benefitsList.setLayoutManager(new LinearLayoutManager(App.instance));
	    benefitsList.setVisibility(View.VISIBLE);

	    noteView = view.findViewById (R.id.claims_id_02c8);
	    noteValueView = view.findViewById (R.id.claims_id_02c9);

            titleView.setText("");

        // Started only after every view field is assigned, since the task is handed this fragment.
        ClaimAsyncTask task = new ClaimAsyncTask (this, 1);
	    task.execute ();

	    return view;
    }

	public String getPatientName () {

		// An empty or null benefitGroups gives "", and so does a first group whose patient list is
		// null or empty.
		if (benefitGroups != null  &&  benefitGroups.size () > 0) {
			ClaimEOBBenefitGroup benefitGroup = (ClaimEOBBenefitGroup)benefitGroups.get (0);

			ArrayList benefitClasses = benefitGroup.getPatients ();
			if (benefitClasses != null && benefitClasses.size () > 0) {
				ClaimEOBPatient benefitClass = (ClaimEOBPatient) benefitClasses.get (0);
				String patientName = benefitClass.getName ();
				return patientName;
			}
		}
		return "";
	}
}
