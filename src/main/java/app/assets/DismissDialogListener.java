/*
 * Closes the dialog it holds when the view is clicked; kind 0, kind 1 and any other kind value all
 * end in the same dismiss call, so kind never changes the result.
 */
package app.assets;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogListener
    implements View.OnClickListener
{

    public final Dialog dialog;
    public final int kind;

    public DismissDialogListener(Dialog dialog, int kind)
    {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        switch(kind)
        {
        default:
        case 0: // '\0'
            dialog.dismiss();
            return;

        case 1: // '\001'
            dialog.dismiss();
            return;
        }
    }

}
