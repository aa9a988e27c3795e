/*
 * Two launcher tests. With onlineAcceptance set false in the menu document, sign-in must show the
 * terms dialog, and its positive button must set the flag back to true on the portal. The privacy
 * label must start an ACTION_VIEW intent for the policy page. The finally block restores the flag
 * for the tests that share the document.
 */
package portal.aqua.login;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.aqua.StandIns;
import portal.aqua.portal.R;

/** J7: terms not yet accepted are asked for after login and the answer is saved; the launcher's privacy link opens the policy. */
@RunWith(RobolectricTestRunner.class)
public class TermsTest {
    @Test
    public void termsAcceptedAfterLogin() {
        StandIns.start();
        JsonObject menu = StandIns.portal.doc("api/user/EE1001/menu").getAsJsonObject();
        // Edits the live menu object, so the sign-in that follows reads the changed flag.
        menu.addProperty("onlineAcceptance", false);
        try {
            StandIns.signIn();
            AlertDialog terms = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals("By continuing you accept the terms of use.", Shadows.shadowOf(terms).getMessage().toString());
            terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The answer is saved without blocking the click, so the test polls the portal
            // document until the flag turns true.
            StandIns.await(() -> StandIns.portal.doc("api/user/EE1001/menu").getAsJsonObject().get("onlineAcceptance").getAsBoolean() ? true : null);
        } finally {
            menu.addProperty("onlineAcceptance", true);
        }
    }

    @Test
    public void privacyPolicyFromLauncher() {
        StandIns.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.policyLabel).performClick();
        Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://benefits.example/privacy-policy", open.getDataString());
        StandIns.idle(); // the launcher's update check
    }
}
