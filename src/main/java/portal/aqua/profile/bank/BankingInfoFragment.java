/*
 * Shows the user's banking details as a list backed by the shared PersistenceHelper.bankingInfo
 * list, fetching them in the background when that list is empty. The background task also calls
 * getProfile and stores the first asset's name as chequeUrl, which the edit screen uses for its
 * cheque image. A static loading flag, set in onResume and cleared in onPostExecute, stops a
 * second load from starting while one runs. The main activity's edit button is turned on at resume
 * and off at stop.
 */
package portal.aqua.profile.bank;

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

import java.util.List;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Asset;
import portal.aqua.entities.Pair;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.Constants;
import portal.aqua.utils.dictionary.Loc;

public class BankingInfoFragment extends Fragment {
    private BankingInfoRecyclerViewAdapter adapter;
    private RecyclerView recyclerView;
    private TextView titleTx,footerMessageTx;
    /**
     * Static, so it is shared by every instance, such as the new fragment the edit screen creates
     * after a save.
     */
    private static boolean loading;

    @Override
    public void onResume() {
        super.onResume();
        // A load starts only when the cache is empty and no other load is running, so a filled
        // cache is shown without a request.
        if (PersistenceHelper.bankingInfo.isEmpty() && !loading) {
            loading = true;
            new LongOperation().execute();
        }
        MainActivity.setEditButtonImage(true, Constants.FRAGMENT_BANKING_INFO);
        setLocalization();
    }

    @Override
    public void onStop() {
        MainActivity.setEditButtonImage(false, Constants.FRAGMENT_BANKING_INFO);
        super.onStop();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        recyclerView = view.findViewById(R.id.first);
        titleTx = view.findViewById(R.id.titleTx);
        // set up the RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(App.getContext()));
        // The adapter holds this same list object, so rows appended in onPostExecute appear after
        // notifyDataSetChanged without a new adapter.
        adapter = new BankingInfoRecyclerViewAdapter(App.getContext(), PersistenceHelper.bankingInfo);
        recyclerView.setAdapter(adapter);

        footerMessageTx = view.findViewById(R.id.footerMessageTx);
        footerMessageTx.setVisibility(View.VISIBLE);
        if ((PersistenceHelper.userInfo != null) && (PersistenceHelper.userInfo.isOrganizationGHGS()))
        {
            footerMessageTx.setText(Loc.get("bankingInfoLabelGHGS"));
        }
        else
        {
            footerMessageTx.setText(Loc.get("bankingInfoLabel"));
        }

        return view;
    }

    /**
     * Setting Localization text
     */
    private void setLocalization(){
        titleTx.setText(Loc.get("bankingInformation"));
    }

    class LongOperation extends AsyncTask<String, Void, String> {
        private List<Pair> rows;

        @Override
        protected String doInBackground(String... params) {
            try {
                ContentManager contentManager = new ContentManager();
                contentManager.getProfile(PersistenceHelper.userInfo.getEeClId());
                List<Pair> arr = contentManager.getBankingInfo(PersistenceHelper.userInfo.getEeClId());
                // Appended to the shared list in onPostExecute. onResume starts this task only when
                // the list is empty and no load is running, so entries are not doubled.
                rows = arr;

                // Only the first asset is used; if getting it throws, the catch below leaves
                // chequeUrl unchanged, but rows is already set and still added.
                Asset asset = contentManager.getAssets().getCollection().get(0);
                PersistenceHelper.chequeUrl = asset.getName();
            } catch( Exception e ) {
                // A failure before rows is assigned leaves it null, so nothing is added and the
                // list stays empty.
                e.printStackTrace();
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Utils.addLoadingScreen(getActivity(), false);
            }
            catch (Exception ignore){
            }
            // Cleared before the rows are added, so a later resume can start a new load if this
            // one added nothing.
            loading = false;
            if (rows != null) {
                for (Pair p: rows) {
                    PersistenceHelper.bankingInfo.add(p);
                }
            }
            MainActivity.setEditButtonImage(true, Constants.FRAGMENT_BANKING_INFO);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            Utils.addLoadingScreen(getActivity(), true);
        }

        @Override
        protected void onProgressUpdate(Void... values) {}
    }
}
