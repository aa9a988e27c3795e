/*
 * Shows the detail view of one explanation of benefits: plan information, payee and payment
 * summary, each as label-value rows in its own list. The payee and claimant name arrive through
 * newInstance, which stores them in fields and also as Gson JSON in the arguments. onCreateView
 * rebuilds them from the arguments only when the payee field is empty. The isEstimate flag, taken
 * from the payee, steers the titles and all three row builders, so it must be set before any of
 * them runs.
 */
package portal.aqua.claims.eob;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;

import portal.aqua.entities.ClaimEOBPayee;
import portal.aqua.entities.ClaimEOBPaymentSummary;
import portal.aqua.entities.ClaimEOBPlanInfo;
import portal.aqua.entities.Pair;
import portal.aqua.portal.App;
import portal.aqua.utils.PairRecycleViewAdapter;
import portal.aqua.utils.dictionary.Loc;

public class ViewEOBInfoFragment extends Fragment {

    private RecyclerView mRecyclerView1;
    private RecyclerView mRecyclerView2;
    private RecyclerView mRecyclerView3;
    private TextView mTitleTx;
    private TextView mTitle2;
    private TextView mTitle3;

    /**
     * Set by newInstance or restored from the JSON argument; all three lists are built from it.
     */
    private ClaimEOBPayee mPayee = null;
    private String mClaimantName;
    /**
     * False until the payee is known. It changes the title texts and which rows are added.
     */
    private boolean isEstimate = false;

    PairRecycleViewAdapter mAdapter1;
    PairRecycleViewAdapter mAdapter2;
    PairRecycleViewAdapter mAdapter3;

    public ViewEOBInfoFragment() {
        // Required empty public constructor
    }

    /**
     * payee must not be null, since isEstimate is read from it here. The values are kept in
     * fields and in the arguments, so that an instance the framework rebuilds with the no-arg
     * constructor gets them back in onCreateView.
     */
    public static ViewEOBInfoFragment newInstance(ClaimEOBPayee payee, String claimantName) {
        ViewEOBInfoFragment fragment = new ViewEOBInfoFragment();

        fragment.mPayee = payee;
        fragment.mClaimantName = claimantName;
        fragment.isEstimate = payee.isEstimate();
        Bundle args = new Bundle();
        args.putString("payee", new Gson().toJson(payee));
        args.putString("claimantName", claimantName);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_section_rows, container, false);

        Bundle args = getArguments();
        // A non-null mPayee means newInstance set it on this same instance, so the arguments are
        // skipped. Otherwise the arguments must hold the payee JSON, since isEstimate is read from
        // the result right away.
        if (mPayee == null && args != null) {
            mPayee = new Gson().fromJson(args.getString("payee"), ClaimEOBPayee.class);
            mClaimantName = args.getString("claimantName");
            isEstimate = mPayee.isEstimate();
        }

        mTitleTx = (TextView) view.findViewById(R.id.titleTx);

        mRecyclerView1 = (RecyclerView) view.findViewById(R.id.recyclerView1);

        mRecyclerView1.setLayoutManager(new LinearLayoutManager(App.getContext()));
        mRecyclerView1.setVisibility(View.VISIBLE);

        mTitle2 = (TextView) view.findViewById(R.id.title2);
        mTitle2.setVisibility(View.VISIBLE);
        mRecyclerView2 = (RecyclerView) view.findViewById(R.id.recyclerView2);

        mRecyclerView2.setLayoutManager(new LinearLayoutManager(App.getContext()));
        mRecyclerView2.setVisibility(View.VISIBLE);

        mTitle3 = (TextView) view.findViewById(R.id.title3);
        mTitle3.setVisibility(View.VISIBLE);
        mRecyclerView3 = (RecyclerView) view.findViewById(R.id.recyclerView3);
        mRecyclerView3.setLayoutManager(new LinearLayoutManager(App.getContext()));
        mRecyclerView3.setVisibility(View.VISIBLE);

        if (isEstimate) {
            mTitleTx.setText(Loc.get("estimateSummary"));
        }
        else {
            mTitleTx.setText(Loc.get("paymentDetails"));
        }

