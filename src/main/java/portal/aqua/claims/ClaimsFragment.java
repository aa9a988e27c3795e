/*
 * Builds the claims section menu. onCreateView creates an empty list and adapter and fills them
 * from the persisted menu settings. Each row's click either swaps in another fragment or opens an
 * external link. Rows appear in the order of the add calls, and most consult a view status that
 * can omit the row or mark it disabled. onResume, which runs after onCreateView, sets the section
 * title through the shared static text view and puts the main activity's drawer into its unlocked,
 * menu-icon state.
 */
package portal.aqua.claims;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;

import portal.aqua.benefits.checkCoverage.CheckCoverageFragment;
import portal.aqua.benefits.reports.ReportsFragment;
import portal.aqua.claims.history.HistoryFragment;
import portal.aqua.claims.hsaBank.HsaBankFragment;
import portal.aqua.claims.wellnessBank.MyWellnessFragment;
import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Menu;
import portal.aqua.formsbooklets.FormsBookletsFragment;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.PortalItemData;
import portal.aqua.portal.PortalItemRecycleViewAdapter;
import portal.aqua.utils.dictionary.Loc;

public class ClaimsFragment extends Fragment {

    private PortalItemRecycleViewAdapter adapter;
    /**
     * Static, so every instance writes to the view assigned by the most recent onCreateView; it is
     * set there and read in onResume.
     */
    public static TextView sectionNameTextView;
    public static ImageView backgroundImage;

    /**
     * Shared with the adapter by reference, so rows added after the adapter is built show up once
     * notifyDataSetChanged runs.
     */
    ArrayList<PortalItemData> items;

    public ClaimsFragment() {
    }

    private void setLocalization() {

        sectionNameTextView.setText(Loc.get("claims"));
    }

    @Override
    public void onResume()
    {
        // The activity title is hidden while this screen shows its section name in its own text
        // view.
        MainActivity.titleView.setVisibility(View.INVISIBLE);
        setLocalization();

        // Enabling the indicator and unlocking the drawer lets the side menu be opened from this
        // screen.
        MainActivity.drawerToggle.setDrawerIndicatorEnabled(true);
        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        super.onResume();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View layout = inflater.inflate(R.layout.fragment_claims, container, false);
        RecyclerView itemAdapter = layout.findViewById(R.id.itemAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        itemAdapter.setLayoutManager(layoutManager);

        items = new ArrayList<>();

        // The adapter is attached while the list is still empty; addItems fills that same list
        // afterwards.
        adapter = new PortalItemRecycleViewAdapter(getContext(), items);
        itemAdapter.setAdapter(adapter);

        addItems();

        sectionNameTextView = layout.findViewById(R.id.sectionNameTextView);
        return layout;

    }

    private void addItems() {

        // Without persisted menu data no rows are added and the list stays empty.
        if(PersistenceHelper.menu == null)
        {
            return;
        }

       // Rule for each status row: GONE omits the row, DISABLED passes true as the fourth
       // argument, and any other value passes false.
       int submitClaims = PersistenceHelper.menu.viewStatusForSubmitClaim();

        if(submitClaims != View.GONE) {
            // With a status of Menu.DISABLED this row still appears, built with true; the click
            // lambda is attached either way.
            items.add(new PortalItemData("submitClaim", getString(R.string.claim_submit), "fonts/portal_icons.ttf", submitClaims==Menu.DISABLED?true:false      , v -> goFrag( new SubmissionFragment())  ));
        }

        int checkCoverage = PersistenceHelper.menu.viewStatusForCheckCoverage();
        if(checkCoverage != View.GONE) {
            items.add(new PortalItemData("checkCoverage", getString(R.string.umbrella_search), "fonts/portal_icons.ttf", checkCoverage==Menu.DISABLED?true:false, v -> goFrag( new CheckCoverageFragment())  ));
        }

        // The provider-search row has no view status: it appears only when the URL is neither null
        // nor empty, and it is never built as disabled.
        if(PersistenceHelper.menu.getTelusSearchUrl() != null && !PersistenceHelper.menu.getTelusSearchUrl().equals(""))
        {
            // The URL is read again when the row is tapped, not captured at build time.
            items.add(new PortalItemData("telusProviderSearch", getString(R.string.telus), "fonts/portal_icons.ttf", false, v -> launchLink( PersistenceHelper.menu.getTelusSearchUrl() )  ));
        }

        int claimsHistory = PersistenceHelper.menu.viewStatusForClaimsHistory();
        if(claimsHistory != View.GONE) {
            items.add(new PortalItemData("claimsHistory", getString(R.string.claims), "fonts/portal_icons.ttf",  claimsHistory==Menu.DISABLED?true:false, v -> goFrag( new HistoryFragment(false))  ));
        }

        int hsa = PersistenceHelper.menu.viewStatusForHSA();
        if(hsa != View.GONE) {
            items.add(new PortalItemData("hsa", getString(R.string.piggybank), "fonts/portal_icons.ttf", hsa==Menu.DISABLED?true:false, v -> goFrag( new HsaBankFragment())  ));
        }


        int wellness = PersistenceHelper.menu.viewStatusForWellness();
        if(wellness != View.GONE) {
            items.add(new PortalItemData("wellnessBankTitle", getString(R.string.wellnessbank), "fonts/portal_icons.ttf", wellness==Menu.DISABLED?true:false, v -> goFrag( new MyWellnessFragment())  ));
        }

        // This link row depends only on a boolean flag and is never built as disabled.
        if(PersistenceHelper.menu.isShowPostscripts()) {
            items.add(new PortalItemData("postscripts", getString(R.string.postscripts), "fonts/portal_icons.ttf", false, v -> launchPostScriptLink()  ));
        }

        // This row has no condition and is always added, even when every other status is GONE.
        items.add(new PortalItemData("formsBooklets", getString(R.string.booklet), "fonts/portal_icons.ttf", false, v -> goFrag( new FormsBookletsFragment())  ));


        int reports = PersistenceHelper.menu.viewStatusForReports();
        if(reports != View.GONE) {
            // Unlike the other rows, this one takes its icon from a different font file.
            items.add(new PortalItemData("reports", getString(R.string.fa_copy), "fonts/fontawesome.ttf", reports==Menu.DISABLED?true:false, v -> goFrag( new ReportsFragment())  ));
        }

        // A single notify after all the adds refreshes the whole list at once.
        adapter.notifyDataSetChanged();

    }


    public void goFrag(Fragment frag) {

        // A null fragment is ignored rather than committed.
        if (frag == null) {
            return;
        }

        // The context is cast to FragmentActivity, so this must run while the fragment is attached
        // to such an activity.
        FragmentManager fragmentManager = ((FragmentActivity)getContext()).getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.content_frame, frag);
        // The back-stack entry lets the back button return to this menu.
        transaction.addToBackStack(null);

        transaction.commit();
    }

    private void launchPostScriptLink() {
        launchLink("https://www.postscripts.ca/");
    }

    private void launchLink(String link)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            App.getContext().startActivity(intent);
        }
        catch(Exception e)
        {
            // Any failure, such as no app able to open the URL, is printed and otherwise ignored,
            // so the tap simply does nothing.
            e.printStackTrace();
        }
    }


}
