/*
 * Opens the external chat URL of a ContactUs through a ContactUsFragment when a view is clicked,
 * then logs a contact_us_external_chat analytics event. Mode 0 and every other mode run identical
 * code, so the two listeners the fragment creates behave the same.
 */
package contact;

import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import portal.aqua.entities.ContactUs;
import app.util2.AnalyticsHolder;

public final class ExternalChatListener implements View.OnClickListener {
    public final int mode;
    public final ContactUs contactUs;
    public final ContactUsFragment fragment;

    public ExternalChatListener(ContactUsFragment contactUsFragment, ContactUs contactUs, int mode) {
        this.mode = mode;
        this.fragment = contactUsFragment;
        this.contactUs = contactUs;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            default: {
                // The URL is read at click time, and openUrl needs it non-null.
                String externalChatUrl = this.contactUs.getExternalChatUrl();
                this.fragment.openUrl(externalChatUrl);
                FirebaseAnalytics analytics = AnalyticsHolder.analytics;
                // Analytics may not be set up; then the event is skipped, and the URL has already
                // been opened.
                if (analytics != null) {
                    analytics.logEvent("contact_us_external_chat", null);
                }
                return;
            }
            case 0: {
                String externalChatUrl = this.contactUs.getExternalChatUrl();
                this.fragment.openUrl(externalChatUrl);
                FirebaseAnalytics analytics = AnalyticsHolder.analytics;
                if (analytics != null) {
                    analytics.logEvent("contact_us_external_chat", null);
                }
                return;
            }
        }
    }
}
