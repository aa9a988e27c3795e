/*
 * Displays contact data in two lists, addresses and contact points. Both lists are static in
 * PersistenceHelper and shared with ContactEditFragment. The adapters hold those same list
 * objects, so filling them in place and notifying the adapters updates the screen. onResume starts
 * a background load whenever either list is empty, which happens after ContactEditFragment saves
 * and clears them. onResume and onStop show and hide the activity's edit button for this screen.
 */
package portal.aqua.profile.contact;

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

import java.util.ArrayList;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Pair;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.profile.preferences.ProfileUtil;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.Constants;
import portal.aqua.utils.dictionary.Loc;

public class ContactInfoFragment extends Fragment {
    private TextView mDisclaimerTx;

    private ContactInfoRecyclerViewAdapter adapter1, adapter2;
    // most recently created instance of this fragment
    public static ContactInfoFragment contactInfoFragment;

    /**
     * Override the onResume for the fragment to load the contact data when it is missing.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Turned back off in onStop, so the button is shown only while this fragment is running.
        MainActivity.setEditButtonImage(true, Constants.FRAGMENT_CONTACT_INFO);

        // The load empties both lists before it fills them, so a reload (a member with no address
        // pairs reloads on every resume) shows each row once.
        if (PersistenceHelper.addressInfo.isEmpty() || PersistenceHelper.contactInfo.isEmpty())
            new LongOperation().execute();

        mDisclaimerTx.setText(ProfileUtil.messagesDisclaimer());
    }

    @Override
    public void onStop() {
        MainActivity.setEditButtonImage(false, Constants.FRAGMENT_CONTACT_INFO);

        super.onStop();
    }

    /**
     * Override to inflate [R.layout.fragment_contact]
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Set on every view creation, so it points at whichever instance built its view last.
        contactInfoFragment = this;
        View view = inflater.inflate(R.layout.fragment_contact, container, false);

        mDisclaimerTx = view.findViewById(R.id.disclaimerTx);

        RecyclerView firstList = view.findViewById(R.id.first);
        RecyclerView secondList = view.findViewById(R.id.second);

        firstList.setLayoutManager(new LinearLayoutManager(App.getContext()));
        secondList.setLayoutManager(new LinearLayoutManager(App.getContext()));

        // The adapter keeps the given list itself, not a copy. That is why LongOperation can
        // refill these lists and then notify the adapters.
        adapter1 = new ContactInfoRecyclerViewAdapter(App.getContext(), PersistenceHelper.addressInfo);
        adapter2 = new ContactInfoRecyclerViewAdapter(App.getContext(), PersistenceHelper.contactInfo);

        titleTx = view.findViewById(R.id.titleTx);

        firstList.setAdapter(adapter1);
        secondList.setAdapter(adapter2);

        setLocalization();

        return view;
    }

    private TextView titleTx;

    private void setLocalization() {
        titleTx.setText(Loc.get("contactInformation"));
    }

    /**
     * doInBackground fills the shared lists off the main thread, and onPostExecute notifies the
     * adapters on the main thread.
     */
    class LongOperation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                ContentManager cm = new ContentManager();
                // Element 0 holds the address pairs and element 1 holds the contact pairs. Any
                // failure is only printed, the lists may stay partly filled or empty, and
                // "Executed" is still returned, so onPostExecute always runs.
                ArrayList<ArrayList<Pair>> contactInfo = cm.getContactInfo(PersistenceHelper.userInfo.getEeClId());
                PersistenceHelper.addressInfo.clear();
                PersistenceHelper.contactInfo.clear();

                for (Pair edp : contactInfo.get(0))
                    PersistenceHelper.addressInfo.add(edp);

                // This pair becomes position 0, which the adapter draws as the header row. The
                // address list gets no such pair, so its first server pair is drawn as the header.
                PersistenceHelper.contactInfo.add(new Pair(Loc.get("contact"), ""));

                for (Pair edp : contactInfo.get(1))
                    PersistenceHelper.contactInfo.add(edp);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            adapter1.notifyDataSetChanged();
            adapter2.notifyDataSetChanged();

            try {
                // An exception from removing the loading screen is ignored once the adapters have
                // been notified.
                Utils.addLoadingScreen(getActivity(), false);
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // An exception from showing the loading screen is ignored, so the load still runs.
                Utils.addLoadingScreen(getActivity(), true);
            } catch (Exception e) {
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
