/*
 * Shows the member's authorized contacts as an editable list with an add button, and reloads them
 * from the server each time the screen resumes. onCreateView wires the views and hands the shared
 * mContacts list to the adapter in editable mode. onResume empties that list and starts a
 * background load, whose result is appended on the UI thread. The add button opens the edit
 * fragment in the same content frame, as does tapping a row through the adapter, each with a
 * back-stack entry. Pressing Back therefore resumes this fragment, and the list loads again.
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
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.AuthorizedContact;
import portal.aqua.portal.App;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.AlertUtil;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class AuthorizedContactsEditableFragment extends Fragment {

    private TextView mTitleTx;
    private RecyclerView mRecyclerView;
    private LinearLayout mNewButtonLayout;
    private TextView mNewText;
    private TextView mFooterText;

    private AuthorizedContactsRecyclerViewAdapter mAdapter;
    /**
     * The adapter holds this same list object, so clearing or adding here changes what it shows
     * once notifyDataSetChanged runs.
     */
    private ArrayList<AuthorizedContact> mContacts = new ArrayList<>();
    /**
     * The most recently started load, kept so the next resume can cancel it if it is still
     * running.
     */
    private LongOperation mLoadTask;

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
        // Editable mode makes the adapter show an arrow on each row and open the edit screen when
        // a row is tapped.
        mAdapter.isEditable = true;
        mRecyclerView.setAdapter(mAdapter);

        // Load defaults
        mTitleTx.setText(Loc.get("authorizedContacts"));
        mFooterText.setText(Loc.get("authorizedContactsDisclosure"));

        //Set the font icons
        TextView faNewIcon = thisView.findViewById(R.id.newIcon);
        FontManager.setAwesomeIcons(faNewIcon, App.getContext(), "fonts/fontawesome.ttf");
        faNewIcon.setText(App.getContext().getString(R.string.fa_plus));
        faNewIcon.setElevation(6);

        mNewText.setText(Loc.get("add"));
        // Opens a blank edit fragment in place of this one; the back-stack entry lets Back return
        // here.
        mNewButtonLayout.setOnClickListener(view -> {
            AuthorizedContactEditFragment fragmentToOpen = AuthorizedContactEditFragment.instanceForNew();
            FragmentManager fragMan = ((FragmentActivity) view.getContext()).getSupportFragmentManager();

            FragmentTransaction fragTransaction = fragMan.beginTransaction();
            fragTransaction.replace(R.id.content_frame , fragmentToOpen);
            fragTransaction.addToBackStack("authcont");
            fragTransaction.commit();

        });

        return thisView;
    }

    @Override
    public void onResume() {
        // The list is cleared before loading because onPostExecute appends rather than replaces,
        // so rows would otherwise double on each resume.
        mContacts.clear(); // remove all existing contacts.
        mAdapter.notifyDataSetChanged();

        // Load on a worker thread, dropping any load that is still running.
        if (mLoadTask != null) {
            // cancel(false) does not interrupt the network call, but a cancelled AsyncTask skips
            // onPostExecute, so only the newest load fills the list.
            mLoadTask.cancel(false);
        }
        LongOperation myTask = new LongOperation();
        mLoadTask = myTask;
        myTask.execute();

        super.onResume();
    }

    class LongOperation extends AsyncTask<String, Void, ArrayList<AuthorizedContact>> {

        @Override
        protected void onPreExecute() {
            Utils.addLoadingScreen(getActivity(), true);
        }

        @Override
        protected ArrayList<AuthorizedContact> doInBackground(String... params) {

            // This stays null when the request throws; the exception is swallowed, so
            // onPostExecute only sees the null.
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
            // The loading overlay is hidden on both the success and the failure path.
            Utils.addLoadingScreen(getActivity(), false);
            // A null result (the request failed) adds nothing and shows the error. Unlike the
            // read-only screen, no placeholder row is added, so the list is left empty.
            if (result != null) {
                mContacts.addAll(result); // add data to the local list
            } else {
                AlertUtil.showServerError(null, getContext());
            }

            // This runs even on failure, so the list cleared in onResume is redrawn empty.
            mAdapter.notifyDataSetChanged(); // show the list
        }
    }
}
