/*
 * Closes the login dialog and opens a PasswordDialog in forgot-password mode when kind is 0, or in
 * forgot-username mode for any other kind.
 */
package app.session;

import android.app.Activity;
import android.view.View;

import app.auth.PasswordDialog;
import app.work.LoginFormHolder;

public final class ForgotLinkClickListener implements View.OnClickListener {
    public final int kind;
    public final LoginFormHolder host;

    public ForgotLinkClickListener(LoginFormHolder host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // LoginFormHolder.dialog is static and must be non-null here. It is dismissed
                // before the new dialog opens.
                LoginFormHolder.dialog.dismiss();
                // The host passed at construction supplies the activity. The mode string is the
                // only difference between the two branches.
                new PasswordDialog().showDialog((Activity) this.host.activity, "FORGOT_PASSWORD", null);
                break;
            default:
                LoginFormHolder.dialog.dismiss();
                new PasswordDialog().showDialog((Activity) this.host.activity, "FORGOT_USERNAME", null);
        }
    }
}
