package portal.aqua.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import helpers.SoftInputHelper;
import portal.aqua.StandIns;
import portal.aqua.login.LoginActivity;
import portal.aqua.portal.MyFirebaseMessagingService;

/** J42: a pushed message becomes a notification whose tap opens the launcher; the device token is registered with the portal. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    @Test
    public void pushShowsNotificationThatOpensLogin() {
        // setupService builds and creates the service, so onMessageReceived can be called directly
        // without any Firebase delivery.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("portal@fcm").addData("subject", "Claim C500 paid").addData("message", "$85.00 was deposited.").build());
        // This push has no message field, and the count of 2 below still expects it to be posted.
        service.onMessageReceived(new RemoteMessage.Builder("portal@fcm").addData("subject", "New message").build());
        Context app = RuntimeEnvironment.getApplication();
        java.util.List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, shown.size());
        Notification first = shown.get(0);
        assertEquals("Claim C500 paid", first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("$85.00 was deposited.", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("portal_01", first.getChannelId());
        // The pending intent's saved intent names the activity a tap would start.
        assertEquals(LoginActivity.class.getName(), shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName());

        // The token the messaging service hands back goes to the listener MainActivity attaches.
        StandIns.signIn();
        new SoftInputHelper(16).onComplete(Tasks.forResult("fcm-token-1"));
        String devices = StandIns.await(() -> StandIns.portal.doc("api/user/EE1001/messages/devices") == null ? null : StandIns.portal.doc("api/user/EE1001/messages/devices").toString());
        // The stored JSON is the assertion message, so a failure shows what was actually
        // registered.
        assertTrue(devices, devices.contains("\"deviceToken\":\"fcm-token-1\""));
    }
}
