/*
 * Shows the signed-in user's profile as a list of pairs in a RecyclerView whose adapter reads the
 * shared PersistenceHelper.profileInfo list directly. On resume, only if that list is empty,
 * LongOperation clears it and shows a loading screen. It then fetches the pairs off the main
 * thread into its own buffer, appends them on the main thread and refreshes the adapter. The title
 * is localized when the view is built and again on each resume, and stopping hides the activity's
 * title view.
 */
package portal.aqua.profile.preferences;

import android.content.Context;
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

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Pair;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends Fragment {

    private ProfileRecyclerViewAdapter profileAdapter;
    private TextView titleTx;
    private RecyclerView profileRecyclerView;


    public ProfileFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // Set the adapter
        Context context = App.getContext();
            profileRecyclerView = view.findViewById(R.id.first);
            profileRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            // The adapter is bound to the shared PersistenceHelper.profileInfo list itself, so the
            // task fills that list in place on the main thread and then calls notifyDataSetChanged.
            profileAdapter = new ProfileRecyclerViewAdapter(App.getContext(), PersistenceHelper.profileInfo);
            profileRecyclerView.setAdapter(profileAdapter);
        titleTx = view.findViewById(R.id.titleTx);
        setLocalization();
        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        // The list is shared cache, so a filled list skips the fetch; a fetch that throws before
        // yielding any pair leaves it empty, and the next resume tries again.
        if (PersistenceHelper.profileInfo.isEmpty()) {
            ProfileFragment.LongOperation profileTask = new ProfileFragment.LongOperation();
            profileTask.execute();
        }
        setLocalization();
    }

    @Override
    public void onStop() {
        // MainActivity.titleView is a static view shared with other screens; it is hidden when
        // this fragment stops.
        MainActivity.titleView.setVisibility(View.INVISIBLE);
        super.onStop();
    }

    private void setLocalization() {
        titleTx.setText(Loc.get("personalInfoHeader"));
    }

    class LongOperation extends AsyncTask<String, Void, String> {

        /**
         * Filled on the background thread, so the adapter's list itself is only changed on the
         * main thread, in onPostExecute.
         */
        private final List<Pair> fetched = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {
            try {
                // Any exception here is swallowed and the task still returns "Executed", so
                // onPostExecute adds whatever pairs were collected before it.
                for (Pair p : new ContentManager().getProfile(PersistenceHelper.userInfo.getEeClId())) {
                    fetched.add(p);
                }
            } catch (Exception e) {

            }
            return "Executed";
        }

        @Override
        protected void onPreExecute() {
            // Cleared and refreshed before loading so the list shows empty behind the loading
            // screen.
            PersistenceHelper.profileInfo.clear();
            profileAdapter.notifyDataSetChanged();
            Utils.addLoadingScreen(getActivity(), true);
        }

        @Override
        protected void onPostExecute(String result) {
            PersistenceHelper.profileInfo.addAll(fetched);
            profileAdapter.notifyDataSetChanged();
            Utils.addLoadingScreen(getActivity(), false);
        }

    }

}
