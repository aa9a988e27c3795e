package helpers;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import app.claims.handler.PortalTask;
import app.state.AppSession;
import portal.aqua.entities.PushNotificationToken;

/**
 * Play services task callbacks, by kind. 16: the messaging token fetched by MainActivity is
 * registered for this user's organization (PortalTask kind 4). 17 and 19: the Pay availability
 * check of the mental health screen and the card screen failed; the error is printed.
 */
public final class SoftInputHelper implements OnCompleteListener, OnFailureListener {

    public final int kind;

    public SoftInputHelper(int kind) {
        this.kind = kind;
    }

    @Override
    public void onComplete(Task task) {
        // Only kind 16 listens for completion; a failed token fetch registers nothing.
        if (kind == 16 && task.isSuccessful() && task.getResult() != null) {
            PushNotificationToken token = new PushNotificationToken((String) task.getResult(), AppSession.userInfo.getClientId());
            new PortalTask(4).execute(new PushNotificationToken[]{token});
        }
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
    }
}
