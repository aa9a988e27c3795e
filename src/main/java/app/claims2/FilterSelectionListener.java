/*
 * Records a filter spinner's new position on the claims history fragment, with the index fixed at
 * construction choosing the filter: 0 time period, 1 claim type, 2 claimant, 3 claim status. Each
 * position goes into the matching index field and into spinnerSelections slots 4 to 7. Nothing is
 * reloaded here; ActionClickListener reads the index fields back when it reopens the dialog.
 */
package app.claims2;

import android.view.View;
import android.widget.AdapterView;

public final class FilterSelectionListener implements AdapterView.OnItemSelectedListener
{
    public final int index;
    public final ClaimsHistoryFragment fragment;

    public FilterSelectionListener(ClaimsHistoryFragment fragment, int index)
    {
        this.index = index;
        this.fragment = fragment;
    }

    private final void onTimePeriodSelected(AdapterView parent) { }

    private final void onClaimTypeSelected(AdapterView parent) { }

    private final void onClaimantSelected(AdapterView parent) { }

    private final void onClaimStatusSelected(AdapterView parent) { }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        int idx = this.index;
        ClaimsHistoryFragment fragment = this.fragment;
        switch (idx) {
            case 0:
                fragment.timePeriodIndex = position;
                fragment.spinnerSelections[4] = position;
                break;
            case 1:
                fragment.claimTypeIndex = position;
                fragment.spinnerSelections[5] = position;
                break;
            case 2:
                fragment.claimantIndex = position;
                fragment.spinnerSelections[6] = position;
                break;
            // The default covers index 3 and also any unexpected index, which would be recorded as
            // claim status.
            default:
                fragment.claimStatusIndex = position;
                fragment.spinnerSelections[7] = position;
                break;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent)
    {
        // With nothing selected, the previously stored positions are kept.
        int index = this.index;
    }
}
