package app.support;

import android.content.DialogInterface;

import androidx.drawerlayout.widget.DrawerLayout;


import portal.aqua.portal.MainActivity;

/**
 * Cancel listener for MainActivity's message dialog (type 0): cancelling moves on to the next
 * pending message, like "save for later". An owner that is not a MainActivity throws
 * ClassCastException here.
 */
public final class CancelHandler implements DialogInterface.OnCancelListener {

    public final int type;
    public final Object owner;

    public CancelHandler(int type, Object owner) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface di) {

        switch (type) {
            case 0 :
                MainActivity mainActivity = (MainActivity) owner;
                DrawerLayout drawer = MainActivity.drawerLayout;
                System.out.println("CANCELLED");
                mainActivity.showNextMessage();
                break;
            // Other types were the signing SDK's own cancel lambda, which its
            // DSMGenericConfirmationDialogFragment holds inline; nothing builds them here.
        }

    }
}
