/*
 * Shows the member's current beneficiaries read-only, with the benefit type beside each name, and
 * offers edit entry points for welfare and pension depending on the plan affiliations in the
 * shared menu. Each resume empties the list and starts an AsyncTask that fetches beneficiaries off
 * the main thread, then fills the list and sets the footer to an error, an empty notice or
 * nothing. Each edit button resets its editor's static change flag before opening it, so every
 * edit session starts with no pending changes.
 */
package portal.aqua.profile.beneficiaries;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.BeneficiaryEditable;
import portal.aqua.portal.App;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class BeneficiariesFragment extends Fragment {

    private ArrayList<BeneficiaryEditable> mBeneficiaries = new ArrayList<>();
    /**
     * Static and replaced each time the view is created; it always wraps mBeneficiaries.
     */
    public static BeneficiariesRecyclerViewAdapter mAdapter;

    private TextView mTitleTx;
    private RecyclerView mRecyclerView;
    private LinearLayout mNewButtonLayout;
    private TextView mNewText;
    private LinearLayout mNewBButtonLayout;
    private TextView mNewBText;
    private TextView mFooterText;

    @Override
    public void onResume() {
        // onPostExecute appends, so clearing first stops a second resume from doubling the rows;
        // notifying now blanks the list while the fetch runs.
        mBeneficiaries.clear();
        mAdapter.notifyDataSetChanged();
        new LongOperation().execute();
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_authorized_contacts, container, false);

        // Setup views
        mTitleTx = (TextView) view.findViewById(R.id.titleTx);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mNewButtonLayout = (LinearLayout) view.findViewById(R.id.newButtonLayout);
        mNewText = (TextView) view.findViewById(R.id.newText);
        mNewBButtonLayout = (LinearLayout) view.findViewById(R.id.newBButtonLayout);
        mNewBText = (TextView) view.findViewById(R.id.newBText);
        mFooterText = (TextView) view.findViewById(R.id.footerText);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A null type is workable only because isEditable is false, so no row gets the click
        // handler that reads it; showBenefit puts the benefit name in the first row.
        mAdapter = new BeneficiariesRecyclerViewAdapter(view.getContext(), mBeneficiaries, null);
        mAdapter.isEditable = false;
        mAdapter.showBenefit = true;
        mRecyclerView.setAdapter(mAdapter);

        mFooterText.setVisibility(View.GONE);

        mTitleTx.setText(Loc.get("beneficiaries"));

        // The first button appears only for welfare-affiliated plans and opens the welfare
        // working-copy editor.
        if (PersistenceHelper.menu.isPlanAffiliationWelfare()) {
            TextView icon = (TextView) view.findViewById(R.id.newIcon);
            FontManager.setAwesomeIcons(icon, App.getContext(), "fonts/fontawesome.ttf");
            icon.setText(App.getContext().getString(R.string.fa_edit));
            icon.setElevation(6);
            mNewText.setText(Loc.get("updateWelfare"));
            mNewButtonLayout.setOnClickListener(view1 -> {
                // Cleared before the editor is created so its back press does not ask to discard
                // changes from an earlier session.
                BeneficiariesEditableFragment.sWorkingHadChanges = false;
                BeneficiariesEditableFragment fragment = new BeneficiariesEditableFragment();
                FragmentTransaction transaction = ((FragmentActivity) view1.getContext()).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_frame, fragment);
                transaction.addToBackStack("ben");
                transaction.commit();
            });
        }
        else {
            mNewButtonLayout.setVisibility(View.GONE);
        }

        // The second button slot serves pension-affiliated plans; both buttons can show together.
        if (PersistenceHelper.menu.isPlanAffiliationPension()) {
            mNewBButtonLayout.setVisibility(View.VISIBLE);
            TextView icon = (TextView) view.findViewById(R.id.newBIcon);
            FontManager.setAwesomeIcons(icon, App.getContext(), "fonts/fontawesome.ttf");
            icon.setText(App.getContext().getString(R.string.fa_edit));
            icon.setElevation(6);
            mNewBText.setText(Loc.get("updatePension"));
            mNewBButtonLayout.setOnClickListener(view1 -> {
                PensionBeneficiariesEditableFragment.sPensionHadChanges = false;
                PensionBeneficiariesEditableFragment fragment = new PensionBeneficiariesEditableFragment();
                FragmentTransaction transaction = ((FragmentActivity) view1.getContext()).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_frame, fragment);
                transaction.addToBackStack("ben");
                transaction.commit();
            });
        }
        else {
            mNewBButtonLayout.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * onPreExecute shows the loading screen, doInBackground calls the server, and onPostExecute,
     * on the main thread, hides the loading screen and updates the list.
     */
    class LongOperation extends AsyncTask<String, Void, ArrayList<BeneficiaryEditable>> {

        /**
         * Written on the background thread and read in onPostExecute, which AsyncTask runs after
         * doInBackground returns.
         */
        private Exception mError;

        @Override
        protected ArrayList<BeneficiaryEditable> doInBackground(String... params) {
            // Any failure leaves this null and is kept in mError. onPostExecute then shows the
            // error instead of "no beneficiaries found".
            ArrayList<BeneficiaryEditable> beneficiaries = null;
            try {
                ContentManager contentManager = new ContentManager();
                String ee = PersistenceHelper.userInfo.getEeClId();
                beneficiaries = contentManager.getBeneficiaries(ee);
            }
            catch (Exception e) {
                mError = e;
            }

            return beneficiaries;
        }

        @Override
        protected void onPreExecute() {
            Utils.addLoadingScreen(getActivity(), true);
        }

        @Override
        protected void onPostExecute(ArrayList<BeneficiaryEditable> beneficiaries) {
            Utils.addLoadingScreen(getActivity(), false);
            // Null means the fetch failed; the list stays empty and the error branch below shows
            // why.
            if (beneficiaries != null) {
                mBeneficiaries.addAll(beneficiaries);
            }
            if (mError != null) {
                mFooterText.setVisibility(View.VISIBLE);
                // Falls back to toString when there is no localized message, so an exception with
                // a null message shows its class name.
                mFooterText.setText(mError.getLocalizedMessage() != null ? mError.getLocalizedMessage() : mError.toString());
            }
            else if (mBeneficiaries.isEmpty()) {
                mFooterText.setVisibility(View.VISIBLE);
                mFooterText.setText(Loc.get("noBeneficiariesFound"));
            }
            else {
                mFooterText.setVisibility(View.GONE);
            }
            // Runs in every branch so the adapter reflects the clear done in onResume even when
            // nothing was added.
            mAdapter.notifyDataSetChanged();
        }
    }
}
