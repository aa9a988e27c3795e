package portal.aqua.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        // Runs the posted work so the dashboard fragment is the visible one before it is cast and
        // its contact link tapped.
        ShadowLooper.idleMainLooper();
        ((DashboardFragment) main.findVisibleFragment()).contactUsText.performClick();
        ShadowLooper.idleMainLooper();
        ContactUsFragment contact = (ContactUsFragment) main.findVisibleFragment();
        assertEquals("Member Services", contact.nameView.getText().toString());
        assertEquals("help@benefits.example", contact.firstContactValue.getText().toString());
        assertEquals("1-800-555-0100", contact.secondContactValue.getText().toString());

        contact.firstContactIcon.performClick();
        // The started intent carries the mail intent inside EXTRA_INTENT, so the recipient is read
        // from that inner intent.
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

    /** J41 with a phone first, a third contact and a two-line address: each row acts by its contact's kind, the city shows once. */
    @Test
    public void contactRowsActByTheirKindInBothTrees() {
        JsonObject data = StandIns.start().doc("api/user/EE1001/contact_us").getAsJsonObject();
        // The edits below change data in place, and the untouched deep copy is put back in finally
        // so later tests get the original contacts.
        JsonObject seeded = data.deepCopy();
        try {
            JsonArray contacts = data.getAsJsonArray("contacts");
            // Moves the first contact to the end, so the phone that came second is now first: for
            // example [email, phone] becomes [phone, email], which is why the first icon is
            // expected to dial.
            contacts.add(contacts.remove(0));
            contacts.add(JsonParser.parseString("{\"id\":\"3\",\"system\":\"email\",\"value\":\"claims@benefits.example\"}"));
            data.getAsJsonObject("address").getAsJsonArray("line").add("Suite 200");
            // The phone rows are expected to start ACTION_CALL, so the permission is granted
            // before sign-in builds any screen.
            org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
            MainActivity main = StandIns.signIn();
            ((DashboardFragment) main.findVisibleFragment()).contactUsText.performClick();
            ShadowLooper.idleMainLooper();
            ContactUsFragment contact = (ContactUsFragment) main.findVisibleFragment();
            // The expected text starts with a space; the portal page's check at the later find
            // uses the same words without it.
            assertEquals(" 100 Portage Avenue Suite 200 Winnipeg MB R3C 2Z1", contact.addressValue.getText().toString());
            contact.firstContactIcon.performClick();
            Screens.assertOpens(Intent.ACTION_CALL, "tel:1-800-555-0100");
            StandIns.click(contact.getView(), "claims@benefits.example");
            assertEquals("claims@benefits.example", Screens.next().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

            Router.gotoPath(contact, "contact-us/");
            ShadowLooper.idleMainLooper();
            android.view.View page = main.findVisibleFragment().getView();
            // The failure message is the page's whole shown text, so a miss prints what the page
            // did show.
            assertTrue(StandIns.shown(page), StandIns.find(page, "100 Portage Avenue Suite 200 Winnipeg MB R3C 2Z1") != null);
            StandIns.click(page, "1-800-555-0100");
            Screens.assertOpens(Intent.ACTION_CALL, "tel:1-800-555-0100");
            StandIns.click(page, "claims@benefits.example");
            assertEquals("claims@benefits.example", Screens.next().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        } finally {
            // Restored even when an assertion fails, since the edited document would otherwise
            // stay in StandIns.portal.
            StandIns.portal.put("api/user/EE1001/contact_us", seeded);
        }
    }
}
