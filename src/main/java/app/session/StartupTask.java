/*
 * Runnable whose kind picks one job. Kind 0 fetches the privacy policy through ContentManager and
 * discards the result; kinds 1 and 2 show a localized cannot-save alert, about beneficiary totals
 * or an invalid effective date.
 */
package app.session;

import portal.aqua.portal.MainActivity;
import portal.aqua.rest.ContentManager;

import app.biometric.BiometricUtils;
import app.strings.Strings;

public final class StartupTask implements Runnable {
    public final int kind;

    public StartupTask(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final void run() {
        String title;
        switch(this.kind) {
            case 0x0: {
                try {
                    // Failures only print a stack trace, and the user is not told.
                    ContentManager.getInstance().getPrivacyPolicy();
                }
                catch(Exception e) {
                    e.printStackTrace();
                }

                break;
            }
            case 0x1: {
                title = Strings.getText("cannotSave");
                String message = Strings.getText("beneficiaryTotalValidation");
                // Kind 1 alerts on MainActivity.instance and kind 2 on SessionTimer.instance;
                // each must be set before run. Other kinds do nothing.
                BiometricUtils.showAlert(MainActivity.instance, title, message);
                break;
            }
            case 0x2: {
                // The title matches kind 1; only the message key and the host activity differ.
                title = Strings.getText("cannotSave");
                String message = Strings.getText("effectiveDateInvalid");
                BiometricUtils.showAlert(SessionTimer.instance, title, message);
                break;
            }
        }
    }
}
