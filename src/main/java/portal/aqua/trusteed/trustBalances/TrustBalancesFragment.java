/*
 * Shows the summary list of time-off balances for the signed-in user. onCreateView sets the
 * localized title and header and binds an adapter to mBalances. onResume fills that list when it
 * is empty. If PersistenceHelper.trustBalancesList already holds items, they are copied directly;
 * otherwise LongOperation runs. The task's return string carries no data: onPostExecute reads the
 * list back from the same static field.
 */
package portal.aqua.trusteed.trustBalances;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.LinkedList;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.TrustBalance;
import portal.aqua.portal.App;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

/**
 * A fragment representing a list of Items.
 * <p>
 * display summary of time off balances
 * <p>
 */
public class TrustBalancesFragment extends Fragment {
    private RecyclerView mBalancesRecyclerView;
    private TrustBalancesRecyclerViewAdapter mBalancesAdapter;

    private TextView mTitleTextView;
    private TextView mListHeaderTextView;
    /**
     * Given to the adapter by reference, so it is cleared and refilled in place.
     */
    private LinkedList<TrustBalance> mBalances = new LinkedList<>();


    public TrustBalancesFragment() {
    }


    @Override
    public void onResume() {
        super.onResume();

        // Already filled when coming back via Back from a details screen, so no reload happens
        // then.
        if (mBalances.isEmpty()) {
            // A non-empty cached list is shown without a network call; a null or empty one
            // triggers the fetch.
            if (PersistenceHelper.trustBalancesList != null &&
                    !PersistenceHelper.trustBalancesList.isEmpty()) {
                loadDataFromPersistence();
            } else {
                LongOperation lo = new LongOperation();
                lo.execute();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trust_balances, container, false);

        mTitleTextView = view.findViewById(R.id.titleTextView);
        mTitleTextView.setText(Loc.get("trustBalances"));


        mListHeaderTextView = view.findViewById(R.id.listHeaderTextView);
        mListHeaderTextView.setText(Loc.get("currentAvailableBalancesBlurb"));


        mBalancesRecyclerView = view.findViewById(R.id.balancesRecyclerView);
        mBalancesRecyclerView.setLayoutManager(new LinearLayoutManager(App.getContext()));
        mBalancesAdapter = new TrustBalancesRecyclerViewAdapter(getContext(), mBalances);
        mBalancesRecyclerView.setAdapter(mBalancesAdapter);


        return view;
    }


    /*
     * load persisted data into local list
     * */
    private void loadDataFromPersistence() {
        // Null leaves the current rows as they are and skips the adapter notification.
        if (PersistenceHelper.trustBalancesList == null) {
            return;
        }
        // Clearing before copying keeps repeated loads from duplicating rows.
        mBalances.clear();
        mBalances.addAll(PersistenceHelper.trustBalancesList);
        mBalancesAdapter.notifyDataSetChanged();
    }


    // asynchronous call to rest endpoint
    class LongOperation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                ContentManager cm = new ContentManager();
                // The return value is ignored, and any exception is printed and swallowed so that
                // onPostExecute still runs and hides the overlay.
                cm.getTrustBalancesList(PersistenceHelper.userInfo.getEeClId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after the background call, so the adapter may be notified
            // safely here.
            Utils.addLoadingScreen(getActivity(), false);
            loadDataFromPersistence();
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