        // mPayee must be non-null here, while a null plan info or payment summary just gives an
        // empty list.
        mAdapter1 = new PairRecycleViewAdapter(view.getContext(), planInfoToPairs(mPayee.getPlanInfo()));
        mRecyclerView1.setAdapter(mAdapter1);
        mAdapter1.notifyDataSetChanged();

        // Estimate screens title the payee section submittedBy and the summary estimateSummary;
        // other screens use payee and paymentSummary.
        String s = "payee";
        if (isEstimate) {
            s = "submittedBy";
        }
        mTitle2.setText(Loc.get(s));
        mAdapter2 = new PairRecycleViewAdapter(view.getContext(), payeeToPairs(mPayee));
        mRecyclerView2.setAdapter(mAdapter2);
        mAdapter2.notifyDataSetChanged();

        s = "paymentSummary";
        if (isEstimate) {
            s = "estimateSummary";
        }
        mTitle3.setText(Loc.get(s));
        mAdapter3 = new PairRecycleViewAdapter(view.getContext(), paymentSummaryToPairs(mPayee.getPaymentSummary()));
        mRecyclerView3.setAdapter(mAdapter3);
        mAdapter3.notifyDataSetChanged();
        return view;
    }

    private ArrayList<Pair> planInfoToPairs(ClaimEOBPlanInfo planInfo) {
        ArrayList<Pair> pairs = new ArrayList<>();

        if (planInfo == null) {
            return pairs;
        }

        pairs.add(new Pair(Loc.get("planNumber"), planInfo.getPlanNumber()));
        pairs.add(new Pair(Loc.get("planName"), planInfo.getPlanName()));
        pairs.add(new Pair(Loc.get("certId"), planInfo.getCertId()));
        pairs.add(new Pair(Loc.get("planHolderName"), planInfo.getPlanHolderName()));
        pairs.add(new Pair(Loc.get("state"), planInfo.getProvince()));
        // The cheque row is left out for estimates, so an estimate shows five rows instead of six.
        if (!isEstimate) {
            pairs.add(new Pair(Loc.get("chequeNumber"), planInfo.getChequeNumber()));
        }

        return pairs;
    }

    private ArrayList<Pair> payeeToPairs(ClaimEOBPayee payee) {
        ArrayList<Pair> pairs = new ArrayList<>();

        if (payee == null) {
            return pairs;
        }

        pairs.add(new Pair(Loc.get("name"), payee.getPayeeName()));
        // getPayeeAddress must not be null. This label comes from Loc.getTextOffline, while the
        // other labels use Loc.get.
        pairs.add(new Pair(Loc.getTextOffline("address"), payee.getPayeeAddress().fullAddress()));
        pairs.add(new Pair(Loc.get("policyNumber"), payee.getPolicy()));
        // For estimates, a claimant row is added with the name given to newInstance, which is
        // empty when no patient was found.
        if (isEstimate) {
            pairs.add(new Pair(Loc.get("claimant"), mClaimantName));
        }

        return pairs;
    }

    private ArrayList<Pair> paymentSummaryToPairs(ClaimEOBPaymentSummary payee) {
        ArrayList<Pair> pairs = new ArrayList<>();

        if (payee == null) {
            return pairs;
        }

        pairs.add(new Pair(Loc.get("dateProcessed"), payee.getChequeDate()));
        // Both branches show the same three amounts, from getTotalClaimed, getAmountNotCovered and
        // getTotalPaid, under estimate or paid labels. With the date row, each branch gives four
        // rows.
        if (isEstimate) {
            pairs.add(new Pair(Loc.get("totalAmountSubmitted"), payee.getTotalClaimed()));
            pairs.add(new Pair(Loc.get("amountNotCovered"), payee.getAmountNotCovered()));
            pairs.add(new Pair(Loc.get("totalAmountApproved"), payee.getTotalPaid()));
        }
        else {
            pairs.add(new Pair(Loc.get("totalClaimed"), payee.getTotalClaimed()));
            pairs.add(new Pair(Loc.get("amountNotCovered"), payee.getAmountNotCovered()));
            pairs.add(new Pair(Loc.get("totalPaid"), payee.getTotalPaid()));
        }

        return pairs;
    }
}
