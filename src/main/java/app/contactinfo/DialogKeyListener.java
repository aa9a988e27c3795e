package app.contactinfo;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import portal.aqua.utils.Utils;

/**
 * Back-key handling of dialogs, switching on kind; target is the activity behind the dialog.
 * 0: the "banking required" dialog of a claim (not cancelable): Back closes it and leaves the
 * claim (one screen back).
 */
public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final int kind;
    public final Object target;

    public DialogKeyListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (kind == 0 && keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            Utils.exitNoMessage((Activity) target, 1);
            return true;
        }
        return false;
    }
}
