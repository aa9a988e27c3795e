/*
 * Turns the keyboard's done action on a two-field form into the same submit that a
 * CompositeClickListener performs, aimed at either a login form or a callback holder.
 */
package app.session;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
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
                // Like the login button, the "done" action submits only filled fields
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    new app.providers.CompositeClickListener(coordinator, first, second, 1).onClick(view);
                    // false is returned even after submitting, so the editor also runs its default
                    // handling for the action.
                    return false;
                }
                // Any action other than done leaves the form untouched and also returns false.
                coordinator.getClass();
                return false;
            default:
                CallbackHolder holder = (CallbackHolder) target;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // This branch builds the listener with code 2 rather than the 1 used for kind
                    // 0, which selects a different branch in CompositeClickListener.
                    new app.providers.CompositeClickListener(holder, first, second, 2).onClick(view);
                    return false;
                }
                holder.getClass();
                return false;
        }
    }
}
