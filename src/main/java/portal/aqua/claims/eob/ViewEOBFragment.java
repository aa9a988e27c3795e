/*
 * Shows the explanation of benefits for one claim and cheque. onCreateView binds the titles and
 * three lists, then starts LongOperation, which fetches the payee, benefit groups and notes off
 * the main thread. Its onPostExecute removes the loading screen and calls display, which fills the
 * lists. The claim and cheque ids travel from newInstance through the argument bundle to onCreate,
 * and every later fetch uses them, the PDF download included. sPayee and sNotes are static, so
 * they hold the last loaded claim across instances, and sPayee is what changeFragmentToPayeeInfo
 * hands to the detail screen.
 */
package portal.aqua.claims.eob;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.ClaimEOBBenefitGroup;
import portal.aqua.entities.ClaimEOBPatient;
import portal.aqua.entities.ClaimEOBPayee;
import portal.aqua.entities.NoteMessage;
import portal.aqua.entities.Pair;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.PDFManagerAsyncTask;
import portal.aqua.utils.PairRecycleViewAdapter;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class ViewEOBFragment extends Fragment {
    private static final String ARG_CLAIM_ID = "CLAIM_ID";
    private static final String ARG_CHEQUE_ID = "CHEQUE_ID";

    private String mClaimId;
    private String mChequeId;

    private Context mContext;

    private TextView mTitle1;
    private TextView mTitle2;
    private TextView mTitle3;

    private RecyclerView mRecyclerView1;
    private RecyclerView mRecyclerView2;
    private RecyclerView mRecyclerView3;

    /**
     * Benefit groups of the claim, null until the background fetch succeeds. display hands it to
     * EOBBenefitRecycleViewAdapter, and claimantNameFromBenefits reads the first patient of the
     * first group from it.
     */
    ArrayList<ClaimEOBBenefitGroup> mBenefits = null;
    PairRecycleViewAdapter mPayeeAdapter = null;
    EOBBenefitRecycleViewAdapter mBenefitsAdapter = null;

    /**
     * Static, so shared by every instance and kept after this one is gone; doInBackground
     * overwrites both on each load.
     */
    public static ArrayList<NoteMessage> sNotes;
    public static ClaimEOBPayee sPayee;

    public ViewEOBFragment() {
        // Required empty public constructor
    }

    /**
     * The ids go into the argument bundle, not only into fields, so onCreate can read them again
     * when the framework rebuilds the fragment with the no-arg constructor.
     */
    public static ViewEOBFragment newInstance(String claimId, String chequeId) {
        ViewEOBFragment fragment = new ViewEOBFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CLAIM_ID, claimId);
        args.putString(ARG_CHEQUE_ID, chequeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments both ids stay null and are passed on as null to every content call.
        if (getArguments() != null) {
            mClaimId = getArguments().getString(ARG_CLAIM_ID);
            mChequeId = getArguments().getString(ARG_CHEQUE_ID);
        }
    }

    TextView mTitleTx, mFootnote1, mFootnote2;
    TextView mSubtitle3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = inflater.getContext();

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_section_rows, container, false);

        mTitleTx = view.findViewById(R.id.titleTx);

        mTitle1 = view.findViewById(R.id.title1);
        mRecyclerView1 = view.findViewById(R.id.recyclerView1);

        mRecyclerView1.setLayoutManager(new LinearLayoutManager(App.getContext()));
        mRecyclerView1.setVisibility(View.VISIBLE);

        mRecyclerView2 = view.findViewById(R.id.recyclerView2);

        mRecyclerView2.setLayoutManager(new LinearLayoutManager(App.getContext()));
        mRecyclerView2.setVisibility(View.VISIBLE);

        mTitle3 = view.findViewById(R.id.title3);
        mSubtitle3 = view.findViewById(R.id.subtitle3);

        mRecyclerView3 = view.findViewById(R.id.recyclerView3);
        mRecyclerView3.setLayoutManager(new LinearLayoutManager(App.getContext()));
        mRecyclerView3.setVisibility(View.VISIBLE);

        mFootnote1 = view.findViewById(R.id.footnote1);
        mFootnote2 = view.findViewById(R.id.footnote2);

        // Cleared so no heading shows while loading; display later sets the claimEstimate or
        // claimResults text.
        mTitleTx.setText("");

        // Started only after every view above is assigned, because onPostExecute calls display,
        // which writes to them.
        new LongOperation().execute();

        return view;
    }

    class LongOperation extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            ContentManager cm = new ContentManager();
            String emp_id = PersistenceHelper.userInfo.getEeClId();
            // Reset first so that a failed payee fetch leaves null, and display then shows nothing
            // rather than the payee of an earlier claim.
            sPayee = null;
            // The three calls share one try. If the payee call throws, benefits and notes are not
            // fetched. If a later call throws, sPayee keeps its new value while the remaining
            // fields keep what they held before.
            try {
                sPayee = cm.getClaimsEOBPayee(emp_id, mClaimId, mChequeId);
                mBenefits = cm.getClaimEOBBenefits(emp_id, mClaimId, mChequeId);
                sNotes = cm.getClaimEOBNotes(emp_id, mClaimId, mChequeId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // onPostExecute ignores this result, so display runs whether or not the fetches
            // succeeded.
            return "Executed";
        }

        @Override
        protected void onPreExecute() {
            // The loading overlay is shown on the main thread before the background work starts
            // and is removed in onPostExecute.
            Utils.addLoadingScreen(getActivity(), true);
        }

        @Override
        protected void onPostExecute(String result) {
            Utils.addLoadingScreen(getActivity(), false);
            display();
        }
    }

    void display() {
        FragmentActivity activity = getActivity();

        // the payee could not be loaded, nothing to show
        if (sPayee == null) {
            return;
        }

        // This flag picks estimate or paid-claim wording for the heading, subtitle, payee rows,
        // benefit adapter and footnotes.
        boolean isEstimate = sPayee.isEstimate();

        mRecyclerView1.setVisibility(View.VISIBLE);

        // The first list holds a single row whose tap downloads the PDF for the current claim and
        // cheque ids.
        PairRecycleViewAdapter adapter = new PairRecycleViewAdapter(activity, chequePdfButtonPairs());

        mRecyclerView1.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        if (isEstimate) {
            mTitleTx.setText(Loc.get("claimEstimate"));
        } else {
            mTitleTx.setText(Loc.get("claimResults"));
        }

        mTitle3.setVisibility(View.VISIBLE);
        mTitle3.setText(Loc.get("explainationOfBenefits"));
        mSubtitle3.setVisibility(View.VISIBLE);
        if (isEstimate) {
            mSubtitle3.setText(Loc.get("explainationOfBenefitsEstimate"));
        } else {
            mSubtitle3.setText(Loc.get("explainationOfBenefitsBlurb"));
        }

        mRecyclerView2.setVisibility(View.VISIBLE);
        mPayeeAdapter = new PairRecycleViewAdapter(activity, payeeToPairs(sPayee));
        mRecyclerView2.setAdapter(mPayeeAdapter);
        mPayeeAdapter.notifyDataSetChanged();

        mRecyclerView3.setVisibility(View.VISIBLE);
        mBenefitsAdapter = new EOBBenefitRecycleViewAdapter(activity, mBenefits, isEstimate);
        mRecyclerView3.setAdapter(mBenefitsAdapter);
        mBenefitsAdapter.notifyDataSetChanged();
        // Footnotes appear only for estimates. When paid to the employee, both blurbs show with
        // the not-sent one first; otherwise only the in-effect blurb shows, in the first slot.
        if (isEstimate) {
            mFootnote1.setVisibility(View.VISIBLE);
            // two conditions or different texts - whether checque will be sent or not
            if (sPayee.getIsPaidToEmployee()) {
                mFootnote1.setText(Loc.get("estimateNotSentBlurb"));
                mFootnote2.setVisibility(View.VISIBLE);
                mFootnote2.setText(Loc.get("estimateInEffectBlurb"));
            } else {
                mFootnote1.setText(Loc.get("estimateInEffectBlurb"));
            }
        }
    }

    public void showPDF(String claimId, String chequeId) {
        // For example, claim 123 and cheque 45 give the name 123_45.pdf.
        String fleName = claimId + "_" + chequeId + ".pdf";
        MainActivity activity = MainActivity.instance;

        // The body is supplied through this callback, so the download request runs only when the
        // task asks for it, with the user id read at that moment.
        PDFManagerAsyncTask pdfTask = new PDFManagerAsyncTask(activity, new PDFManagerAsyncTask.ResponseBodyInterface() {

            @Override
            public ResponseBody responseBody() throws IOException {
                ContentManager cm = new ContentManager();
                return cm.getFileResponceBodyForEOBpdf(PersistenceHelper.userInfo.getEeClId(), claimId, chequeId);
            }
        });

        // If MainActivity.instance is null, nothing is saved and no message is shown.
        if (activity != null) {
            activity.savePDFToStorageIntent(fleName, pdfTask);
        }
    }

    ArrayList<Pair> chequePdfButtonPairs() {
        ArrayList<Pair> pairs = new ArrayList<>();
        Pair pair = new Pair(Loc.get("downloadPDF"), "");

        pair.setOnClick(view -> showPDF(mClaimId, mChequeId));

        pairs.add(pair);

        return pairs;
    }

    /**
     * For an estimate this yields three rows: claimant, total amount approved, and a link to the
     * estimate summary. Otherwise it yields two rows: the localized cheque number label followed
     * by a space and the number, then a link to the payment details. The non-estimate path needs
     * getPlanInfo to be non-null.
     */
    ArrayList<Pair> payeeToPairs(ClaimEOBPayee payee) {
        ArrayList<Pair> pairs = new ArrayList<>();
        String label;
        if (payee.isEstimate()) {
            pairs.add(new Pair(Loc.get("claimant"), claimantNameFromBenefits()));
            label = Loc.get("totalAmountApproved");
        } else {
            label = Loc.get("chequeNumber") + " " + payee.getPlanInfo().getChequeNumber();
        }

        String value = "";

        // A missing payment summary leaves the amount empty instead of failing.
        if (payee.getPaymentSummary() != null) {
            value = payee.getPaymentSummary().getTotalPaid();
        }

        pairs.add(new Pair(label, value));

        String name = "paymentDetails";
        if (payee.isEstimate()) {
            name = "estimateSummary";
        }
        Pair pair = new Pair(Loc.get(name), "");
        pair.setOnClick(view -> changeFragmentToPayeeInfo());
        pairs.add(pair);

        return pairs;
    }

    /**
     * Returns the name of the first patient of the first benefit group, or an empty string when
     * either list is null or empty.
     */
    public String claimantNameFromBenefits() {
        if (mBenefits != null && mBenefits.size() > 0) {
            ArrayList<ClaimEOBPatient> patients = mBenefits.get(0).getPatients();
            if (patients != null && patients.size() > 0) {
                return patients.get(0).getName();
            }
        }
        return "";
    }

    public void changeFragmentToPayeeInfo() {
        // Passes the static sPayee, so display must already have run with a loaded payee, because
        // newInstance reads isEstimate from it.
        ViewEOBInfoFragment fragment = ViewEOBInfoFragment.newInstance(sPayee, claimantNameFromBenefits());
        if (fragment == null) {
            return;
        }
        // mContext came from the inflater in onCreateView; the cast to FragmentActivity reaches
        // the support fragment manager.
        FragmentActivity activity = ((FragmentActivity) mContext);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_frame, fragment);
        // Adding to the back stack lets the back button return to this screen instead of leaving
        // it.
        ft.addToBackStack("x");
        ft.commit();
    }
}
