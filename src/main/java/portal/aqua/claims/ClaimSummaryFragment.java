/*
 * Shows the entries of one claim in a list. onCreate takes the claim id from the fragment
 * arguments, and onCreateView builds the list, title and done button. Each onResume then starts a
 * background fetch, and its result becomes the list's adapter. The inner task shows a loading
 * screen before the fetch and removes it afterwards, whether or not data arrived. The done button
 * and a back-key release both leave through the same exit call.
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

public class ClaimSummaryFragment extends Fragment{

    private TextView mTitleText;
    private TextView mDoneText;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private GenericRecyclerViewAdapter mAdapter;
    private ArrayList<ClaimHistoryEntry> mData;
    private String claimId;
    private LongOperation longTask = new LongOperation();
    private TextView hsaWellnessText;
    private LinearLayout hsaWellnessLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();

        // The arguments must carry a "claimId" string; every later onResume fetch uses it.
        claimId = bundle.getString("claimId");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_claim_summary, container, false);

        mRecyclerView = view.findViewById(R.id.claimSummaryRecyclerView);

        mTitleText = view.findViewById(R.id.title_text);
        mDoneText = view.findViewById(R.id.done_text);

        hsaWellnessLayout = view.findViewById(R.id.hsaWellnessBalanceLayout);
        // The balance row is hidden here, and nothing in this class makes it visible again.
        hsaWellnessLayout.setVisibility(View.GONE);
        hsaWellnessText = view.findViewById(R.id.hsaWellnessBalanceLabel);

        mTitleText.setText(Loc.get("claimStatus"));

        mDoneText.setText(Loc.get("done"));

        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mDoneText.setOnClickListener(view1->Utils.exitNoMessage(getActivity(), 2));

        addBackButtonSupport(view);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // A fresh task is built on every resume because an AsyncTask instance can be executed only
        // once, and reusing the previous one would throw. As a result, each return to this screen
        // fetches the claim again.
        longTask = new LongOperation();

        // Arguments are positional: index 0 is the user's eeClId and index 1 the claim id,
        // matching how doInBackground reads them. The thread-pool executor lets this fetch run
        // alongside other AsyncTasks instead of queuing behind them.
        longTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, PersistenceHelper.userInfo.getEeClId(),
                claimId);

    }

    private void addBackButtonSupport(View view)
    {
        // The root view must be focusable and focused to receive key events; otherwise the
        // listener below never fires.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> {
            if( keyCode == KeyEvent.KEYCODE_BACK )
            {
                // Only the release is consumed and exits; the press returns false, so one back tap
                // triggers one exit rather than two.
                if(event.getAction() == KeyEvent.ACTION_UP ) {
                    Utils.exitNoMessage(getActivity(),2);
                    return true;
                }
            }
            return false;
        } );
    }

        private class LongOperation extends AsyncTask<String, Void, String> {

            /**
             * Set on the worker thread and read in onPostExecute; it stays null when the request
             * throws.
             */
            HistoryClaimResponse historyClaimResponse;

            @Override
            protected String doInBackground(String... params) {
                try {

                    String eeClId = params[0];
                    String claimId = params[1];

                    ContentManager contentManager = new ContentManager();
                    historyClaimResponse = contentManager.getClaim(eeClId, claimId);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The returned string carries no data; onPostExecute relies on the field instead.
                return "Executed";
            }

            @Override
            protected void onPostExecute(String result) {

                // On a null response the existing list and adapter are left as they were, but the
                // loading screen is still removed below.
                if(historyClaimResponse != null){

                    // The collection is copied into a new list backing a new adapter, so an
                    // earlier result is replaced rather than merged.
                    mData = new ArrayList<>();

                    for (ClaimHistoryEntry cl : historyClaimResponse.getCollection()) {
                        mData.add(cl);
                    }

                    mAdapter = new GenericRecyclerViewAdapter(getContext(), mData, getActivity());
                    mRecyclerView.setAdapter(mAdapter);

                }

                Utils.addLoadingScreen(getActivity(), false);

            }

            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before doInBackground, so the loading screen is up before
                // the request starts.
                Utils.addLoadingScreen(getActivity(), true);
            }

            @Override
            protected void onProgressUpdate(Void... values) {
            }
        }
    }
