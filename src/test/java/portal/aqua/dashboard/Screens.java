package portal.aqua.dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What the dashboard tests share: the next started intent and a check of its action and data. */
final class Screens {
    private Screens() {}

    static Intent next() {
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void assertOpens(String action, String data) {
        Intent i = next();
        assertEquals(action, i.getAction());
        assertEquals(data, i.getDataString());
    }
}
