/*
 * Handles a dialog button click in a way set by the mode chosen at construction. Mode 1 calls
 * onIgnored, which does nothing, and every other mode dismisses the dialog.
 */
package hsa.ui;

import android.content.DialogInterface;

import app.claims.handler.ClaimPhotosFragment;

public final class DismissListener implements DialogInterface.OnClickListener {
    public final int action;

    /**
     * The fragment argument is not stored; this constructor only selects mode 1.
     */
    public DismissListener(ClaimPhotosFragment fragment) {
        this.action = 1;
    }

    public DismissListener(int mode) {
        this.action = mode;
    }

    private void onIgnored(DialogInterface dialog, int which) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int index = this.action;
        if (index != 0) {
            if (index == 1) {
                onIgnored(dialog, which);
            } else if (index != 2) {
                dialog.dismiss();
            } else {
                dialog.dismiss();
            }
        } else {
            dialog.dismiss();
        }
    }
}
