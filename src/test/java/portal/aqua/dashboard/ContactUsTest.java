package portal.aqua.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.support.DashboardFragment;
import contact.ContactUsFragment;
import portal.aqua.StandIns;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.Router;

/** J41 signed in: the dashboard's Contact us shows the member's contact data; mail, site and chat open, in both trees. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {
    @Test
    public void dashboardContactUsShowsMemberContactsAndOpensChat() {
        MainActivity main = StandIns.signIn();
        ShadowLooper.idleMainLooper();
        ((DashboardFragment) main.findVisibleFragment()).contactUsText.performClick();
        ShadowLooper.idleMainLooper();
        ContactUsFragment contact = (ContactUsFragment) main.findVisibleFragment();
        assertEquals("Member Services", contact.nameView.getText().toString());
        assertEquals("help@benefits.example", contact.firstContactValue.getText().toString());
        assertEquals("1-800-555-0100", contact.secondContactValue.getText().toString());

        contact.firstContactIcon.performClick();
        Intent mail = Screens.next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("help@benefits.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        contact.websiteValue.performClick();
        Screens.assertOpens(Intent.ACTION_VIEW, "https://benefits.example/contact");
        // The member's chat URL comes without a scheme: openUrl puts http:// in front.
        StandIns.click(contact.getView(), "Chat Now");
        Screens.assertOpens(Intent.ACTION_VIEW, "http://chat.benefits.example/member");

        // A message action path opens the portal tree's screen; Routes takes it without its leading slash too.
        Router.gotoPath(contact, "contact-us/");
        ShadowLooper.idleMainLooper();
        assertTrue(main.findVisibleFragment() instanceof portal.aqua.contactus.ContactUsFragment);
        StandIns.click(main.findVisibleFragment().getView(), "Chat Now");
        Screens.assertOpens(Intent.ACTION_VIEW, "http://chat.benefits.example/member");
    }
}
