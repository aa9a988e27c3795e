/*
 * Handles taps on the login screen's links and picks the action by kind: kind 0 opens a fixed
 * website, and kind 1 opens the privacy policy address from ContentManager. Any other kind opens a
 * portal address chosen by brand. Every case passes the address to the system in a VIEW intent, so
 * whichever installed app handles it opens the page.
 */
package app.session;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import portal.aqua.login.LoginActivity;
import portal.aqua.rest.ContentManager;

import app.biometric.BiometricUtils;
import app.strings.Strings;

public final class LoginLinkListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final int kind;

    public LoginLinkListener(LoginActivity activity, int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String url = "";
        // The activity is used only as a plain Context, to start intents and show alerts.
        Context activity = this.activity;
        switch(this.kind) {
            case 0x0: {
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.company.example")));
                return;
            }
            case 0x1: {
                String privacyPolicyUrl;
                try {
                    privacyPolicyUrl = ContentManager.getInstance().getPrivacyPolicy().getPrivacyPolicyURL();
                }
                catch(Exception e) {
                    e.printStackTrace();
                    privacyPolicyUrl = null;
                }
                if((privacyPolicyUrl == null) || (privacyPolicyUrl.equals(""))) {
                    BiometricUtils.showAlert(activity, Strings.getLocalizedText("sorry"), Strings.getLocalizedText("serverError"));
                }
                else {
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(privacyPolicyUrl)));
                }

                return;
            }
        }

        Intent intent = new Intent("android.intent.action.VIEW");
        // The brand checks run in order and the first match wins.
        if(Strings.isBrand("manion")) {
            url = "https://portal.brand-a.example";
        }
        else if(Strings.isBrand("grouphealth")) {
            url = "https://portal.brand-b.example";
        }
        else if(Strings.isBrand("groupsource")) {
            url = "https://portal.brand-c.example";
        }

        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }
}
