/*
 * Seeds the intercepted_messages document with copies of inbox messages so they pop up after
 * sign-in, then drives the popup's buttons. The first test takes a message's action and expects
 * the inbox entry marked read and the interactive offer opened. The second dismisses one popup
 * with OK and saves another for later, signs in again, and expects the saved one to be the latest
 * popup, with an action that opens the claims history. Both tests watch the isRead field of the
 * inbox JsonObjects themselves. Each finally block puts the original intercepted document back and
 * undoes the inbox edits.
 */
package portal.aqua.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.aqua.StandIns;
import portal.aqua.portal.R;

/** J8: a message the portal intercepts pops up after login; its action marks it read and opens the offer. */
@RunWith(RobolectricTestRunner.class)
public class PopupMessageTest {
    @Test
    public void interceptedMessagePopsUpAndIsMarkedRead() {
        StandIns.start();
        // The first entry of the inbox collection; its object is kept so the test can watch its
        // isRead field change.
        JsonObject m100 = StandIns.portal.doc("api/user/EE1001/messages/messages").getAsJsonObject()
                .getAsJsonArray("collection").get(0).getAsJsonObject();
        // Saved so the finally block can put it back.
        JsonElement none = StandIns.portal.doc("api/user/EE1001/messages/intercepted_messages");
        JsonObject intercepted = new JsonObject();
        intercepted.add("collection", new JsonArray());
        // A deep copy goes into the intercepted list, so only the inbox object is expected to turn
        // read.
        intercepted.getAsJsonArray("collection").add(m100.deepCopy());
        StandIns.portal.put("api/user/EE1001/messages/intercepted_messages", intercepted);
        try {
            portal.aqua.portal.MainActivity main = StandIns.signIn();
            AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals("Your optional life insurance offer", ((TextView) popup.findViewById(R.id.message_view)).getText().toString());
            assertTrue(((TextView) popup.findViewById(R.id.action_btn)).getText().toString().contains("Review the offer"));
            popup.findViewById(R.id.action_btn).performClick();
            // Polls until the read mark reaches the inbox entry. Then it idles the looper so the
            // dismissal and the fragment switch have run before the asserts.
            StandIns.await(() -> m100.get("isRead").getAsBoolean() ? true : null);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            assertTrue(!popup.isShowing());
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName().equals("InteractiveFragment"));
            // the offer's questions load, then its loading dialog closes
            StandIns.await(() -> StandIns.find(main.findViewById(R.id.content_frame), "How much coverage do you want?") != null
                    && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing() ? true : null);
        } finally {
            StandIns.portal.put("api/user/EE1001/messages/intercepted_messages", none);
            // Resets the flag because m100 is the live object inside the shared inbox document.
            m100.addProperty("isRead", false);
        }
    }

    /** A popup read with OK does not come back at the next sign-in; one saved for later does, and its action opens the claims history. */
    @Test
    public void readPopupStaysAwayAndSavedOneOpensClaimsHistory() {
        JsonArray messages = StandIns.start().doc("api/user/EE1001/messages/messages").getAsJsonObject().getAsJsonArray("collection");
        // Gson reads this single-quoted text because fromJson parses leniently.
        JsonObject notice = new com.google.gson.Gson().fromJson("{'id':'M105','messageTypeId':'GENERAL','subject':'Your plan year ends soon',"
                + "'receivedDate':'2026-12-02','isCritical':false,'isRead':false,'body':'<p>Submit your claims by March 31.</p>'}", JsonObject.class);
        // The claims message copies the notice and changes its id and subject. It also adds an
        // action pointing to the claims history.
        JsonObject claims = notice.deepCopy();
        claims.addProperty("id", "M106");
        claims.addProperty("subject", "Your claims this year");
        claims.addProperty("actionUrl", "/claims/history");
        claims.addProperty("actionUrlLabel", "See my claims");
        messages.add(notice);
        messages.add(claims);
        JsonElement none = StandIns.portal.doc("api/user/EE1001/messages/intercepted_messages");
        JsonObject intercepted = new JsonObject();
        intercepted.add("collection", new JsonArray());
        // Queued in this order, so the notice pops up before the claims message.
        intercepted.getAsJsonArray("collection").add(notice.deepCopy());
        intercepted.getAsJsonArray("collection").add(claims.deepCopy());
        StandIns.portal.put("api/user/EE1001/messages/intercepted_messages", intercepted);
        try {
            StandIns.signIn();
            AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals("Your plan year ends soon", ((TextView) popup.findViewById(R.id.message_view)).getText().toString());
            StandIns.click(popup.getWindow().getDecorView(), "OK");
            StandIns.await(() -> notice.get("isRead").getAsBoolean() ? true : null);
            // The second popup is whichever latest dialog is not the first one.
            AlertDialog next = StandIns.await(() -> ShadowAlertDialog.getLatestDialog() != popup ? (AlertDialog) ShadowAlertDialog.getLatestDialog() : null);
            assertEquals("Your claims this year", ((TextView) next.findViewById(R.id.message_view)).getText().toString());
            StandIns.click(next.getWindow().getDecorView(), "Save for later");
            // Save for later closes the popup without marking the message read, which is why it is
            // expected again after the next sign-in.
            assertTrue(!next.isShowing() && !claims.get("isRead").getAsBoolean());

            portal.aqua.portal.MainActivity main = StandIns.signIn();
            AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals("Your claims this year", ((TextView) again.findViewById(R.id.message_view)).getText().toString());
            StandIns.click(again.getWindow().getDecorView(), "See my claims");
            StandIns.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof portal.aqua.claims.history.HistoryFragment
                    && StandIns.find(main.findViewById(R.id.content_frame), "Time period : Last 3 months") != null ? true : null);
        } finally {
            StandIns.portal.put("api/user/EE1001/messages/intercepted_messages", none);
            // Removes the two added messages by identity from the shared inbox collection.
            messages.remove(notice);
            messages.remove(claims);
        }
    }
}
