/*
 * Handles clicks on the drug picker screen, and the mode set at construction picks the action.
 * Mode 0 passes PortalListAdapter's static selectedDrug to the host fragment and pops the back
 * stack. Any other mode starts a BackgroundTask search with the typed text. DrugListFragment
 * creates one listener of each kind.
 */
package app.drugsearch;

import android.view.View;
import android.widget.EditText;

import app.util2.AppUtils;

import dependents.PortalListAdapter;

import hsa.ui.BackgroundTask;

public final class DrugClickListener implements View.OnClickListener
{
    /**
     * 0 means confirm and return; every other value, including the 1 used by the search icon,
     * means search.
     */
    public final int mode;
    public final DrugListFragment fragment;

    public DrugClickListener(DrugListFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        DrugListFragment fragment;
        switch (mode) {
            case 0:
                // With no drug selected, a tap does nothing and the screen stays open.
                fragment = this.fragment;
                // choose selected drug and return
                if (PortalListAdapter.selectedDrug != null)
                {
                    // send the selected drug to the caller
                    if (fragment.host != null) {
                        // The back stack is popped even when host is null, so in that case the
                        // choice is simply dropped.
                        fragment.host.selectedDrug = PortalListAdapter.selectedDrug;
                    }
                    // leave fragment
                    fragment.getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
            default:
                // A new search runs only when TextHelpers.textLength on the input gives 3 or more.
                fragment = this.fragment;
                // search again
                if
                (
                    fragment.searchInput != null
                    &&
                    fragment.searchInput.getText() != null
                    &&
                    com.google.android.gms.internal.measurement.TextHelpers.textLength(fragment.searchInput) >= 3
                )
                {
                    // The keyboard is hidden before the task starts; the task gets code 23, the
                    // fragment, and the search text as its only argument.
                    AppUtils.hideKeyboard(fragment.getActivity());
                    BackgroundTask searcher = new BackgroundTask(23, fragment);
                    searcher.execute(new String[]{fragment.searchInput.getText().toString()});
                }
                break;
        }
    }
}
