/*
 * Walks an interactive offer opened from the message centre: answer two questions, pass the
 * beneficiary step, confirm, and reach the signing step, whose button starts a signing activity
 * pointed at the portal's signing URL. A second test recreates the main activity while the offer
 * is open and checks that back returns to it. Views are found with the recursive all helper, and
 * each step is awaited by polling the joined visible text. Both tests set MessageCentreTest.main
 * before calling MessageCentreTest's helpers, which share that field.
 */
package portal.aqua.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.messages.MessageDetailFragment;
import portal.aqua.StandIns;
import portal.aqua.messages.interactive.InteractiveFragment;
import portal.aqua.portal.R;

/** J35: a message's action opens the offer; answer, keep the beneficiary, confirm, and reach the signing step. */
@RunWith(RobolectricTestRunner.class)
public class InteractiveMessageTest {
    /**
     * Depth-first collection in child order. A view that is not VISIBLE is skipped along with all
     * its children, so hidden steps of the offer never match. Returning out lets calls nest.
     */
    static <T extends View> List<T> all(View v, Class<T> c, List<T> out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (c.isInstance(v)) out.add(c.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), c, out);
        return out;
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // Joins each visible TextView's text with a trailing bar: labels A and B give "A|B|".
        // Buttons and radio buttons are TextViews, so their labels are included.
        for (TextView t : all(v, TextView.class, new ArrayList<>())) sb.append(t.getText()).append('|');
        return sb.toString();
    }

    /** Taps Continue and waits for the screen to show the given text. */
    static void next(InteractiveFragment f, String expected) {
        // rightLayout is the Continue control. The await polls until the expected text appears on
        // screen.
        f.getView().findViewById(R.id.rightLayout).performClick();
        StandIns.await(() -> texts(f.getView()).contains(expected) ? true : null);
    }

    @Test
    public void offerToSigning() {
        MessageCentreTest.main = StandIns.signIn();
        MessageCentreTest.openFromList("M100");
        MessageDetailFragment detail = StandIns.await(() -> MessageCentreTest.shown() instanceof MessageDetailFragment
                && ((MessageDetailFragment) MessageCentreTest.shown()).detail != null ? (MessageDetailFragment) MessageCentreTest.shown() : null);
        assertEquals("Review the offer", detail.actionButton.getText().toString());
        detail.actionButton.performClick();
        InteractiveFragment f = MessageCentreTest.await(InteractiveFragment.class);
        // Waits until all four options are bound. Indexes 0 and 2 are tapped below, and the saved
        // answers are then checked as O1 and O3.
        List<RadioButton> options = StandIns.await(() -> {
            List<RadioButton> r = all(f.getView(), RadioButton.class, new ArrayList<>());
            return r.size() == 4 ? r : null;
        });
        options.get(0).performClick();
        // One question still open: Continue stays dimmed.
        assertEquals(0.2f, f.getView().findViewById(R.id.rightLayout).getAlpha(), 0.01f);
        options.get(2).performClick();
        next(f, "Anna Smith");
        // After the first Continue, the portal's questions document must hold both chosen option
        // ids.
        String offer = StandIns.portal.doc("api/webs/user/EE1001/interactive-messages/W200/questions").toString();
        assertTrue(offer.contains("\"selectedOptionId\":\"O1\"") && offer.contains("\"selectedOptionId\":\"O3\""));
        next(f, "How much coverage do you want? 1 x annual salary");
        // The screen text is the failure message, so a failed check shows what was displayed.
        assertTrue(texts(f.getView()), texts(f.getView()).contains("Anna Smith receives 100%."));
        f.getView().findViewById(R.id.rightLayout).performClick();
        // The signing step has no Continue; its button starts the signing.
        StandIns.await(() -> f.getView().findViewById(R.id.rightLayout).getVisibility() == View.GONE ? true : null);
        Button sign = StandIns.await(() -> {
            // The signing button is the first visible button that has a listener and is not
            // labelled "Remind me later".
            for (Button b : all(f.getView(), Button.class, new ArrayList<>())) if (b.hasOnClickListeners() && !b.getText().toString().equals("Remind me later")) return b;
            return null;
        });
        sign.performClick();
        Intent signing = shadowOf(MessageCentreTest.main).getNextStartedActivity();
        assertEquals("com.dalvoza.androidsdk.ui.activities.CaptiveSigningActivity", signing.getComponent().getClassName());
        String envelope = StandIns.portal.doc("api/webs/user/EE1001/interactive-messages/W200/envelope").getAsString();
        boolean toStandIn = false;
        // Passes if any extra starts with the portal base URL followed by signing/ and the
        // envelope id.
        for (String k : signing.getExtras().keySet()) toStandIn |= String.valueOf(signing.getExtras().get(k)).startsWith(StandIns.portal.baseUrl() + "signing/" + envelope);
        assertTrue(toStandIn);
    }

    /** J35: the offer is turned (the system builds it again); back on it, the offer's screen shows again. */
    @Test
    public void offerSurvivesRecreation() {
        MessageCentreTest.main = StandIns.signIn();
        MessageCentreTest.openFromList("M100");
        MessageDetailFragment detail = StandIns.await(() -> MessageCentreTest.shown() instanceof MessageDetailFragment
                && ((MessageDetailFragment) MessageCentreTest.shown()).detail != null ? (MessageDetailFragment) MessageCentreTest.shown() : null);
        detail.actionButton.performClick();
        InteractiveFragment f = MessageCentreTest.await(InteractiveFragment.class);
        StandIns.await(() -> all(f.getView(), RadioButton.class, new ArrayList<>()).size() == 4 ? true : null);
        // recreate rebuilds the activity, and the new instance replaces MessageCentreTest.main for
        // the helpers that follow.
        MessageCentreTest.main = StandIns.mainController.recreate().get();
        MessageCentreTest.main.onBackPressed(); // the rebuilt activity opens on the dashboard: back to the offer
        InteractiveFragment rebuilt = MessageCentreTest.await(InteractiveFragment.class);
        // The rebuilt fragment's title must equal the localized messages label.
        assertEquals(portal.aqua.utils.dictionary.Loc.get("messages"), ((TextView) rebuilt.getView().findViewById(R.id.titleText)).getText().toString());
        StandIns.idle(); // the rebuild ended the session, so the offer does not load again
    }
}
