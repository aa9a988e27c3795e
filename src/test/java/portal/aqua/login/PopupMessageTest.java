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
        JsonObject m100 = StandIns.portal.doc("api/user/EE1001/messages/messages").getAsJsonObject()
                .getAsJsonArray("collection").get(0).getAsJsonObject();
        JsonElement none = StandIns.portal.doc("api/user/EE1001/messages/intercepted_messages");
        JsonObject intercepted = new JsonObject();
        intercepted.add("collection", new JsonArray());
        intercepted.getAsJsonArray("collection").add(m100.deepCopy());
        StandIns.portal.put("api/user/EE1001/messages/intercepted_messages", intercepted);
        try {
            portal.aqua.portal.MainActivity main = StandIns.signIn();
            AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals("Your optional life insurance offer", ((TextView) popup.findViewById(R.id.message_view)).getText().toString());
            assertTrue(((TextView) popup.findViewById(R.id.action_btn)).getText().toString().contains("Review the offer"));
            popup.findViewById(R.id.action_btn).performClick();
            StandIns.await(() -> m100.get("isRead").getAsBoolean() ? true : null);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            assertTrue(!popup.isShowing());
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName().equals("InteractiveFragment"));
            // the offer's questions load, then its loading dialog closes
            StandIns.await(() -> StandIns.find(main.findViewById(R.id.content_frame), "How much coverage do you want?") != null
                    && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing() ? true : null);
        } finally {
            StandIns.portal.put("api/user/EE1001/messages/intercepted_messages", none);
            m100.addProperty("isRead", false);
        }
    }
}
