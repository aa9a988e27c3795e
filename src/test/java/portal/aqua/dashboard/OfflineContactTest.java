/*
 * Starts the portal without signing in, builds the login activity and taps its Contact Us button.
 * It checks that the tap starts OfflineContactActivity, then builds that activity from the
 * captured intent. It reads the title, email and phone rows, taps the email, website and chat
 * entries, and checks the intent each one starts.
 */
package portal.aqua.dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import portal.aqua.StandIns;
import portal.aqua.contactus.OfflineContactActivity;
import portal.aqua.login.LoginActivity;
import portal.aqua.portal.R;

/** J41 offline: the launcher's Contact Us shows the portal's org contact data; its rows and the chat link open. */
@RunWith(RobolectricTestRunner.class)
public class OfflineContactTest {
    @Test
    public void launcherContactUsShowsOrgContactsAndOpensLinks() {
        StandIns.start();
        // setup() drives the activity through create, start and resume, so its views exist before
        // the button is clicked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        login.findViewById(R.id.btn_contactUs).performClick();
        // The started intent is taken from the login activity's shadow rather than the
        // application's.
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(OfflineContactActivity.class.getName(), started.getComponent().getClassName());
        // Building from the captured intent gives the contact activity the same extras the
        // launcher sent.
        OfflineContactActivity contact = Robolectric.buildActivity(OfflineContactActivity.class, started).setup().get();
        assertEquals("Member Services", text(contact, R.id.title));
        assertEquals("help@benefits.example", text(contact, R.id.emailValue));
        assertEquals("1-800-555-0100", text(contact, R.id.phoneValue));

        contact.findViewById(R.id.emailValue).performClick();
        // The email tap starts an intent that wraps the mail intent in EXTRA_INTENT; the address
        // is the first entry of its EXTRA_EMAIL array.
        Intent mail = Screens.next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("help@benefits.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The org website has no scheme: openUrl puts http:// in front.
        contact.findViewById(R.id.websiteValue).performClick();
        Screens.assertOpens(Intent.ACTION_VIEW, "http://www.benefits.example/contact");
        contact.findViewById(R.id.chatNowButton).performClick();
        Screens.assertOpens(Intent.ACTION_VIEW, "https://chat.benefits.example/start");
        StandIns.idle(); // the launcher's update check
    }

    /**
     * Fails with a ClassCastException if the view is not a TextView, and with a
     * NullPointerException if the id is not in the layout.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
