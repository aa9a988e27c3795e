/*
 * Updates the login screen's progress view and sign-in button for the LoginActivity held in the
 * owner BackgroundTask. Kind 0 switches the screen to an update prompt, and any other kind
 * restores the login text. Both branches do nothing if progressView or signInButton is null.
 */
package app.session;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import portal.aqua.R;
import portal.aqua.login.LoginActivity;
import app.strings.Strings;
import hsa.ui.BackgroundTask;
import portal.aqua.updater.UpdaterManager;

public final class LoginStatusUpdater implements Runnable {
    public final int kind;
    public final BackgroundTask owner;

    public LoginStatusUpdater(BackgroundTask owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        BackgroundTask owner = this.owner;
        switch (kind) {
            case 0: {
                LoginActivity activity = (LoginActivity) owner.target;
                View statusView = activity.progressView;
                if (statusView != null && activity.signInButton != null) {
                    // UpdaterManager.sLocalizedMessage decides the layout. When it is set, it
                    // becomes the progress text, the margins change and a visit-site button
                    // appears. When it is null, only the newVersion string is shown.
                    String downloadUrl = UpdaterManager.sLocalizedMessage;
                    statusView.setVisibility(View.VISIBLE);
                    activity.signInButton.setText(Strings.get("update"));
                    activity.signInButton.setBackgroundResource(R.drawable.progress_button);
                    activity.userPassButton.setVisibility(View.GONE);
                    activity.userPassLabel.setVisibility(View.GONE);
                    activity.signInButton.setVisibility(View.VISIBLE);
                    if (downloadUrl != null) {
                        ((ViewGroup.MarginLayoutParams) activity.signInButton.getLayoutParams()).bottomMargin = 22;
                        ((ViewGroup.MarginLayoutParams) activity.progressView.getLayoutParams()).bottomMargin = 380;
                        activity.progressView.setBackgroundColor(Color.argb(185, 255, 255, 255));
                        activity.progressView.setTextColor(Color.BLACK);
                        activity.progressView.setText(downloadUrl);
                        activity.visitSiteButton.setBackgroundColor(Color.argb(185, 255, 255, 255));
                        activity.visitSiteButton.setTextColor(Color.BLACK);
                        activity.visitSiteButton.setVisibility(View.VISIBLE);
                        activity.visitSiteButton.setOnClickListener(new LoginLinkListener(activity, 2));
                    } else {
                        activity.progressView.setText(Strings.get("newVersion"));
                    }
                }
                return;
            }
            default: {
                LoginActivity activity = (LoginActivity) owner.target;
                View statusView = activity.progressView;
                if (statusView != null && activity.signInButton != null) {
                    // INVISIBLE rather than GONE keeps the progress view's space in the layout.
                    // The user/password controls that kind 0 hides are not made visible again
                    // here.
                    statusView.setVisibility(View.INVISIBLE);
                    activity.signInButton.setText(Strings.get("login"));
                }
                return;
            }
        }
    }
}
