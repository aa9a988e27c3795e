/*
 * Keeps the password dialog's submit button in step with what the user types into the new and
 * confirm password fields. The dialog attaches one watcher to each of these fields, and every text
 * change runs onTextChanged. That method builds a fresh PasswordChangeDialog from the owner's
 * activity and passes it the owner's fields and progress bars, and the result of its match check
 * decides setSubmitEnabled.
 */
package app.auth;

import app.session.PasswordChangeDialog;

import android.text.Editable;
import android.text.TextWatcher;

public final class AmountWatcher implements TextWatcher {

    public final PasswordDialog owner;
    /**
     * 0 marks the new password field. The switch's default branch treats any other value as the
     * confirm field.
     */
    public final int kind;

    public AmountWatcher(final PasswordDialog owner, final int kind) {
        this.owner = owner;
        this.kind =kind;
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        switch (kind) {

            // new password validation
            case 0:
                new PasswordChangeDialog(owner.activity).updateStrength(owner.newPasswordField, owner.loadingSpinner);
                // While the confirm field is still empty there is nothing to compare, so the match
                // check is skipped and the button stays disabled.
                final boolean confirmPasswordNotEmpty = com.google.android.gms.internal.measurement.TextHelpers.textLength(owner.confirmField) > 0;
                if (confirmPasswordNotEmpty) {
                    owner.setSubmitEnabled(
                            new PasswordChangeDialog(owner.activity).validateMatch(
                                    owner.newPasswordField,
                                    owner.confirmField,
                                    owner.headerText,
                                    owner.submitSpinner,
                                    false
                            )
                    );
                } else {
                    owner.setSubmitEnabled(false);
                }
                break;

            // confirm password control of modal when users types in the field
            default:
                owner.setSubmitEnabled(
                        new PasswordChangeDialog(owner.activity).validateMatch(
                                owner.newPasswordField,
                                owner.confirmField,
                                owner.headerText,
                                owner.submitSpinner,
                                false
                        )
                );
        }
    }

    @Override
    public final void afterTextChanged(final Editable s) {
    }
}
