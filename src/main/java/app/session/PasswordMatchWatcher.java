/*
 * Rechecks the two password entries on every change to the confirmation field. It calls the
 * dialog's validateMatch against newPasswordField with button updates turned on.
 */
package app.session;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class PasswordMatchWatcher implements TextWatcher {
    public final PasswordChangeDialog owner;
    public final EditText confirmField;
    public final TextView message;
    public final ProgressBar matchBar;

    public PasswordMatchWatcher(PasswordChangeDialog owner, EditText confirmField, TextView message, ProgressBar matchBar) {
        this.owner = owner;
        this.confirmField = confirmField;
        this.message = message;
        this.matchBar = matchBar;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        PasswordChangeDialog owner = this.owner;
        // newPasswordField is read from the owner at each call rather than stored here. Only
        // onTextChanged does any work.
        owner.validateMatch(owner.newPasswordField, this.confirmField, this.message, this.matchBar, Boolean.TRUE);
    }
}
