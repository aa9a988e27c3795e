package dialogs;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

/** The OK button of a message shown over a screen (owner): it only closes the message. */
public final class OkButtonListener implements DialogInterface.OnClickListener {
    public final Fragment owner;

    public OkButtonListener(Fragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
