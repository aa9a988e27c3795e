/*
 * Sends Firebase Analytics events through one static instance. setup must run before any logging;
 * until then logEvent silently drops every event. The helpers build the event name and parameter
 * bundle, mapping claim steps to screen names for the photo escape event.
 */
package portal.aqua.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import portal.aqua.claims.Step;

public class AnalyticsEvent {
    private static FirebaseAnalytics sFirebaseAnalytics;

    public static void setup(Context context) {
        sFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static void logEvent(String event, Bundle bundle) {
        if (null != sFirebaseAnalytics) {
            sFirebaseAnalytics.logEvent(event, bundle);
        }
    }

    /**
     * Uses Firebase's standard login event with no parameters.
     */
    public static void logLogin() {
        logEvent(FirebaseAnalytics.Event.LOGIN, null);
    }

    public static void logSearch(String term) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, term);
        logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
    }

    public static void logEscapedToPhoto(Step step, String serviceType) {
        Bundle bundle = new Bundle();
        switch (step) {

            case SEARCH_SERVICE_PROVIDER:
                bundle.putString("screen", "provider_search");
                break;
            case SEARCH_SERVICE_PROVIDER_RESULTS:
                bundle.putString("screen", "provider_select");
                break;
            // Only these two steps read serviceType, comparing it to "rx" without regard to case;
            // other steps ignore it.
            case ADD_UPDATE_SERVICE:
            case SERVICE_SELECTION:
                if (serviceType.equalsIgnoreCase("rx")) {
                    bundle.putString("screen", "services_rx");
                } else {
                    bundle.putString("screen", "services");
                }
                break;
            // Steps without a mapped name send their string form as the screen.
            default:
                bundle.putString("screen", step.toString());
                break;

        }
        logEvent("claim_submission_photo_escape", bundle);

    }

    public static void logChatLink() {
        logEvent("contact_us_external_chat", null);
    }
}
