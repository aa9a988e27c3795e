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
     * kind selects the branch. firstField and secondField must have the types that branch casts them to.
     */
    public DialogShowListener(Object target, Object firstField, KeyEvent.Callback secondField, int kind) {
        this.kind = kind;
        this.target = target;
        this.firstField = firstField;
        this.secondField = secondField;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        int kind = this.kind;
        Object target = this.target;
        KeyEvent.Callback secondField = this.secondField;
        Object firstField = this.firstField;
        switch (kind) {
            case 0:
                // Replacing the positive button's click listener after the dialog
                // is shown stops the default auto-dismiss, so the new listener decides when to
                // close.
                LoginFormHolder coordinator = (LoginFormHolder) target;
                EditText accountField = (EditText) firstField;
                EditText passwordField = (EditText) secondField;
                ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new CompositeClickListener(coordinator, accountField, passwordField, 1));
                break;
            case 1:
                CallbackHolder callbackHolder = (CallbackHolder) target;
                EditText firstText = (EditText) firstField;
                EditText secondText = (EditText) secondField;
                AlertDialog alertDialog = (AlertDialog) dialogInterface;
                // Same as kind 0, but with a CallbackHolder and CompositeClickListener kind 2.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new CompositeClickListener(callbackHolder, firstText, secondText, 2));
                break;
            default:
                // The SDK's DSMGenericConfirmationDialogFragment tints its buttons in its own show
                // listener; nothing creates this kind.
                break;
        }
    }
}
