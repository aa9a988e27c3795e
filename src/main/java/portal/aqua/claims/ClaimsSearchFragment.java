/*
 * Searches a user's claims by claim number or cheque number and lists the matches. onCreate reads
 * whichever of the two ids the arguments contain. onCreateView reuses the claim-summary layout
 * with the balance row hidden, and each onResume starts a background search whose result replaces
 * the list adapter. The loading screen is shown before the request and removed after it, even when
 * the search fails. Done, and a back-key release unless switched off, both leave through the same
 * exit call.
 */
package portal.aqua.claims;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;

import portal.aqua.claims.history.GenericRecyclerViewAdapter;
import portal.aqua.claims.history.response.HistoryClaimResponse;
import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.ClaimHistoryEntry;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class ClaimsSearchFragment  extends Fragment {

    private TextView mTitleText;
    private TextView mDoneText;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private GenericRecyclerViewAdapter mAdapter;
    private ArrayList<ClaimHistoryEntry> mData;
    /**
     * Checked only in onCreateView, so it must be set to false before the view is created to skip
     * the back-key handling.
     */
    public Boolean addBackButtonBehaviour = true;

    private String mClaimId = null;
    private String mChequeId = null;

    private LongOperation mLongOperation = new LongOperation();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bund = this.getArguments();

        // Either key may be missing; its id then stays null and is still passed to the search as
        // null.
        if(bund.containsKey("claim_id")) {
            mClaimId = bund.getString("claim_id");
        }
        if(bund.containsKey("cheque_id")) {
            mChequeId = bund.getString("cheque_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Same layout as the claim summary; only the title differs.
        View layout = inflater.inflate(R.layout.fragment_claim_summary, container, false);

        mRecyclerView = layout.findViewById(R.id.claimSummaryRecyclerView);

        mTitleText = layout.findViewById(R.id.title_text);
        mDoneText = layout.findViewById(R.id.done_text);

        LinearLayout hsaWellnessLayout = layout.findViewById(R.id.hsaWellnessBalanceLayout);
        hsaWellnessLayout.setVisibility(View.GONE);

        mTitleText.setText(Loc.get("claimsHistory"));

        mDoneText.setText(Loc.get("done"));

        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mDoneText.setOnClickListener(view1->Utils.exitNoMessage(getActivity(), 2));

        if(addBackButtonBehaviour) {
            addBackButtonSupport(layout);
        }

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new task is built on every resume because an AsyncTask runs only once; returning to
        // the screen repeats the search.
        mLongOperation = new ClaimsSearchFragment.LongOperation();

        // Arguments are positional: 0 is eeClId, 1 the claim id, 2 the cheque id, matching how
        // doInBackground reads them.
        mLongOperation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, PersistenceHelper.userInfo.getEeClId(), mClaimId, mChequeId);
    }

    private void addBackButtonSupport(View view)
    {
        // The root view needs focus to receive the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> {
            if( keyCode == KeyEvent.KEYCODE_BACK )
            {
                // Only the key release exits and is consumed, so a press and its release don't
                // exit twice.
                if(event.getAction() == KeyEvent.ACTION_UP ) {
                        Utils.exitNoMessage(getActivity(),2);
                    return true;
                }
            }
            return false;
        } );
    }

    /**
     * Unlike the summary screen's task, the result travels as the return value instead of through
     * a field.
     */
    private class LongOperation extends AsyncTask<String, Void, HistoryClaimResponse> {

        @Override
        protected HistoryClaimResponse doInBackground(String... params) {

            HistoryClaimResponse response = null;
            try {

                String eeClId = params[0];
                String claimNumber = params[1];
                String chequeNumber = params[2];

                ContentManager contentManager = new ContentManager();
                response = contentManager.getClaimsSearch(eeClId, claimNumber, chequeNumber);

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception yields null, which onPostExecute treats as no result.
                response = null;
            }

            return response;
        }

        @Override
        protected void onPostExecute(HistoryClaimResponse response) {

            // With no response, the previous list stays in place.
            if(response != null){

                mData = new ArrayList<>();

                // Entries are copied into a fresh list that backs a new adapter.
                for (ClaimHistoryEntry cl : response.getCollection()) {
                    mData.add(cl);
                }

                mAdapter = new GenericRecyclerViewAdapter(getContext(), mData, getActivity());
                mRecyclerView.setAdapter(mAdapter);

            }

            // Removed on both paths, so a failed search doesn't leave the loading screen up.
            Utils.addLoadingScreen(getActivity(), false);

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
