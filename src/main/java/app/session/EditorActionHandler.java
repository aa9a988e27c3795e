package app.session;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import app.work.CallbackHolder;
import app.work.LoginFormHolder;

/**
 * Kind 0 passes the two fields to a LoginFormHolder; any other kind passes them to a
 * CallbackHolder.
 */
public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final int kind;
    public final Object target;
    public final EditText first;
    public final EditText second;

    public EditorActionHandler(Object target, EditText first, EditText second, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                LoginFormHolder coordinator = (LoginFormHolder) target;
                // 6 is the IME "done" action
                if (actionId == 6) {
                    coordinator.submitCredentials(first, second);
                    // Returning false leaves the action unconsumed, so the framework's default
                    // handling still runs.
                    return false;
                }
                // getClass() throws NullPointerException on a null target, so a null target fails
                // for every action, not just "done".
                coordinator.getClass();
                return false;
            default:
                CallbackHolder holder = (CallbackHolder) target;
                if (actionId == 6) {
                    holder.submitCredentials(first, second);
                    return false;
                }
                holder.getClass();
                return false;
        }
    }
}
