/*
 * Shows the user's proofs from the shared PersistenceHelper.proofList cache, with an add button
 * that opens ProofFileFragment for a new file. onResume fetches the list from the server through
 * LongOperation only when the cache is null, and shows an empty message when the cached list is
 * empty. A delete request from the adapter goes through a confirmation dialog, then
 * DeleteLongOperation removes the proof on the server, clears the cache and starts a fresh
 * LongOperation. Both tasks cover their work with the loading screen and report failures with a
 * server error alert.
 */
package portal.aqua.benefits.proofs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Proof;
import portal.aqua.portal.App;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.AlertUtil;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class ProofsFragment extends Fragment implements ProofRecycleViewAdapter.OnDeleteInterface {
    private TextView mTitleTx;
    private RecyclerView mRecyclerView ;
    private ProofRecycleViewAdapter mAdapter ;
    private LinearLayout mNewButtonLayout ;
    private TextView mNewText, mNewIcon, mFooterText ;

    @Override public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_authorized_contacts, container, false);

        mTitleTx = view.findViewById(R.id.titleTx);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mNewButtonLayout = view.findViewById(R.id.newButtonLayout) ;
        mNewText = view.findViewById(R.id.newText);
        mNewIcon = view.findViewById(R.id.newIcon);
        mFooterText = view.findViewById(R.id.footerText);

        // set up the RecyclerView
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is given the cached list object itself, which may still be null here;
        // LongOperation later installs the loaded list through setData.
        mAdapter = new ProofRecycleViewAdapter(getActivity(), PersistenceHelper.proofList, this);
        mRecyclerView.setAdapter(mAdapter);

        // The footer stays hidden until a load or an already cached list turns out empty.
        mFooterText.setVisibility(View.GONE);
        mTitleTx.setText(Loc.get("submitDocuments"));
        FontManager.setAwesomeIcons(mNewIcon, App.getContext(), "fonts/fontawesome.ttf");
        mNewIcon.setText(App.getContext().getString(R.string.fa_plus));
        mNewIcon.setElevation(6f);
        mNewText.setText(Loc.get("addFile"));
        mNewButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ProofFileFragment proofFileFragment = ProofFileFragment.instanceForNew();
                if (proofFileFragment != null)
                    ((FragmentActivity)view.getContext()).getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, proofFileFragment)
                            .addToBackStack("proof")
                            .commit();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        // A null cache means nothing loaded yet or the last load failed, so a fetch is started; a
        // non-empty cache is already shown by the adapter and needs no work.
        if (PersistenceHelper.proofList == null) {
            new LongOperation().execute();
        } else if (PersistenceHelper.proofList.isEmpty()){
            displayEmptyMessage();
        }
        super.onResume();
    }

    @Override
    public void onDelete(final String proofId) {
        // The callback gets true only when the user confirms, and only then is the server call
        // made.
        AlertUtil.showConfirmation(getActivity(), Loc.get("deleteConfirmation"), answer -> {
            if (answer) {
                doDelete(proofId);
            }
        });
    }

    private void doDelete(String proofId) {
        new DeleteLongOperation().execute(proofId);
    }

    private void displayEmptyMessage() {
        mFooterText.setVisibility(View.VISIBLE);
        // TextView.setTextSize with a bare number uses scaled pixels, so this is 17sp.
        mFooterText.setTextSize(17);
        mFooterText.setText(Loc.get("emptyList"));
    }

    class LongOperation extends AsyncTask<String, Void, ArrayList<Proof>> {
        private boolean mFailed;

        @Override
        protected ArrayList<Proof> doInBackground(String... strings) {
            // Any failure, including missing user info, is recorded in mFailed so that
            // onPostExecute reports it and leaves the list unloaded.
            ArrayList<Proof> proofList = null;
            try {
                ContentManager cm = new ContentManager() ;
                proofList = cm.getProofs(PersistenceHelper.userInfo.getEeClId());
            } catch (Exception e) {
                e.printStackTrace();
                mFailed = true;
            }
            return proofList;
        }

        @Override
        protected void onPreExecute() {
            Utils.addLoadingScreen(getActivity(), true);
        }

        @Override
        protected void onPostExecute(ArrayList<Proof> proofList) {
            Utils.addLoadingScreen(getActivity(), false);

            // Resetting the cache to null makes the next onResume try the fetch again instead of
            // treating the list as empty.
            if (mFailed) {
                PersistenceHelper.proofList = null;
                AlertUtil.showServerError(null, getContext());
                return;
            }

            // A new list object replaces the cache on each successful load, which is why the
            // adapter must be handed it through setData below.
            PersistenceHelper.proofList = new ArrayList<Proof>() ;
            if (proofList != null) {
                // The footer is hidden for any non-null result and shown again just below when
                // that result is empty, so an empty server list ends with the empty message
                // visible.
                mFooterText.setVisibility(View.GONE);
                PersistenceHelper.proofList.addAll(proofList);
            }

            if (PersistenceHelper.proofList.isEmpty()) {
                displayEmptyMessage();
            }

            mAdapter.setData(PersistenceHelper.proofList);
            mAdapter.notifyDataSetChanged();
        }
    }


    class DeleteLongOperation extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                String eeClId = PersistenceHelper.userInfo.getEeClId();
                ContentManager cm = new ContentManager() ;
                // strings[0] is the proof id passed in by doDelete.
                cm.deleteProof(eeClId, strings[0]);
            } catch (Exception e) {
                // Any failure, including missing user info, returns false and leads onPostExecute
                // to show the server error alert.
                return false ;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            Utils.addLoadingScreen(getActivity(), true);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            Utils.addLoadingScreen(getActivity(), false);

            if (success) {
                // Clearing in place empties the list the adapter holds, so the rows disappear at
                // once while the reload below fetches the updated list.
                PersistenceHelper.proofList.clear();
                mAdapter.notifyDataSetChanged();
                new LongOperation().execute();
            } else {
                AlertUtil.showServerError(null, getContext());
            }
        }
    }
}
