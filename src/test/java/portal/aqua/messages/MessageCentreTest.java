package portal.aqua.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import app.messages.MessageListFragment;
import app.messages3.MessageCentreFragment;
import app.messages3.MessageDetailFragment;
import app.messages3.MessageReplyFragment;
import app.state.AppSession;
import portal.aqua.StandIns;
import portal.aqua.entities.Message;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;
import server.PortalServer;

/** J34: from the drawer's message centre, reply to a thread with a PDF, save it back, mark a message unread and delete it, follow an action. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {
    static MainActivity main;

    static Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static <T> T await(Class<T> c) {
        return StandIns.await(() -> c.isInstance(shown()) && shown().getView() != null ? c.cast(shown()) : null);
    }

    /** Opens the message centre from the drawer and taps the row of the given message. */
    static void openFromList(String id) {
        main.showFragment(3);
        MessageListFragment list = StandIns.await(() -> shown() instanceof MessageListFragment && !((MessageListFragment) shown()).loading
                && !((MessageListFragment) shown()).messages.isEmpty() ? (MessageListFragment) shown() : null);
        for (int i = 0; i < list.messages.size(); i++) {
            if (id.equals(((Message) list.messages.get(i)).getId())) StandIns.click(list.recyclerView, ((Message) list.messages.get(i)).getSubject());
        }
    }

    static MessageDetailFragment openThreadRow(int last) {
        openFromList("M101");
        MessageCentreFragment thread = await(MessageCentreFragment.class);
        StandIns.await(() -> thread.threads.isEmpty() ? null : thread);
        StandIns.click(thread.recyclerView, thread.threads.get(thread.threads.size() - last).getSubject());
        return StandIns.await(() -> shown() instanceof MessageDetailFragment && ((MessageDetailFragment) shown()).message != null ? (MessageDetailFragment) shown() : null);
    }

    @Test
    public void replyWithPdfSaveItAndDelete() throws Exception {
        main = StandIns.signIn();
        PortalServer portal = StandIns.portal;
        int unreadBefore = AppSession.messagesInfo.getUnreadMessageCount();
        MessageDetailFragment first = openThreadRow(2);
        assertEquals("Please send the receipt for claim C500.", first.bodyView.getText().toString());
        // Its one unread message read, the thread no longer counts as unread.
        StandIns.await(() -> AppSession.messagesInfo.getUnreadMessageCount() == unreadBefore - 1 ? true : null);
        first.replyButton.performClick();
        MessageReplyFragment reply = await(MessageReplyFragment.class);
        MessageReplyFragment.messageInput.setText("Here is the second receipt.");
        reply.includeDocsLabel.performClick();
        // Ticked "include documents" without a file: send stays inactive.
        assertFalse(MessageReplyFragment.sendButton.isActivated());
        reply.addPdfIcon.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(234, chooser.requestCode);
        File pdf = File.createTempFile("receipt2", ".pdf");
        byte[] bytes = PortalServer.pdf("Receipt 2");
        Files.write(pdf.toPath(), bytes);
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        StandIns.await(() -> MessageReplyFragment.sendButton.isActivated() ? true : null);
        MessageReplyFragment.sendButton.performClick();
        AlertDialog sent = StandIns.await(() -> ShadowAlertDialog.getLatestAlertDialog());
        sent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The reply is the thread's newest message; its PDF saves through the document picker.
        MessageDetailFragment mine = openThreadRow(1);
        assertEquals("Here is the second receipt.", mine.bodyView.getText().toString());
        StandIns.click(mine.attachmentList, app.strings.Strings.get("view"));
        ShadowActivity.IntentForResult create = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.intent.getAction());
        Uri target = Uri.parse("content://downloads/receipt2.pdf");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(main.getContentResolver()).registerOutputStream(target, saved);
        shadowOf(main).receiveResult(create.intent, Activity.RESULT_OK, new Intent().setData(target));
        StandIns.await(() -> saved.size() > 0 ? true : null);
        assertArrayEquals(bytes, saved.toByteArray());

        // A read message marked unread raises the unread count; deleted, it leaves the list.
        openFromList("M103");
        MessageDetailFragment payment = StandIns.await(() -> shown() instanceof MessageDetailFragment && ((MessageDetailFragment) shown()).message != null ? (MessageDetailFragment) shown() : null);
        int unread = StandIns.await(() -> AppSession.messagesInfo).getUnreadMessageCount();
        payment.markUnreadButton.performClick();
        StandIns.await(() -> AppSession.messagesInfo.getUnreadMessageCount() == unread + 1 ? true : null);
        openFromList("M103");
        MessageDetailFragment again = StandIns.await(() -> shown() instanceof MessageDetailFragment && ((MessageDetailFragment) shown()).message != null ? (MessageDetailFragment) shown() : null);
        again.deleteButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(MessageListFragment.class);
        StandIns.await(() -> portal.doc("api/user/EE1001/messages/messages").toString().contains("\"M103\"") ? null : true);
        assertTrue(portal.doc("api/user/EE1001/messages/messages").toString().contains("Here is the second receipt."));

        // A message's action opens the screen it names: the address form.
        openFromList("M102");
        StandIns.click(main.findViewById(R.id.content_frame), "Update my address");
        await(portal.aqua.profile.contact.ContactEditFragment.class);
    }

    /** The screen is turned while a reply to a one-message thread is written: the system builds the screens again, the reply screen still on its message. */
    @Test
    public void replySurvivesRecreation() {
        main = StandIns.signIn();
        java.util.ArrayList<String> ids = new java.util.ArrayList<>(java.util.Arrays.asList("M103"));
        portal.aqua.messages.threads.ThreadMessageDetailFragment detail = new portal.aqua.messages.threads.ThreadMessageDetailFragment(ids, 0, null);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, detail).addToBackStack(null).commit();
        StandIns.await(() -> detail.message != null ? true : null);
        detail.replyButton.performClick();
        await(portal.aqua.messages.threads.ThreadReplyFragment.class);
        main = StandIns.mainController.recreate().get();
        main.onBackPressed(); // the rebuilt activity opens on the dashboard: back to the reply
        portal.aqua.messages.threads.ThreadReplyFragment reply = await(portal.aqua.messages.threads.ThreadReplyFragment.class);
        StandIns.await(() -> StandIns.find(reply.getView(), "Your claim payment was sent"));
        StandIns.idle();
    }

    /** Send is tapped on a reply while the network is slow: the tap returns at once and the reply is sent once the portal answers. */
    @Test
    public void replySendDoesNotWaitOnNetwork() throws Exception {
        main = StandIns.signIn();
        portal.aqua.messages.threads.ThreadMessageDetailFragment detail = new portal.aqua.messages.threads.ThreadMessageDetailFragment(
                new java.util.ArrayList<>(java.util.Arrays.asList("M103")), 0, null);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, detail).addToBackStack(null).commit();
        StandIns.await(() -> detail.message != null ? true : null);
        detail.replyButton.performClick();
        portal.aqua.messages.threads.ThreadReplyFragment reply = await(portal.aqua.messages.threads.ThreadReplyFragment.class);
        ((android.widget.EditText) reply.getView().findViewById(R.id.messageEdTx)).setText("Thank you, received.");
        java.util.concurrent.atomic.AtomicBoolean answered = StandIns.slowPortal();
        String key = "api/user/EE1001/messages/messages";
        com.google.gson.JsonElement saved = StandIns.portal.doc(key).deepCopy();
        try {
            StandIns.click(reply.getView(), portal.aqua.utils.dictionary.Loc.get("sendMessage"));
            assertFalse(answered.get());
            StandIns.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && portal.aqua.utils.dictionary.Loc.get("messageSent")
                    .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())) ? true : null);
            assertTrue(StandIns.portal.doc(key).toString().contains("Thank you, received."));
        } finally {
            StandIns.portal.put(key, saved); // the other cases expect the seeded messages
        }
    }

    /** A message that fails to load offers nothing to mark unread or delete, as there is no message to act on. */
    @Test
    public void unloadedMessageOffersNoActions() {
        main = StandIns.signIn();
        portal.aqua.messages.MessageDetailFragment detail = new portal.aqua.messages.MessageDetailFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("messageId", "M999"); // no such message: the load fails
        detail.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, detail).addToBackStack(null).commit();
        android.view.View screen = StandIns.await(() -> detail.getView() != null
                && detail.getView().findViewById(R.id.nestedScrollView).getVisibility() == android.view.View.VISIBLE ? detail.getView() : null);
        StandIns.idle();
        assertNull(StandIns.find(screen, portal.aqua.utils.dictionary.Loc.get("markUnread")));
        assertNull(StandIns.find(screen, portal.aqua.utils.dictionary.Loc.get("deleteMessage")));
    }

    /** The screen is turned while a message is being marked unread on a slow network: the request ends without a crash. */
    @Test
    public void markUnreadSurvivesRecreation() throws Exception {
        main = StandIns.signIn();
        portal.aqua.messages.MessageDetailFragment detail = new portal.aqua.messages.MessageDetailFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("messageId", "M104");
        detail.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, detail).addToBackStack(null).commit();
        StandIns.await(() -> detail.getView() != null ? StandIns.find(detail.getView(), "Your physiotherapy claim was paid") : null);
        StandIns.idle();
        String key = "api/user/EE1001/messages/messages";
        com.google.gson.JsonElement saved = StandIns.portal.doc(key).deepCopy();
        try {
            java.util.concurrent.atomic.AtomicBoolean answered = StandIns.slowPortal();
            StandIns.click(detail.getView(), portal.aqua.utils.dictionary.Loc.get("markUnread"));
            main = StandIns.mainController.recreate().get();
            StandIns.idle();
            assertTrue(answered.get());
        } finally {
            StandIns.portal.put(key, saved); // the other cases expect the seeded messages
        }
    }

    /** The portal fails the message list request: the member is told of the error, not that there are no messages. */
    @Test
    public void failedListLoadShowsError() {
        main = StandIns.signIn();
        String key = "api/user/EE1001/messages/messages";
        com.google.gson.JsonElement saved = StandIns.portal.doc(key);
        StandIns.portal.put(key, new com.google.gson.JsonPrimitive("unreadable")); // the portal answers the list with an error
        try {
            main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new portal.aqua.messages.MessagesFragment()).addToBackStack(null).commit();
            Fragment list = await(portal.aqua.messages.MessagesFragment.class);
            StandIns.idle();
            assertNull(StandIns.find(list.getView(), portal.aqua.utils.dictionary.Loc.get("messagesEmpty")));
            assertEquals(portal.aqua.utils.dictionary.Loc.get("internalServerErrorBlurb"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            StandIns.portal.put(key, saved);
        }
    }

    /** The app is left and reopened while the message list's first page is still on its way: each message shows once. */
    @Test
    public void resumeWhileLoadingShowsEachMessageOnce() {
        main = StandIns.signIn();
        MessageListFragment list;
        synchronized (StandIns.portal) { // a slow network: the portal answers once this block ends
            main.showFragment(3);
            list = await(MessageListFragment.class);
            StandIns.mainController.pause().stop().start().resume();
        }
        StandIns.idle();
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (Object m : list.messages) assertTrue(((Message) m).getId(), ids.add(((Message) m).getId()));
        assertEquals(2, list.page);
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
    }
}
