package app.compat;

import app.biometric.BiometricUtils;
import app.session.PasswordChangeDialog;
import app.strings.Strings;

/**
 * Posted to the UI thread with the status of a password change (kind 1; target is the
 * PasswordChangeDialog). 200 or 202 is a success and closes the dialog; on a failure the dialog
 * stays open so the member can retry: 400 means the current password was wrong, anything else is
 * a server error.
 */
public final class PasswordResult implements Runnable {
    public final int status;
    public final int kind;
    public final Object target;

    public PasswordResult(int status, int kind, Object target) {
        this.status = status;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        PasswordChangeDialog changeDialog = (PasswordChangeDialog) target;
        if (status == 200 || status == 202) {
            BiometricUtils.showAlert(changeDialog.activity, Strings.get("passwordSuccess"), "");
            if (changeDialog.dialog != null) {
                changeDialog.dialog.dismiss();
            }
            // The temporary-password answer signed the member in: the session loads as after a login.
            if (changeDialog.temporary) {
                app.session.SessionLock.start();
                android.content.Intent intent = new android.content.Intent(portal.aqua.portal.App.context, portal.aqua.login.MultiClientActivity.class);
                intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
                portal.aqua.portal.App.context.startActivity(intent);
            }
        } else if (status == 400) {
            BiometricUtils.showAlert(changeDialog.activity, Strings.get("cannotSave"), Strings.get("incorrectPassword"));
        } else {
            BiometricUtils.showAlert(changeDialog.activity, Strings.get("cannotSave"), Strings.get("internalServerErrorBlurb"));
        }
    }
}
