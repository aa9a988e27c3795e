/*
 * Locks or ends the session by counting started activities. When the count drops to 0 the app has
 * gone to the background and the time is noted; when it rises from 0 again, the elapsed time
 * decides between logging out and reactivating the session lock. A pending SessionLock.expired
 * flag forces a logout on the next start.
 */
package app.support;

import app.session.SessionLock;
import app.session.SessionTimer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Calendar;
import java.util.Date;

import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;

public final class SessionLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Started activities minus stopped ones; 0 means no activity is visible.
     */
    public int activityCount;
    public Date lastStoppedTime;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (SessionLock.expired) {
            MainActivity.logout(true);
            SessionLock.expired = false;
            activityCount++;
            return;
        }
        if (activityCount == 0 && !activity.getClass().getSimpleName().equals("LoginActivity")) {
            try {
                Date date = Calendar.getInstance().getTime();
                // Log out after more than ten minutes in the background
                if ((date.getTime() - lastStoppedTime.getTime()) / 1000 > 600) {
                    MainActivity.logout(true);
                } else {
                    App app = App.instance;
                    SessionLock.setActive(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        activityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        if (activityCount == 0) {
            lastStoppedTime = Calendar.getInstance().getTime();
            App app = App.instance;
            SessionLock.setActive(false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
