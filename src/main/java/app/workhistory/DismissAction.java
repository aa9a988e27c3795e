/*
 * Dialog dismiss listener whose behaviour is picked by a type code given at construction; the
 * work-history filter dialog uses type 0, which returns at once.
 */
package app.workhistory;

import android.content.DialogInterface;

import app.claims2.ClaimsHistoryFragment;

public final class DismissAction implements DialogInterface.OnDismissListener {
    /**
     * 0 makes onDismiss return immediately; any other value takes the default branch.
     */
    public final int type;

    public DismissAction(int type) {
        this.type = type;
    }

    private final void onDismissed(DialogInterface dialog) {}

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch(this.type) {
            case 0: {
                return;
            }
            default: {
                String lastPeriodId = ClaimsHistoryFragment.lastTimePeriodId;
                return;
            }
        }
    }
}
