/*
 * Shows the detail rows of one trust balance and loads them from the server. newInstance stores
 * the balance. onCreateView sets the title by whether the balance is vacation or stat holiday, and
 * binds an adapter to the mDetails list. onResume starts LongOperation while that list is empty.
 * The task fetches vacation or stat details for the user's client id, then refills mDetails in
 * place and notifies the adapter. Because the fragment and the adapter share that one list object,
 * the refill is all the adapter needs to redraw.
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

import com.google.gson.Gson;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.TrustBalance;
import portal.aqua.entities.TrustBalanceDetails;
import portal.aqua.portal.App;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

/**
 * A fragment representing a list of Items.
 * <p>
 * display details of balances
 * <p>
 */
public class TrustBalancesDetailsFragment extends Fragment {
    private RecyclerView mDetailsRecyclerView; //main tab recycler
    private TrustBalancesDetailsRecyclerViewAdapter mDetailsAdapter;

    private TextView mTitleTextView;
    private TextView mSubtitle1TextView;
    /**
     * Stays null until newInstance sets it or onCreateView restores it from the arguments.
     */
    private TrustBalance mBalance = null;


    /**
     * This same instance is handed to the adapter, so it is cleared and refilled in place and
     * never reassigned.
     */
    private ArrayList<TrustBalanceDetails> mDetails = new ArrayList<>();


    public TrustBalancesDetailsFragment() {
    }

    /**
     * Keeps the balance on the fragment and in the arguments, so that an instance the framework
     * rebuilds with the no-arg constructor gets it back in onCreateView. onCreateView and the
     * background load both dereference it, so it must be non-null.
     */
    public static TrustBalancesDetailsFragment newInstance(TrustBalance bal) {
        TrustBalancesDetailsFragment fragment = new TrustBalancesDetailsFragment();
        fragment.mBalance = bal;
        Bundle args = new Bundle();
        args.putString("balance", new Gson().toJson(bal));
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Loads only while nothing is held, so coming back via Back after rows arrived does not
        // refetch; an empty result, though, is fetched again on every resume.
        if (mDetails.isEmpty()) {
            LongOperation lo = new LongOperation();
            lo.execute();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_section_rows, container, false);

        mTitleTextView = view.findViewById(R.id.titleTx);
        Bundle args = getArguments();
        // The field is lost when the framework recreates the fragment, so it is rebuilt from the
        // JSON written by newInstance; the next line needs it non-null either way.
        if (mBalance == null && args != null) {
            mBalance = new Gson().fromJson(args.getString("balance"), TrustBalance.class);
        }
        if (mBalance.isVacation()) {
            mTitleTextView.setText(Loc.get("vacationBank"));
        } else {
            mTitleTextView.setText(Loc.get("statHolidayBank"));
        }

        mSubtitle1TextView = view.findViewById(R.id.subtitle1);

        mDetailsRecyclerView = view.findViewById(R.id.recyclerView1);
        mDetailsRecyclerView.setVisibility(View.VISIBLE);
        mDetailsRecyclerView.setLayoutManager(new LinearLayoutManager(App.getContext()));
        // The adapter gets mDetails by reference, plus the balance whose type it passes on when a
        // row is tapped.
        mDetailsAdapter = new TrustBalancesDetailsRecyclerViewAdapter(getContext(), mDetails, mBalance);
        mDetailsRecyclerView.setAdapter(mDetailsAdapter);

        return view;
    }


    // asynchronous call to rest endpoint
    class LongOperation extends AsyncTask<String, Void, ArrayList<TrustBalanceDetails>> {

        @Override
        protected ArrayList<TrustBalanceDetails> doInBackground(String... params) {
            // Any exception is printed and falls through to return null, which onPostExecute
            // treats as no rows.
            try {
                ContentManager cm = new ContentManager();
                // Same vacation test as the title, so the heading and the endpoint always agree.
                if (mBalance.isVacation()) {
                    return cm.getTrustBalancesVacation(PersistenceHelper.userInfo.getEeClId());
                } else {
                    return cm.getTrustBalancesStat(PersistenceHelper.userInfo.getEeClId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<TrustBalanceDetails> results) {
            // Runs on the UI thread and removes the loading overlay shown in onPreExecute, whether
            // or not the fetch succeeded.
            Utils.addLoadingScreen(getActivity(), false);

            // Clearing first makes a reload replace the rows instead of appending a second copy.
            mDetails.clear();
            if (results != null) {
                mDetails.addAll(results);
                mDetailsAdapter.notifyDataSetChanged();
            }

            // The empty message shows while no rows are loaded and is hidden once rows arrive.
            if (mDetails.isEmpty()) {
                mSubtitle1TextView.setVisibility(View.VISIBLE);
                mSubtitle1TextView.setText(Loc.get("emptyList"));
            } else {
                mSubtitle1TextView.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
            // Shows the overlay before the background call starts; onPostExecute hides it.
            Utils.addLoadingScreen(getActivity(), true);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
