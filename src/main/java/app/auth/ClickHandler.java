/*
 * Routes taps in the password dialog by kind. The birthday field and its icon open the date
 * picker, the submit buttons validate input and start a background request, and the reset link
 * switches modes. Each request first shows a loading dialog and then runs BackgroundTask 7 on the
 * owner with a string array whose last element names the operation.
 */
package app.auth;

import android.view.View;
import android.widget.EditText;

import app.util2.AppUtils;
import app.strings.Strings;
import hsa.ui.BackgroundTask;

public final class ClickHandler implements View.OnClickListener {

    public final PasswordDialog owner;
    /**
     * Matches the numbers PasswordDialog.showMode passes: 0 to 3 for forgot password, 4 to 6 for
     * forgot username and 7 for reset password, with any other value reaching the default branch.
     */
    public final int kind;

    public ClickHandler(final PasswordDialog owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }


    @Override
    public final void onClick(final View view) {
        switch (kind) {
                // calendar for forgot password on click of field
            case 0:
                owner.showDatePicker(owner.birthdayField);
                break;

                // calendar for forgot password on click of icon
            case 1:
                owner.showDatePicker(owner.birthdayField);
                break;

                //forgot password submit
            case 2:
                final EditText username = owner.usernameField;
                final EditText birthday = owner.birthdayField;
                // The operation name picks validateInputs' rules and also travels as the third
                // array element, after the entered text and the English-digit birthday.
                final var forgotPasswordOp = "FORGOT_PASSWORD";
                final boolean inputsValid = owner.validateInputs(username, birthday, forgotPasswordOp);
                if (!inputsValid) {
                    return;
                }
                AppUtils.showLoadingDialog(owner.activity, true);
                new BackgroundTask(7, owner).execute(new String[] {username.getText().toString(), owner.birthdayInEnglish(), forgotPasswordOp});
                break;

                // forgot password: switch to the reset password mode
            case 3:
                // Only the visible views change; the username text stays in its field, which reset
                // mode shows again.
                owner.showMode( "RESET_PASSWORD");
                break;

                // calendar for forgot username on click of field
            case 4:
                owner.showDatePicker(owner.birthdayField);
                break;

                // Calendar for forgot username on click of icon
            case 5:
                owner.showDatePicker(owner.birthdayField);
                break;

                // on submit click of forgot username mode
            case 6:
                // In forgot-username mode the username field is labelled as the email field, so
                // its text is sent as the email.
                final EditText email = owner.usernameField;
                final EditText birthdayField = owner.birthdayField;
                final var forgotUsernameOp = "FORGOT_USERNAME";
                final boolean validated = owner.validateInputs(email, birthdayField, forgotUsernameOp);
                if (!validated) {
                    return;
                }
                AppUtils.showLoadingDialog(owner.activity, true);
                new BackgroundTask(7, owner).execute(new String[] {email.getText().toString(), owner.birthdayInEnglish(), forgotUsernameOp});
                break;

                // on submit click of reset password mode
            default:
                final EditText usernameField = owner.usernameField;
                final EditText codeField = owner.codeField;
                final EditText newPasswordField = owner.newPasswordField;
                final EditText confirmPasswordField = owner.confirmField;

                // Validation happens here rather than in validateInputs, which accepts any
                // operation other than the two forgot ones.
                final String resetUsername = usernameField.getText().toString();
                final String code = codeField.getText().toString();
                final String newPassword = newPasswordField.getText().toString();
                final String confirmPassword = confirmPasswordField.getText().toString();

                // Check if passwords match
                if (!newPassword.equals(confirmPassword)) {
                    // The match check runs first, so a mismatch is reported even when the username
                    // or code is blank; both failures show the same message.
                    owner.showError(Strings.text("forgotPasswordValidation"));
                    return;
                }

                // Check if username or code are not empty
                if (resetUsername.isEmpty() || code.isEmpty()) {
                    owner.showError(Strings.text("forgotPasswordValidation"));
                    return;
                }
                AppUtils.showLoadingDialog(owner.activity, true);
                // Reset sends four elements (username, code, new password, then the operation),
                // unlike the three sent by the forgot flows.
                new BackgroundTask(7, owner).execute(new String[] {resetUsername, code, newPassword, "RESET_PASSWORD"});
        }
    }
}
