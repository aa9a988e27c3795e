package app.support;

import android.content.DialogInterface;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dalvoza.androidsdk.core.ui.fragments.DSMGenericConfirmationDialogFragment;

import portal.aqua.portal.MainActivity;

/**
 * Cancel listener whose type picks the owner: 0 expects a MainActivity, any other value a
 * DSMGenericConfirmationDialogFragment. An owner that does not match its type throws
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
                mainActivity.configureUi();
                break;
            default :
                DSMGenericConfirmationDialogFragment fragment = (DSMGenericConfirmationDialogFragment) owner;
                DSMGenericConfirmationDialogFragment.A(fragment, di);
        }

    }
}
