/*
 * Turns a dialog button click into a ConfirmCallback answer: which 0 reports true and any other
 * value reports false. The dialog is dismissed before the callback runs.
 */
package app.util2;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener
{
    /**
     * Set by whoever creates the listener for each button; the button id that onClick receives is
     * ignored.
     */
    public final int which;
    public final ConfirmCallback callback;

    public ConfirmClickListener(ConfirmCallback callback, int which) {
        this.which = which;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        switch (this.which) {
            case 0: dialog.dismiss(); this.callback.onConfirmed(true); break;
            default: dialog.dismiss(); this.callback.onConfirmed(false); break;
        }
    }
}
