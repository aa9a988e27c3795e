/*
 * Turns each incoming push message into a system notification whose tap opens the login screen in
 * a fresh task. The subject and message fields of the data payload become the title and text.
 */
package portal.aqua.portal;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import portal.aqua.login.LoginActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Static, so it restarts at 0 with each new process; each message takes the next id.
     */
    public static int notificationCounter = 0;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String title="", body="";
        // Missing fields leave empty strings, so a notification is still posted.
        if( message.getData().size() > 0 ){
            if(message.getData().get("subject") != null)
                title = message.getData().get("subject").toString();
            if(message.getData().get("message") != null)
                body = message.getData().get("message").toString();
        }

            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Immutable, as newer Android versions require a mutability flag.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            // Uses the channel created in MainActivity.onCreate.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "portal_01");
            notificationBuilder.setSmallIcon(R.drawable.alert);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(body);
            // 0 is the default priority.
            notificationBuilder.setPriority(0);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // notificationId is a unique int for each notification
        int notificationId = notificationCounter;
        notificationCounter ++;

        Notification notification = notificationBuilder.build();
        // Notifications flagged for the side channel go to it; the compat manager decides.
        notificationManager.notify(null, notificationId, notification);
    }

}
