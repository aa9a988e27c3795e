/*
 * Builds the benefits menu screen: a RecyclerView whose rows come from the session's Menu and from
 * feature flags. Each row carries a click listener that either swaps in another fragment through
 * showFragment or starts an activity. The rows are built only when AppSession.menu is set;
 * otherwise the list stays empty, and only the title and background are shown. Rows follow a fixed
 * order, with forms and booklets always last.
 */
package app.ui;

import portal.aqua.portal.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.claim.ui.ChoiceAdapter;
import app.providers.NavClickListener;
import app.state.AppSession;
import app.strings.Strings;
import app.support.MenuListItem;
import app.util2.AppUtils;

import java.util.ArrayList;

import portal.aqua.card.Card;
import portal.aqua.entities.Menu;
import portal.aqua.portal.MainActivity;

public class MenuFragment extends Fragment {
    public ChoiceAdapter adapter;
    public ArrayList<MenuListItem> items;

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle bundle) {
        // The title visibility is updated before super.onCreate, and the Card special flag is
        // reset each time the menu is created.
        MainActivity.updateTitleVisibility(102, false);
        super.onCreate(bundle);
        Card.isSpecialCard = false;
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_benefit_menu, viewGroup, false);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.itemAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is built over this items list, which starts empty and is filled below.
        this.items = new ArrayList<>();
        ChoiceAdapter choiceAdapter = new ChoiceAdapter(getContext(), this.items);
        this.adapter = choiceAdapter;
        recyclerView.setAdapter(choiceAdapter);
        if (AppSession.menu != null) {
            // Each status is read once and used for both the visibility test and the disabled
            // flag.
            int viewStatusForCheckCoverage = AppSession.menu.viewStatusForCheckCoverage();
            // A GONE status hides the item. A DISABLED status sets the item's Boolean flag to true.
            if (viewStatusForCheckCoverage != Menu.GONE) {
                this.items.add(new MenuListItem("checkCoverage", getString(R.string.claims_string_03e5), "fonts/portal_icons.ttf", Boolean.valueOf(viewStatusForCheckCoverage == Menu.DISABLED), new MenuClickListener(this, 0)));
            }
            int viewStatusForBenefits = AppSession.menu.viewStatusForBenefits();
            if (viewStatusForBenefits != Menu.GONE) {
                this.items.add(new MenuListItem("benefits", getString(R.string.icon_benefits), "fonts/portal_icons.ttf", Boolean.valueOf(viewStatusForBenefits == Menu.DISABLED), new MenuClickListener(this, 1)));
            }
            // The provider search row appears only for a non-null, non-empty URL. It is never
            // disabled, and it uses NavClickListener with id 11 rather than MenuClickListener.
            if (AppSession.menu.getTelusSearchUrl() != null && !AppSession.menu.getTelusSearchUrl().equals("")) {
                this.items.add(new MenuListItem("telusProviderSearch", getString(R.string.claims_string_03e1), "fonts/portal_icons.ttf", Boolean.FALSE, new NavClickListener(this, 11)));
            }
            int viewStatusForBenefitCard = AppSession.menu.viewStatusForBenefitCard();
            if (viewStatusForBenefitCard != Menu.GONE) {
                this.items.add(new MenuListItem("benefitCard", getString(R.string.icon_benefit_card), "fonts/portal_icons.ttf", Boolean.valueOf(viewStatusForBenefitCard == Menu.DISABLED), new MenuClickListener(this, 2)));
            }
            int viewStatusForTravelCard = AppSession.menu.viewStatusForTravelCard();
            if (viewStatusForTravelCard != Menu.GONE) {
                this.items.add(new MenuListItem("travelCard", getString(R.string.icon_travel_card), "fonts/portal_icons.ttf", Boolean.valueOf(viewStatusForTravelCard == Menu.DISABLED), new MenuClickListener(this, 3)));
            }
            // The upload row depends on a string-keyed feature flag and uses a different icon
            // font.
            if (Strings.isEnabled("manion")) {
                this.items.add(new MenuListItem("submitDocuments", getString(R.string.fa_upload), "fonts/fontawesome.ttf", Boolean.FALSE, new MenuClickListener(this, 4)));
            }
            // Forms and booklets has no status check, so it is always present when a menu exists.
            this.items.add(new MenuListItem("formsBooklets", getString(R.string.claims_string_0023), "fonts/portal_icons.ttf", Boolean.FALSE, new MenuClickListener(this, 5)));
            // Items were added after setAdapter, so the adapter is told to redraw.
            this.adapter.notifyDataSetChanged();
        }
        ((TextView) inflate.findViewById(R.id.menuTitle)).setText(Strings.get("benefitCoverage"));
        AppUtils.setRandomBackground((ImageView) inflate.findViewById(R.id.menuBackground));
        return inflate;
    }

    /**
     * Requires the context to be a FragmentActivity. The transaction targets container R.id.content_frame.
     */
    public final void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
        // getClass() throws NullPointerException if the manager is null.
        fragmentManager.getClass();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        // The back stack entry lets the Back button return to this menu.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
