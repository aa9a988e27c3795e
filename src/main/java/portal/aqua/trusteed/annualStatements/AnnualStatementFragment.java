/*
 * Shows the annual statements screen: a title and a RecyclerView whose adapter reads the
 * fragment's mAnnualStatementsList directly. On each resume the title is localized and an
 * AsyncTask shows a loading dialog. The task fetches the statement list for the session user's
 * employee client id off the main thread. It then copies the result into the shared list on the
 * main thread and refreshes the adapter.
 */
package portal.aqua.trusteed.annualStatements;

import app.state.AppSession;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import portal.aqua.entities.Pair;
import portal.aqua.portal.App;
import portal.aqua.portal.R;
import portal.aqua.rest.ContentManager;

import app.util2.AppUtils;

import app.strings.Strings;

public class AnnualStatementFragment extends Fragment {

    private TextView mTitleTx;

    public AnnualStatementsRecyclerView mAdapter;
    /**
     * This is the same list object the adapter holds, so it must be changed in place; the adapter
     * treats its first entry as a hidden header row.
     */
    public ArrayList<Pair> mAnnualStatementsList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View nextView = inflater.inflate(R.layout.annual_statements_fragment, container, false);

        RecyclerView recyclerView = (RecyclerView) nextView.findViewById(R.id.recycleView);

        LinearLayoutManager lLayout = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(lLayout);

        mAdapter = new AnnualStatementsRecyclerView(App.instance, mAnnualStatementsList, getActivity());
        mAdapter.setHasStableIds(false);

        recyclerView.setAdapter(mAdapter);

        mTitleTx = (TextView) nextView.findViewById(R.id.viewDocTxt);

        return nextView;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.setLocalization();

        // A new task is needed each time because an AsyncTask instance can run only once, so the
        // list reloads on every resume.
        LongOperation lo = new LongOperation();
        lo.execute();
    }

    public void setLocalization() {
        mTitleTx.setText(Strings.get("viewDocuments"));
    }

    public class LongOperation extends AsyncTask<String, Void, String> {

        /**
         * Background results are gathered here rather than in the shared list, which is touched
         * only in onPostExecute on the main thread.
         */
        private final ArrayList<Pair> mFetched = new ArrayList<>();

        @Override
        public void onPreExecute() {
            AppUtils.showLoadingDialog(getActivity(), true);
        }

        @Override
        public String doInBackground(String... params) {

            // The old rows are replaced after the fetch, so a failed fetch does not keep stale
            // entries.
            mFetched.clear();

            try {
                ArrayList<Pair> results = new ContentManager().getAnnualStatementsList(AppSession.userInfo.getEeClId());
                for (Pair pair : results) {
                    mFetched.add(pair);
                }
            } catch (Exception ex) {
                // On any failure two rows are added: the first fills the hidden header slot at
                // position 0, so the second is the one the adapter can show.
                mFetched.add(new Pair(Strings.get("viewDocuments"), ""));
                mFetched.add(new Pair(Strings.get(Strings.get("emptyList")), ""));
                System.out.println(ex);
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            mAnnualStatementsList.clear();
            mAnnualStatementsList.addAll(mFetched);
            mAdapter.notifyDataSetChanged();
            AppUtils.showLoadingDialog(getActivity(), false);
        }

        @Override
        public void onProgressUpdate(Void... values) {

        }
    }

}
