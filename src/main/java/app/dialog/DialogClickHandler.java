package app.dialog;

import android.content.DialogInterface;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dalvoza.androidsdk.core.ui.fragments.DSMGenericConfirmationDialogFragment;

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
        // type 0, 1 and 2 forward the click to the positive, neutral and negative actions of a
        // DSMGenericConfirmationDialogFragment target, with argument as a String.
        switch (i) {
            case 0:
                DSMGenericConfirmationDialogFragment.dispatchPositiveAction((DSMGenericConfirmationDialogFragment) target, (String) argument, dialog, which);
                return;
            case 1:
                DSMGenericConfirmationDialogFragment.dispatchNeutralAction((DSMGenericConfirmationDialogFragment) target, (String) argument, dialog, which);
                return;
            case 2:
                DSMGenericConfirmationDialogFragment.dispatchNegativeAction((DSMGenericConfirmationDialogFragment) target, (String) argument, dialog, which);
                return;
            default:
                // Any other type expects a MainActivity target and a MessageDetail argument. The
                // message is marked read before the next one is shown.
                MainActivity activity = (MainActivity) target;
                Message message = (MessageDetail) argument;
                DrawerLayout drawerLayout = MainActivity.drawerLayout;
                // Throws NullPointerException here if the target is null.
                activity.getClass();
                activity.markMessageRead(message.getId());
                activity.showNextMessage();
                return;
        }
    }
}
