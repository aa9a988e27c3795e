/*
 * Switches a provider row between individual and facility input. It sets the adapter's static
 * individualMode flag and applies the matching layout to the given row.
 */
package app.providers;

import android.view.View;

public final class FlagClickListener implements View.OnClickListener {
    public final int mode;
    public final RowViewHolder target;

    public FlagClickListener(ProviderAdapter adapter, RowViewHolder target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                ProviderAdapter.individualMode = true;
                ProviderAdapter.setIndividualLayout(target);
                return;
            // Any mode other than 0 selects facility input.
            default:
                ProviderAdapter.individualMode = false;
                ProviderAdapter.setFacilityLayout(target);
        }
    }
}
