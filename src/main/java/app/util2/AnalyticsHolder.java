/*
 * Keeps one shared FirebaseAnalytics instance in a static field, which stays null until some code
 * assigns it.
 */
package app.util2;

import com.google.firebase.analytics.FirebaseAnalytics;

public abstract class AnalyticsHolder
{
    public static FirebaseAnalytics analytics;
}
