/*
 * Handles a dialog button click by dismissing the dialog. dismissFlag is stored, but both of its
 * values lead to the same dismiss call.
 */
package app.session;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final boolean dismissFlag;

    public DismissClickListener(boolean dismissFlag) {
        this.dismissFlag = dismissFlag;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.dismissFlag) {
            dialog.dismiss();
        } else {
            dialog.dismiss();
        }
    }
}
