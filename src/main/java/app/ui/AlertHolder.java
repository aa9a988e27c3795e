package app.ui;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * The buttons of a dialog and the message each one sends when clicked; after any click the
 * handler gets message 1 with the dialog, to dismiss it (MultiClickHandler kind 8).
 */
public final class AlertHolder {
    public View positiveButton;
    public View negativeButton;
    public View neutralButton;
    public Message positiveMessage;
    public Message negativeMessage;
    public Message neutralMessage;
    public Handler handler;
    public DialogInterface dialogInterface;
}
