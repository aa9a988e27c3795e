/*
 * Lists the photos attached to one claim history entry and lets the user open each through
 * PhotoClaimViewAdapter. onCreateView builds the adapter around assetList, the list the adapter
 * reads. It also rebuilds the entry from its JSON argument when the no-argument constructor left
 * it unset. Every onResume starts a LongOperation, which fetches the photos off the main thread
 * into its own list and only then copies them into assetList on the main thread. The adapter and
 * title view made in onCreateView must exist before onResume uses them.
 */
package portal.aqua.claims.history;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.ClaimHistoryEntry;
import portal.aqua.entities.PhotoClaimHistoryPhoto;
import portal.aqua.portal.MainActivity;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class PhotoViewFragment extends Fragment {

    private static final String TASK_EXECUTED = "TASK_EXECUTED";
    private View rootView;



   /**
    * This list is shared with the adapter by reference and is only changed on the main thread, in
    * onResume and onPostExecute.
    */
   private ArrayList<PhotoClaimHistoryPhoto> assetList = new ArrayList<>();

    private PhotoClaimViewAdapter adapter;
    private RecyclerView recyclerView;
    private TextView tittle;

    ClaimHistoryEntry claimHistoryEntry;
    FragmentActivity activity;

    public PhotoViewFragment() {
    }

    public PhotoViewFragment(FragmentActivity activity, ClaimHistoryEntry claimHistoryEntry){
        this.activity = activity;
        this.claimHistoryEntry=claimHistoryEntry;
        // Kept in the arguments too, so the framework can rebuild the screen with the no-arg
        // constructor.
        Bundle args = new Bundle();
        args.putString("claimHistoryEntry", new Gson().toJson(claimHistoryEntry));
        setArguments(args);
    }

    @Override
    public void onResume() {
        super.onResume();

        MainActivity.titleView.setVisibility(View.INVISIBLE);
        // The list is cleared before the reload so that resuming does not duplicate rows.
        // onPostExecute replaces its contents with the loaded photos.
        assetList.clear();
        adapter.notifyDataSetChanged();
        new LongOperation().execute();
        setLocalization();


    }

    public void setLocalization(){
       tittle.setText(Loc.get("viewPhotos"));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){


        rootView = inflater.inflate(R.layout.fragment_view_photos, container, false);
        if (claimHistoryEntry == null) {
            // This runs only when the entry is unset. The activity then comes from the one the
            // fragment is attached to.
            claimHistoryEntry = new Gson().fromJson(getArguments().getString("claimHistoryEntry"), ClaimHistoryEntry.class);
            activity = getActivity();
        }
        recyclerView = (RecyclerView) rootView.findViewById(R.id.first);
        tittle=(TextView)rootView.findViewById(R.id.titleTx);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new PhotoClaimViewAdapter(getContext(),assetList,activity);
        recyclerView.setAdapter(adapter);

        return rootView;



    }



    class LongOperation extends AsyncTask<String, Void, String> {
        /**
         * This is read once, when the task is created, from the entry passed to the constructor
         * or read back from the arguments.
         */
        Boolean isPhotoClaim=claimHistoryEntry.isClaimFromPhotoClaimList();
        /**
         * This list is filled on the background thread so that assetList, which the adapter reads,
         * is not touched until onPostExecute.
         */
        private final ArrayList<PhotoClaimHistoryPhoto> loaded = new ArrayList<>();


        @Override
        protected String doInBackground(String... f_url) {
            try {
                loaded.clear();
                ContentManager contentManager = new ContentManager();
                // A failure in this call is caught below before anything is added, so the list is
                // shown empty and the task still returns TASK_EXECUTED.
                List<PhotoClaimHistoryPhoto> photoClaimHistoryPhotos = contentManager.getPhotoClaims(PersistenceHelper.userInfo.getEeClId(), claimHistoryEntry.getId(),isPhotoClaim).getCollection();

                for (PhotoClaimHistoryPhoto photoClaimHistoryPhoto : photoClaimHistoryPhotos){
                    loaded.add(photoClaimHistoryPhoto);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return TASK_EXECUTED;
        }


        @Override
        protected void onPostExecute(String result) {
            // This also runs after a failed fetch, since doInBackground catches its exceptions, so
            // the loading screen raised in onPreExecute is removed either way.
            Utils.addLoadingScreen(getActivity(), false);
            assetList.clear();
            // Replacing the whole contents keeps the rows equal to the loaded photos of the task
            // that finishes last.
            assetList.addAll(loaded);
            adapter.notifyDataSetChanged();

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
