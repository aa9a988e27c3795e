/*
 * Claims menu screen. It builds a vertical list of MenuListItem entries from AppSession.menu, each
 * with a click listener, and opens the chosen screen by replacing the activity's content frame.
 * Entries are added in a fixed order, and each is skipped or shown disabled according to the
 * menu's view-status values; with no session menu the list stays empty. The static statusLabel is
 * set when the view is built and read in onResume, which also restores the title, drawer indicator
 * and drawer lock.
 */
package adjudication;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import java.util.ArrayList;

import app.claim.ui.ChoiceAdapter;
import app.providers.NavClickListener;
import app.state.AppSession;
import app.strings.Strings;
import app.support.MenuListItem;
import portal.aqua.entities.Menu;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;

public class MenuFragment extends Fragment {

    public ArrayList items;
    public ChoiceAdapter adapter;
    /**
     * Static, so it holds the label of the most recently built view. onResume needs onCreateView
     * to have run first.
     */
    public static TextView statusLabel;

    public static void openUrl(String url) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets App.context start the activity even when it is not an
            // Activity context.
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_claims, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.itemAdapter);
        this.getContext();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        this.items = new ArrayList();
        Context context = this.getContext();
        ArrayList list = this.items;
        // The adapter is attached while the list is still empty and is notified once, after the
        // entries are added.
        recyclerView.setAdapter(this.adapter = new ChoiceAdapter(context, list));
        Menu menu = AppSession.menu;
        if (menu != null) {
            int menuStatus = menu.viewStatusForSubmitClaim();
            // A GONE status omits the entry. A DISABLED status sets the MenuListItem boolean.
            if (menuStatus != Menu.GONE) {
                items.add(new MenuListItem("submitClaim", this.getString(R.string.claims_string_003d), "fonts/portal_icons.ttf", menuStatus == Menu.DISABLED, new MenuItemClickListener(this, 0)));
            }

            menuStatus = AppSession.menu.viewStatusForCheckCoverage();
            if (menuStatus != Menu.GONE) {
                items.add(new MenuListItem("checkCoverage", this.getString(R.string.claims_string_03e5), "fonts/portal_icons.ttf", menuStatus == Menu.DISABLED, new MenuItemClickListener(this, 1)));
            }

            // The provider-search entry appears only for a non-null, non-empty URL and is never
            // disabled. It uses NavClickListener mode 17 rather than MenuItemClickListener.
            if (AppSession.menu.getTelusSearchUrl() != null && !AppSession.menu.getTelusSearchUrl().equals("")) {
                items.add(new MenuListItem("telusProviderSearch", this.getString(R.string.claims_string_03e1), "fonts/portal_icons.ttf", false, new NavClickListener(this, 17)));
            }

            menuStatus = AppSession.menu.viewStatusForClaimsHistory();
            if (menuStatus != Menu.GONE) {
                items.add(new MenuListItem("claimsHistory", this.getString(R.string.claims_string_003e), "fonts/portal_icons.ttf", menuStatus == Menu.DISABLED, new MenuItemClickListener(this, 2)));
            }

            menuStatus = AppSession.menu.viewStatusForHSA();
            if (menuStatus != Menu.GONE) {
                items.add(new MenuListItem("hsa", this.getString(R.string.claims_string_03cc), "fonts/portal_icons.ttf", menuStatus == Menu.DISABLED, new MenuItemClickListener(this, 3)));
            }

            menuStatus = AppSession.menu.viewStatusForWellness();
            if (menuStatus != Menu.GONE) {
                items.add(new MenuListItem("wellnessBankTitle", this.getString(R.string.claims_string_03ec), "fonts/portal_icons.ttf", menuStatus == Menu.DISABLED, new MenuItemClickListener(this, 4)));
            }

            // Postscripts depend on a boolean flag rather than a view status, and they open
            // through NavClickListener mode 18.
            if (AppSession.menu.isShowPostscripts()) {
                items.add(new MenuListItem("postscripts", this.getString(R.string.claims_string_03cd), "fonts/portal_icons.ttf", false, new NavClickListener(this, 18)));
            }

            // Forms and booklets are always listed and always enabled whenever a session menu
            // exists.
            items.add(new MenuListItem("formsBooklets", this.getString(R.string.claims_string_0023), "fonts/portal_icons.ttf", false, new MenuItemClickListener(this, 5)));
            menuStatus = AppSession.menu.viewStatusForReports();
            if (menuStatus != Menu.GONE) {
                // Reports is the only entry drawn with the fontawesome font. Its index 6 reaches
                // the default branch of MenuItemClickListener.
                items.add(new MenuListItem("reports", this.getString(R.string.claims_string_016d), "fonts/fontawesome.ttf", menuStatus == Menu.DISABLED, new MenuItemClickListener(this, 6)));
            }

            this.adapter.notifyDataSetChanged();
        }

        statusLabel = rootView.findViewById(R.id.sectionNameTextView);
        return rootView;
    }

    @Override
    public final void onResume() {

        MainActivity.titleView.setVisibility(View.INVISIBLE);
        statusLabel.setText(Strings.get("claims"));

        MainActivity.drawerToggle.setDrawerIndicatorEnabled(true);
        // Lock mode 0 is DrawerLayout.LOCK_MODE_UNLOCKED, so the drawer can be opened from this
        // screen.
        MainActivity.drawerLayout.setDrawerLockMode(0);
        super.onResume();

    }

    public final void showFragment(Fragment fragment) {
        // The context must be a FragmentActivity, or the cast throws.
        FragmentManager manager = ((FragmentActivity) this.getContext()).getSupportFragmentManager();
        manager.getClass();
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        // Adding the transaction to the back stack makes Back return to this menu.
        transaction.addToBackStack(null);
        transaction.commit();
    }

}
