package app.session;

import org.joda.time.DateTime;

import java.util.Timer;
import java.util.TimerTask;

import app.util2.AppUtils;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;

/**
 * The app-tree's signed-in session. refreshSession marks 80% (endTime) and 100% (refreshTime) of
 * the token's life; while active, a SessionTimerTask checks them every second and extends the
 * session past endTime, or expires it past refreshTime.
 */
public final class SessionLock {
    /** Non-null while signed in. */
    public static SessionLock instance;
    public static boolean expired = false;
    public static DateTime timestamp;
    public static DateTime endTime;
    public static DateTime refreshTime;
    public static Timer timer = new Timer();
    public static TimerTask task;

    /** After a successful login. */
    public static void start() {
        instance = new SessionLock();
        refreshSession();
    }

    public static void refreshSession() {
        timestamp = DateTime.now();
        int seconds = LoginSession.getInstance().currentLoginResponse().getExpiresIn();
        endTime = timestamp.plusSeconds(seconds * 80 / 100);
        refreshTime = timestamp.plusSeconds(seconds);
    }

    /** Starts (or stops) the token check; a running check is replaced. */
    public static void scheduleTimers(boolean on) {
        timer.purge();
        timer.cancel();
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (on) {
            timer = new Timer();
            task = new SessionTimerTask(1);
            timer.scheduleAtFixedRate(task, 0, 1000);
        }
    }

    /** With no session (after a logout by any path) no token check runs. */
    public static void setActive(boolean active) {
        scheduleTimers(active && instance != null);
    }

    /**
     * Ends the session on the server and here. In the foreground the login screen opens with the
     * expiry notice; in the background that waits for the next activity start (expired).
     */
    public static void expireSession() {
        end();
        if (AppUtils.isAppInForeground(App.context)) {
            MainActivity.logout(true);
        } else {
            expired = true;
        }
    }

    /** The user leaves (logout, or declined terms): the session ends and login opens. */
    public static void release() {
        end();
        MainActivity.logout(false);
    }

    public static void requestLogout() {
        release();
    }

    /** Ends the session on the server and stops the token check; MainActivity.logout calls it on every path. */
    public static void end() {
        scheduleTimers(false);
        if (instance != null) {
            instance = null;
            LoginSession.getInstance().logout();
        }
    }
}
