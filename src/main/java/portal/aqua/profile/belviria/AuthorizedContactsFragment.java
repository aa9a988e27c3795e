/*
 * Shows the member's authorized contacts as a read-only list and reloads them from the server each
 * time the screen resumes. It uses the same layout and adapter as the editable screen, but sets
 * the adapter to non-editable and hides the add button. While this fragment is between onResume
 * and onStop, the main activity's edit button is marked active for this screen.
 */
package portal.aqua.profile.belviria;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.AuthorizedContact;
import portal.aqua.portal.MainActivity;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.Constants;
import portal.aqua.utils.dictionary.Loc;

public class AuthorizedContactsFragment extends Fragment {

    private TextView mTitleTx;
    private RecyclerView mRecyclerView;
    private LinearLayout mNewButtonLayout;
    private TextView mNewText;
    private TextView mFooterText;

    private AuthorizedContactsRecyclerViewAdapter mAdapter;
    /**
     * The adapter holds this same list object; changes here appear after notifyDataSetChanged.
     */
    private ArrayList<AuthorizedContact> mContacts = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View thisView = inflater.inflate(R.layout.fragment_authorized_contacts, container, false);

        // Statically Laid out views
        mTitleTx = thisView.findViewById(R.id.titleTx);
        mRecyclerView = thisView.findViewById(R.id.recyclerView);
        mNewButtonLayout = thisView.findViewById(R.id.newButtonLayout);
        mNewText = thisView.findViewById(R.id.newText);
        mFooterText = thisView.findViewById(R.id.footerText);

        // set up the RecyclerView
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        mAdapter = new AuthorizedContactsRecyclerViewAdapter(thisView.getContext(), mContacts);
        // Non-editable rows hide the arrow icon and get no tap handler.
        mAdapter.isEditable = false;
        mRecyclerView.setAdapter(mAdapter);

        // The add button is hidden here; adding happens on the editable screen.
        mNewButtonLayout.setVisibility(View.GONE);

        // Load defaults
        mTitleTx.setText(Loc.get("authorizedContacts"));
        mFooterText.setText(Loc.get("authorizedContactsDisclosure"));


        return thisView;
    }

    @Override
    public void onResume() {

        // The list is emptied so old rows are not shown while the new load runs.
        mContacts.clear(); // remove all existing contacts.
        mAdapter.notifyDataSetChanged();

        // Load on a worker thread.
        LongOperation myTask = new LongOperation();
        myTask.execute();

        // Set the edit button on the task bar accordingly.
        MainActivity.setEditButtonImage(true, Constants.FRAGMENT_AUTHORIZED_CONTACTS);

        super.onResume();
    }

    @Override
    public void onStop() {
        // Set the edit button to non-active
        MainActivity.setEditButtonImage(false, Constants.FRAGMENT_AUTHORIZED_CONTACTS);

        super.onStop();
    }


    class LongOperation extends AsyncTask<String, Void, ArrayList<AuthorizedContact>> {

        @Override
        protected void onPreExecute() {
            Utils.addLoadingScreen(getActivity(), true);
        }

        @Override
        protected ArrayList<AuthorizedContact> doInBackground(String... params) {

            ArrayList<AuthorizedContact> result =  null;

            // Load data
            try {
                ContentManager contentManager = new ContentManager();
                result =  contentManager.getAuthorizedContacts(PersistenceHelper.userInfo.getEeClId());
            } catch (Exception ex) {
            }

            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<AuthorizedContact> result) {
            Utils.addLoadingScreen(getActivity(), false);
            if (result != null) {
                // This second clear also removes a placeholder row, or rows from an overlapping
                // load that finished first.
                mContacts.clear(); // drop rows left by an earlier load
                mContacts.addAll(result); // add data to the local list
            }
            // This runs when the result was empty, or when the request failed and nothing is left
            // in the list. A placeholder contact is added whose first argument is the localized
            // empty-list text and whose other fields are empty strings. No error alert is shown
            // here, unlike the editable screen.
            if (mContacts.isEmpty()) {
                mContacts.add(new AuthorizedContact(Loc.get("emptyList"), "", "", ""));
            }
            mAdapter.notifyDataSetChanged(); // show the list
        }
    }
}
