package portal.aqua.portal;

import compat.NotificationBuilder;
import compat.NotificationHelper;
import compat.NotifyTask;
import compat.SideChannelManager;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.BaseBundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import portal.aqua.login.LoginActivity;

import collection.CompactMap;

/**
 * Turns each incoming message into a local notification that opens login when tapped.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static int notificationCounter = 0;

    @Override
    public void d(RemoteMessage message) {
        // A missing "subject" or "message" key, or empty data, leaves that text as an empty
        // string.
        String title="", body="";
        if( ((CompactMap) message.o0()).count > 0 ){
            if(((CompactMap) message.o0()).getOrDefault("subject", null) != null)
                title = ((String) ((CompactMap) message.o0()).getOrDefault("subject", null)).toString();
            if(((CompactMap) message.o0()).getOrDefault("message", null) != null)
                body = ((String) ((CompactMap) message.o0()).getOrDefault("message", null)).toString();
        }

            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The same request code and intent give every notification one shared PendingIntent.
            // The mutability flag is required from API 31.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            // Must match the channel id created in MainActivity.
            NotificationBuilder notificationBuilder = new NotificationBuilder(this, "portal_01");
            notificationBuilder.notification.icon = R.drawable.alert;
            notificationBuilder.contentTitle = NotificationBuilder.limitLength(title);
            notificationBuilder.contentText = NotificationBuilder.limitLength(body);
            notificationBuilder.priority = 0;
            notificationBuilder.contentIntent = pendingIntent;
            notificationBuilder.setAutoCancel(true);

        NotificationHelper notificationManager = new NotificationHelper(this);
        // notificationId is a unique int for each notification
        int notificationId = notificationCounter;
        // Static and starts at 0 in each process, so ids restart after the process dies. Within a
        // process each message gets a new id, so earlier notifications are not replaced.
        notificationCounter ++;

        Notification notification = notificationBuilder.build();
        BaseBundle extras = notification.extras;
        // Notifications flagged for the side channel are handed to the side channel manager
        if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
            NotifyTask notifyTask = new NotifyTask(getPackageName(), notificationId, notification);
            synchronized (NotificationHelper.LOCK) {
                if (NotificationHelper.sideChannelManager == null) {
                    NotificationHelper.sideChannelManager = new SideChannelManager(getApplicationContext());
                }
                NotificationHelper.sideChannelManager.handler.obtainMessage(0, notifyTask).sendToTarget();
            }
            notificationManager.manager.cancel(null, notificationId);
            return;
        }
        notificationManager.manager.notify(null, notificationId, notification);
    }

}
