/*
 * Reacts to edits in the new-password field. It always refreshes the strength bar, and rechecks
 * the match when the confirmation field has text.
 */
package app.session;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.internal.measurement.TextHelpers;

public final class PasswordStrengthWatcher implements TextWatcher {
    public final PasswordChangeDialog owner;
    /**
     * strengthBar shows this field's strength, while matchBar and message belong to the
     * confirmation check.
     */
    public final ProgressBar strengthBar;
    public final EditText confirmField;
    public final TextView message;
    public final ProgressBar matchBar;

    public PasswordStrengthWatcher(PasswordChangeDialog owner, ProgressBar strengthBar, EditText confirmField, TextView message, ProgressBar matchBar) {
        this.owner = owner;
        this.strengthBar = strengthBar;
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
        // updateStrength reads the owner's field text directly rather than using charSequence.
        owner.updateStrength(owner.newPasswordField, this.strengthBar);
        // The match check runs only while TextHelpers.textLength on the confirm field is positive. Boolean.TRUE
        // lets that check enable or disable the OK button.
        if (TextHelpers.textLength(this.confirmField) > 0) {
            this.owner.validateMatch(this.owner.newPasswordField, this.confirmField, this.message, this.matchBar, Boolean.TRUE);
        }
    }
}
