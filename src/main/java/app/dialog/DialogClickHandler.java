/*
 * Acts as a dialog button listener whose behaviour depends on the type it was built with. Types 0
 * to 2 return at once. Any other type treats the target as the main activity and the argument as a
 * message detail, marks that message read and then moves on to the next message.
 */
package app.dialog;

import android.content.DialogInterface;

import androidx.drawerlayout.widget.DrawerLayout;


import portal.aqua.entities.Message;
import portal.aqua.entities.MessageDetail;
import portal.aqua.portal.MainActivity;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final Object argument;
    public final int type;
    public final Object target;

    public DialogClickHandler(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        int i = this.type;
        Object argument = this.argument;
        Object target = this.target;
        // type 0, 1 and 2 were the positive, neutral and negative buttons of the SDK's
        // DSMGenericConfirmationDialogFragment, which now sets its own click listeners; nothing
        // creates them here.
        switch (i) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                return;
            default:
                // Both casts happen only in this branch and only on click. A target that is not a
                // MainActivity, or an argument that is not a MessageDetail, fails here with
                // ClassCastException rather than at construction.
                MainActivity activity = (MainActivity) target;
                Message message = (MessageDetail) argument;
                DrawerLayout drawerLayout = MainActivity.drawerLayout;
                activity.getClass();
                activity.markMessageRead(message.getId());
                activity.showNextMessage();
                return;
        }
    }
}
