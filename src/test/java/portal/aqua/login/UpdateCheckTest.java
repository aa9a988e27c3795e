package portal.aqua.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import portal.aqua.StandIns;

/** J6: a newer build in versions.json turns sign-in into the update button, which opens the store listing. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @Test
    public void newerBuildForcesUpdate() {
        StandIns.start();
        JsonElement current = StandIns.portal.doc("versions.json");
        StandIns.portal.put("versions.json", JsonParser.parseString(
                "{\"google\":{\"build\":310,\"messages\":[{\"lang\":\"en\",\"message\":\"Version 310 is required.\"}]}}"));
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // The check runs off the main thread, and the progress view turning visible marks its
            // result.
            StandIns.await(() -> login.progressView.getVisibility() == View.VISIBLE ? true : null);
            assertEquals(app.strings.Strings.get("update"), login.signInButton.getText().toString());
            assertEquals("Version 310 is required.", login.progressView.getText().toString());
            login.signInButton.performClick();
            Intent store = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Only the scheme and path prefix are checked, leaving the package id unasserted.
            assertTrue(store.getData().toString().startsWith("market://details?id="));
        } finally {
            StandIns.portal.put("versions.json", current);
        }
    }
}
