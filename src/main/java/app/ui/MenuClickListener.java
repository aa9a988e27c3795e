/*
 * Click handler for the benefit menu rows, where the id given by MenuFragment picks the target.
 * Ids 0, 1 and 4, and any other id, replace the current fragment through showFragment. Ids 2 and 3
 * start the Card activity instead.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import portal.aqua.card.Card;

import app.benefits.CheckCoverageFragment;
import app.ui.booklets.BookletsFragment;
import portal.aqua.benefits.BenefitsFragment;
import nortero.ProofListFragment;

public final class MenuClickListener implements View.OnClickListener {
    public final int id;
    public final MenuFragment fragment;

    public MenuClickListener(MenuFragment menuFragment, int id) {
        this.id = id;
        this.fragment = menuFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int id = this.id;
        MenuFragment menuFragment = this.fragment;
        switch (id) {
            case 0:
                menuFragment.showFragment(new CheckCoverageFragment());
                return;
            case 1:
                menuFragment.showFragment(new BenefitsFragment());
                return;
            case 2:
                // Ids 2 and 3 open the same Card screen and differ only in the CardType extra: 0
                // for the benefit card row and 1 for the travel card row.
                Intent benefitCardIntent = new Intent(menuFragment.getActivity(), Card.class);
                benefitCardIntent.putExtra("CardType", 0);
                menuFragment.getActivity().startActivity(benefitCardIntent);
                return;
            case 3:
                Intent travelCardIntent = new Intent(menuFragment.getActivity(), Card.class);
                travelCardIntent.putExtra("CardType", 1);
                menuFragment.getActivity().startActivity(travelCardIntent);
                return;
            case 4:
                menuFragment.showFragment(new ProofListFragment());
                return;
            // MenuFragment passes 5 for the forms and booklets row, which lands here.
            default:
                menuFragment.showFragment(new BookletsFragment());
                return;
        }
    }
}
