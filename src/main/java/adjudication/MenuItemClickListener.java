/*
 * Maps a menu row index to a new destination fragment and shows it through
 * MenuFragment.showFragment. A fresh fragment is created on every click.
 */
package adjudication;

import android.view.View;

import app.benefits.CheckCoverageFragment;
import app.claims2.ClaimsHistoryFragment;
import app.report.ReportsMenuFragment;
import app.ui.booklets.BookletsFragment;
import hsa.ui.HsaDetailsFragment;
import wellness.WellnessBankFragment;

public final class MenuItemClickListener implements View.OnClickListener {

    /**
     * 0 ClaimSubmitFragment, 1 CheckCoverageFragment, 2 ClaimsHistoryFragment, 3
     * HsaDetailsFragment, 4 WellnessBankFragment, 5 BookletsFragment; any other value, including
     * 6, opens ReportsMenuFragment.
     */
    public final int index;
    public final MenuFragment fragment;

    public MenuItemClickListener(MenuFragment fragment, int index) {

        this.index = index;
        this.fragment = fragment;

    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        MenuFragment fragment = this.fragment;
        fragment.getClass();
        switch (index) {
            case 0:
                fragment.showFragment(new ClaimSubmitFragment());
                break;
            case 1:
                fragment.showFragment(new CheckCoverageFragment());
                break;
            case 2:
                // This is the app.claims2 ClaimsHistoryFragment, not the class in this package,
                // and it is constructed with false.
                fragment.showFragment(new ClaimsHistoryFragment(false));
                break;
            case 3:
                fragment.showFragment(new HsaDetailsFragment());
                break;
            case 4:
                fragment.showFragment(new WellnessBankFragment());
                break;
            case 5:
                fragment.showFragment(new BookletsFragment());
                break;
            default:
                fragment.showFragment(new ReportsMenuFragment());
        }

    }
}
