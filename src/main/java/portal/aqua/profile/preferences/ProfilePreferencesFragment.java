/*
 * Shows the user's communication preferences as two stacked lists, one for notifications and one
 * for document delivery, each backed by a Pair list and its own adapter. onCreateView builds the
 * views and adapters. onResume then either starts a background fetch when the cached profile info
 * is empty, or fills both lists straight from PersistenceHelper.profilePreferences.
 * populatePreferencesList rebuilds both Pair lists in place, sets the footer disclaimer from
 * ProfileUtil and notifies both adapters. While the fragment is visible, the main activity's edit
 * button is switched on; onStop switches it off again.
 */
package portal.aqua.profile.preferences;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Pair;
import portal.aqua.entities.ProfilePreferences;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.profile.contact.ContactEditFragment;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.PairRecycleViewAdapter;
import portal.aqua.utils.Utils;
import portal.aqua.utils.Constants;
import portal.aqua.utils.dictionary.Loc;

public class ProfilePreferencesFragment extends Fragment {

    private RecyclerView mPreferencesRecyclerView, mSecondPreferencesRecyclerView;
    private PairRecycleViewAdapter mPreferencesAdapter, mSecondPreferencesAdapter;
    /**
     * populatePreferencesList clears and refills these lists in place, then notifies the adapters
     * that were built over them in onCreateView.
     */
    private ArrayList<Pair> mPreferencesPairs = new ArrayList<>();
    private ArrayList<Pair> mSecondPreferencesPairs = new ArrayList<>();
    private TextView mTitleTx, mFooterMessageTx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        mTitleTx = v.findViewById(R.id.titleTx);
        mFooterMessageTx = v.findViewById(R.id.disclaimerMessageTx);

        mPreferencesRecyclerView = v.findViewById(R.id.first);
        mPreferencesRecyclerView.setLayoutManager(new LinearLayoutManager(App.getContext()));
        mPreferencesRecyclerView.setVisibility(View.VISIBLE);
        mPreferencesAdapter = new PairRecycleViewAdapter(v.getContext(), mPreferencesPairs);
        mPreferencesRecyclerView.setAdapter(mPreferencesAdapter);

        mSecondPreferencesRecyclerView = v.findViewById(R.id.second);
        mSecondPreferencesRecyclerView.setLayoutManager(new LinearLayoutManager(App.getContext()));
        mSecondPreferencesRecyclerView.setVisibility(View.VISIBLE);
        mSecondPreferencesAdapter = new PairRecycleViewAdapter(v.getContext(), mSecondPreferencesPairs);
        mSecondPreferencesRecyclerView.setAdapter(mSecondPreferencesAdapter);

        // setLocalization runs here and again in onResume, so the title is re-read from Loc each
        // time the fragment returns.
        setLocalization();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fetch is chosen by whether the cached profile info is empty, not by whether the
        // preferences are null. When profile info exists, the cached preferences are used even if
        // they are null, which leaves both lists empty.
        if (PersistenceHelper.profileInfo.isEmpty()) {
            LongOperation task = new LongOperation();
            task.execute();
        } else {
            populatePreferencesList(PersistenceHelper.profilePreferences);
        }

        // The edit button is tagged with this fragment's constant so the activity knows which
        // screen it belongs to.
        MainActivity.setEditButtonImage(true, Constants.FRAGMENT_PROFILE_PREFERENCES);
        setLocalization();
    }

    @Override
    public void onStop() {
        MainActivity.setEditButtonImage(false, 101);
        super.onStop();
    }
    private void setLocalization() {
        mTitleTx.setText(Loc.get("communicationPreferences"));
    }
    private void populatePreferencesList(ProfilePreferences profilePreferences) {

        // Both lists are cleared first so that repeated resumes do not stack duplicate rows.
        mPreferencesPairs.clear();
        mSecondPreferencesPairs.clear();
        if (profilePreferences != null) {

            // The value here is the ROW_HEADER marker that ProfileRecyclerViewAdapter checks to
            // pick its header layout, so this row is a section title with no value.
            mPreferencesPairs.add(new Pair(Loc.get("notifications"), ProfileRecyclerViewAdapter.ROW_HEADER));

            mPreferencesPairs.add(new Pair(Loc.get("messageAlerts"),
                    profilePreferences.getMessagesNotificationType(),
                    null,
                    Loc.get("messageAlertsTooltip")
            ));

            // The document-delivery header is added only when at least one of its three rows
            // follows. For example, if only showTaxFormat is true, the list is the header plus the
            // tax row.
            if (profilePreferences.getShowPension() || profilePreferences.getShowEligibilityNotice() || profilePreferences.getShowTaxFormat()) {
                mSecondPreferencesPairs.add(new Pair(Loc.get("documentDelivery"), ProfileRecyclerViewAdapter.ROW_HEADER));
            }
            if (profilePreferences.getShowPension()) {
                mSecondPreferencesPairs.add(new Pair(Loc.get("pensionStatements"), profilePreferences.getPensionStatementFormat()));
            }
            // Trusteed users get a different eligibility tooltip. When userInfo is null, the
            // default blurb key is kept.
            String key = "eligibilityNoticeBlurb";
            if(PersistenceHelper.userInfo != null && PersistenceHelper.userInfo.isTrusteed()){
                key = "trusteedEligibilityNoticeBlurb";
            }
            if (profilePreferences.getShowEligibilityNotice()) {
                mSecondPreferencesPairs.add(new Pair(Loc.get("eligibilityNotices"), profilePreferences.getEligibilityNoticeFormat(), null,Loc.get(key)));
            }
            if (profilePreferences.getShowTaxFormat()) {
                mSecondPreferencesPairs.add(new Pair(Loc.get("taxStatementFormat"), profilePreferences.getTaxFormatName()));
            }
        }
        // The footer is shown even when the preferences are null; in that case messagesDisclaimer
        // returns an empty string.
        mFooterMessageTx.setVisibility(View.VISIBLE);
        mFooterMessageTx.setText(ProfileUtil.messagesDisclaimer());

        mPreferencesAdapter.notifyDataSetChanged();
        mSecondPreferencesAdapter.notifyDataSetChanged();
    }

    /**
     * Requires the fragment to be attached to a FragmentActivity because of the cast. The back
     * stack entry "pref" makes Back return to this screen.
     */
    void toEditContactInfo() {
        ContactEditFragment fragment = new ContactEditFragment();
        FragmentManager fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack("pref")
                .commit();
    }
    /**
     * Fetches the preferences off the main thread for the current user's id and stores them in
     * PersistenceHelper. Any exception is swallowed, including a null userInfo, so onPostExecute
     * renders whatever is cached, possibly nothing.
     */
    class LongOperation extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            Utils.addLoadingScreen(getActivity(), true);
            try {
                ContentManager contentManager = new ContentManager();
                PersistenceHelper.profilePreferences = contentManager.getProfilePreferences(PersistenceHelper.userInfo.getEeClId());

            } catch (Exception e) {
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            Utils.addLoadingScreen(getActivity(), false);
            // onPostExecute runs on the main thread, so the lists and adapters are updated here
            // rather than in doInBackground.
            populatePreferencesList(PersistenceHelper.profilePreferences);
            MainActivity.setEditButtonImage(true, Constants.FRAGMENT_PROFILE_PREFERENCES);
        }

        @Override
        protected void onPreExecute() {
        }

    }
}
