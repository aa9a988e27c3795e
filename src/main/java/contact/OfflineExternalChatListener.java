/*
 * Works like ExternalChatListener but for the offline contact activity: a click opens the
 * ContactUs external chat URL through the activity's openUrl and logs a contact_us_external_chat
 * analytics event. The default and mode 0 branches run identical code, so mode does not change the
 * result.
 */
package contact;

import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import portal.aqua.contactus.OfflineContactActivity;
import portal.aqua.entities.ContactUs;
import app.util2.AnalyticsHolder;

public final class OfflineExternalChatListener implements View.OnClickListener {
    public final int mode;
    public final OfflineContactActivity activity;
    public final ContactUs contactUs;

    public OfflineExternalChatListener(OfflineContactActivity offlineContactActivity, ContactUs contactUs, int mode) {
        this.mode = mode;
        this.activity = offlineContactActivity;
        this.contactUs = contactUs;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            default: {
                String supportEmail = OfflineContactActivity.supportEmail;
                // The chat URL is fetched from contactUs on each click rather than when the
                // listener is built.
                this.activity.openUrl(this.contactUs.getExternalChatUrl());
                FirebaseAnalytics analytics = AnalyticsHolder.analytics;
                // The event is logged without parameters and only when analytics is set.
                if (analytics != null) {
                    analytics.logEvent("contact_us_external_chat", null);
                }
                return;
            }
            case 0: {
                String supportEmail = OfflineContactActivity.supportEmail;
                this.activity.openUrl(this.contactUs.getExternalChatUrl());
                FirebaseAnalytics analytics = AnalyticsHolder.analytics;
                if (analytics != null) {
                    analytics.logEvent("contact_us_external_chat", null);
                }
                return;
            }
        }
    }
}
