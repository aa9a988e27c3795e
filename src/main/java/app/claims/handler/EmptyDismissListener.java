package app.claims.handler;

import android.content.DialogInterface;

// does nothing when the dialog dismisses
public final class EmptyDismissListener implements DialogInterface.OnDismissListener {


    public EmptyDismissListener() {
    }


    @Override
    public final void onDismiss(DialogInterface dialog) {
    }
}
