/*
 * Shows the list of downloadable forms and booklets, loading it from the content service while no
 * cached copy exists. onCreateView binds the adapter directly to the shared
 * PersistenceHelper.formsAndBooklets list, and onResume starts LongOperation only while that list
 * is empty. The task gathers results off the main thread, copies them into the shared list on the
 * main thread and notifies the adapter, so the already-bound adapter shows the new rows. A loading
 * screen covers the activity while the task runs.
 */
package portal.aqua.formsbooklets;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Pair;
import portal.aqua.portal.App;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class FormsBookletsFragment extends Fragment {
    FormsBookletsRecyclerViewAdapter adapter;
    private TextView titleTx;

    public FormsBookletsFragment(){

    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is kept in PersistenceHelper, so returning to this screen after a load has
        // filled it makes no new request.
        if(PersistenceHelper.formsAndBooklets.isEmpty()) {
            new LongOperation().execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forms_booklets, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.first);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // set up the RecyclerView
        adapter = new FormsBookletsRecyclerViewAdapter(App.getContext(), PersistenceHelper.formsAndBooklets, getActivity());

        titleTx = (TextView) view.findViewById(R.id.titleTx);

        recyclerView.setAdapter(adapter);

        setLocalization();

        return view;
    }

    private void setLocalization() {
        titleTx.setText(Loc.get("formsBooklets"));
    }

    class LongOperation extends AsyncTask<String, Void, String> {
        /**
         * Results collect here rather than straight into the shared list, which is touched only
         * from onPostExecute on the main thread.
         */
        private final List<Pair> loaded = new ArrayList<>();
        @Override
        protected String doInBackground(String... params) {
            try {
                for(Pair pair : new ContentManager().getFormsBooklets(PersistenceHelper.userInfo.getEeClId())){
                    loaded.add(pair);
                }
            } catch (Exception e) {
                // On any failure, partial results are discarded. They are replaced by a blank
                // first entry, which fills the adapter's hidden header slot at position 0, and one
                // placeholder row whose key comes from the localized empty-list text.
                loaded.clear();
                loaded.add(new Pair("",""));
                loaded.add(new Pair(Loc.get(Loc.get("emptyList")),""));
                System.out.println(e);
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Checked again because another load may have filled the list while this task ran;
            // without this check the entries would be appended twice.
            if(PersistenceHelper.formsAndBooklets.isEmpty()) {
                PersistenceHelper.formsAndBooklets.addAll(loaded);
            }
            adapter.notifyDataSetChanged();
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
