/*
 * Builds a dashboard of tiles, one per trust section the persisted menu allows, and opens the
 * chosen section in place of itself. onCreateView binds an empty list to the adapter, then
 * addItems fills that same list from PersistenceHelper.menu and tells the adapter to redraw. Each
 * tile's click handler passes a new fragment to goFrag, which swaps it into the activity's content
 * frame and keeps this screen on the back stack.
 */
package portal.aqua.trusteed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Menu;
import portal.aqua.formsbooklets.FormsBookletsFragment;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.PortalItemData;
import portal.aqua.portal.PortalItemRecycleViewAdapter;
import portal.aqua.trusteed.annualStatements.AnnualStatementFragment;
import portal.aqua.trusteed.pensionEstimates.PensionEstimatesFragment;
import portal.aqua.trusteed.trustBalances.TrustBalancesFragment;
import portal.aqua.trusteed.workHistory.WorkHistoryFragment;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class TrusteedFragment extends Fragment {

    private PortalItemRecycleViewAdapter adapter;

    /**
     * Shared by reference with the adapter, so tiles appended here appear once the adapter is
     * notified.
     */
    ArrayList<PortalItemData> items;
    TextView sectionNameTx;
    ImageView backgroundImage;

    public void onCreate(Bundle savedInstanceState) {
        MainActivity.setEditButtonImage(false, 102);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_benefits, container, false);

        // set up the RecyclerView
        RecyclerView recyclerView = view.findViewById(R.id.itemAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list and adapter must exist before addItems runs, because it appends to this list
        // and calls notifyDataSetChanged on adapter; calling it first would hit a null adapter.
        items = new ArrayList<PortalItemData>();
        adapter = new PortalItemRecycleViewAdapter(getContext(), items);
        recyclerView.setAdapter(adapter);

        addItems();

        sectionNameTx = view.findViewById(R.id.sectionNameTx);
        sectionNameTx.setText(Loc.get("trusteedDashboard"));

        backgroundImage = view.findViewById(R.id.backgroundImage);
        Utils.setRandomImage(backgroundImage);

        return view;
    }

    /**
     * Appends tiles in a fixed order: work history, balances, documents, forms and booklets, then
     * pension estimates. A status tile is skipped when its status is View.GONE, and its fourth
     * constructor argument is true only when the status equals Menu.DISABLED.
     */
    private void addItems() {

        // With no persisted menu, no tile is added, not even forms and booklets, so the dashboard
        // stays empty.
        if(PersistenceHelper.menu == null) {
            return;
        }

        // work history (status GONE hides the item, DISABLED marks it writable)
        int viewStatusWorkHistory = PersistenceHelper.menu.viewStatusForWorkHistory();
        if(viewStatusWorkHistory != View.GONE) {
            items.add(new PortalItemData("workHistory",
                            getString(R.string.toolbox),
                            "fonts/portal_icons.ttf",
                            (viewStatusWorkHistory == Menu.DISABLED),
                            view -> goFrag(new WorkHistoryFragment())
                    ));
        }

        // Balances
        int viewStatusTrustBalances = PersistenceHelper.menu.viewStatusForTrustBalances();
        if(viewStatusTrustBalances != View.GONE) {
            items.add(new PortalItemData("trustBalances",
                            getString(R.string.balances),
                            "fonts/portal_icons.ttf",
                            (viewStatusTrustBalances == Menu.DISABLED),
                            view -> goFrag(new TrustBalancesFragment())
                    ));
        }

        // View documents
        int viewStatusTrustDocuments = PersistenceHelper.menu.viewStatusForAnnualStatements();
        // The documents tile is governed by the annual-statements status, and it follows the same
        // GONE and DISABLED rule as above.
        if(viewStatusTrustDocuments != View.GONE) {
            items.add(new PortalItemData("viewDocuments",
                            getString(R.string.file_365),
                            "fonts/portal_icons.ttf",
                            (viewStatusTrustDocuments == Menu.DISABLED),
                            view -> goFrag(new AnnualStatementFragment())
                    ));
        }

        // Forms and booklets
        items.add(new PortalItemData("formsBooklets",
                        getString(R.string.booklet),
                        "fonts/portal_icons.ttf",
                        false,
                        view -> goFrag(new FormsBookletsFragment())
                ));

        // Pension estimates
        if(PersistenceHelper.menu.getHasPensionEstimates()) {
            // Added only when getHasPensionEstimates is true, and its flag is always false, unlike
            // the three status-driven tiles.
            items.add(new PortalItemData("pensionEstimates",
                            getString(R.string.pension),
                            "fonts/portal_icons.ttf",
                            false,
                            view -> goFrag(new PensionEstimatesFragment())
                    ));
        }

        // One refresh after all appends; the early return above skips it, but the list is still
        // empty in that case.
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces whatever occupies R.id.content_frame with f and records the transaction on the back
     * stack, so pressing back returns to this dashboard. A null fragment is ignored.
     */
    public void goFrag(Fragment f) {

        if(f == null) {
            return;
        }

        // Requires the fragment's context to be a FragmentActivity; any other context makes this
        // cast throw ClassCastException.
        FragmentManager fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, f);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

}
