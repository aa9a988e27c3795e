package app.session;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import app.providers.CompositeClickListener;
import app.work.CallbackHolder;
import app.work.LoginFormHolder;


public final class DialogShowListener implements DialogInterface.OnShowListener {
    // 0 - LoginFormHolder
    // 1 - CallbackHolder
    // other - DSMGenericConfirmationDialogFragment
    public final int kind;
    public final Object target;
    public final Object firstField;
    public final KeyEvent.Callback secondField;

    /**
     * kind1 selects the branch. firstField and k must have the types that branch casts them to.
     */
    public DialogShowListener(Object target, Object firstField, KeyEvent.Callback k, int kind1) {
        this.kind = kind1;
        this.target = target;
        this.firstField = firstField;
        this.secondField = k;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        int kind = this.kind;
        Object target = this.target;
        KeyEvent.Callback k = this.secondField;
        Object firstField = this.firstField;
        switch (kind) {
            case 0:
                // -1 is BUTTON_POSITIVE. Replacing that button's click listener after the dialog
                // is shown stops the default auto-dismiss, so the new listener decides when to
                // close.
                LoginFormHolder coordinator = (LoginFormHolder) target;
                EditText accountField = (EditText) firstField;
                EditText passwordField = (EditText) k;
                ((AlertDialog) dialogInterface).getButton(-1).setOnClickListener(new CompositeClickListener(coordinator, accountField, passwordField, 1));
                break;
            case 1:
                CallbackHolder callbackHolder = (CallbackHolder) target;
                EditText firstText = (EditText) firstField;
                EditText secondText = (EditText) k;
                AlertDialog alertDialog = (AlertDialog) dialogInterface;
                // Same as kind 0, but with a CallbackHolder and CompositeClickListener kind 2.
                alertDialog.getButton(-1).setOnClickListener(new CompositeClickListener(callbackHolder, firstText, secondText, 2));
                break;
            default:
                // The SDK's DSMGenericConfirmationDialogFragment tints its buttons in its own show
                // listener; nothing creates this kind.
                break;
        }
    }
}
