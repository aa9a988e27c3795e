/*
 * Keeps a login session alive from static state: setInitTime turns the login response's expiry
 * into 80% and 100% deadlines, and sessionWatcher polls a Timer every second until the 80% mark
 * passes. At that point the timer is cancelled. If the full lifetime has also passed, the user is
 * logged out through a process restart; otherwise refreshToken extends the session, recomputes
 * both deadlines and restarts the watcher. setInitTime must run before sessionWatcher(true) so the
 * deadlines belong to the current login.
 */
package portal.aqua.login;

import android.content.Intent;
import android.util.Log;

import com.jakewharton.processphoenix.ProcessPhoenix;

import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;

import portal.aqua.portal.App;
import portal.aqua.utils.Utils;

public class SessionService {

    private static final String SESSION_WATCHER = "TIMER WATCHER ";
    public static boolean LOGOUT = false;
    public static DateTime sPercentage_80;
    public static DateTime sPercentage_100;
    public static TimerTask timerTask;
    public static Timer timer = new Timer();


    /**
     * Adds the given percentage of expires_in seconds to request_time and truncates any fraction;
     * expires_in 3600 at 80 gives request_time plus 2880 seconds.
     */
    public static DateTime getPercentageElapsed(
            DateTime request_time,
            double expires_in,
            double percentage_to_block_at) {
        double seconds_until_block = (expires_in * percentage_to_block_at) / 100;
        return request_time.plusSeconds((int) (seconds_until_block));
    }


    /**
     * Maintains the app session by checking the time every second against the limits
     * computed in setInitTime. Once 80% of the session lifetime has passed the timer stops;
     * the session is then extended, or, if the whole lifetime has already passed, the session is ended.
     */
    public static void sessionWatcher(boolean timerSet) {

        // A watcher starts only while the app is in the foreground; otherwise, or when timerSet is
        // false, the current timer and task are cancelled.
        if (timerSet && Utils.isAppOnForeground(App.getContext(), App.getContext().getPackageName())) {

            Log.d(SESSION_WATCHER, "Timer has started");
            // A fresh Timer is needed because a cancelled java.util.Timer cannot schedule again.
            timer = new Timer();
            timerTask = new TimerTask() {
                public void run() {
                    DateTime initTime = DateTime.now();
                    System.out.println(initTime);

                    // The task cancels its own timer before acting, so the refresh or logout runs
                    // once per watcher; refreshToken then starts a new one.
                    if (initTime.isAfter(sPercentage_80)) {
                        timer.purge();
                        timer.cancel();
                        if (timerTask != null) {
                            timerTask.cancel();
                            timerTask = null;
                        }

                        if (initTime.isAfter(sPercentage_100)) {
                            gotoLogin();
                        } else {
                            //refresh the token for user
                            refreshToken();
                        }
                    }
                }
            };

            // Runs at once and then every 1000 ms on the Timer's background thread.
            timer.scheduleAtFixedRate(timerTask, 0, 1000);

        } else {

            Log.d(SESSION_WATCHER, "Timer has stopped");
            timer.purge();
            timer.cancel();
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }
    }


    /**
     * Extends the session once 80% of its lifetime has passed; goes to login if that fails.
     */
    public static void refreshToken() {

        try {
            // In the background nothing is refreshed, and the watcher, already cancelled, stays
            // stopped; any exception from the extend call leads to gotoLogin.
            if (Utils.isAppOnForeground(App.getContext(), App.getContext().getPackageName())) {
                System.out.println("Refreshing the refreshToken()");
                AuthHelper auth = AuthHelper.getInstance();
                auth.extendSession();

                setInitTime();
                //ensure that timer service is running.
                sessionWatcher(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
            gotoLogin();
        }
    }


    public static void setInitTime() {
        AuthHelper authHelper = AuthHelper.getInstance();
        int expiration_seconds = authHelper.getLoginResponseNew().getExpiresIn();

        DateTime initTime = DateTime.now();

        // With expiresIn 1800, the 80% mark falls 1440 seconds and the 100% mark 1800 seconds
        // after now. The second mark reads the clock again, so it may be a few milliseconds later.
        DateTime percentage80 = getPercentageElapsed(initTime, expiration_seconds, 80);
        DateTime percentage100 = getPercentageElapsed(DateTime.now(), expiration_seconds, 100);

        sPercentage_80 = percentage80;
        sPercentage_100 = percentage100;
        System.out.println("80% : " + sPercentage_80);
        System.out.println("100% : " + sPercentage_100);
    }


    public static void gotoLogin() {
        if (Utils.isAppOnForeground(App.getContext(), App.getContext().getPackageName())) {
            SessionService.doExternalLogout();
        }
    }


    /**
     * setLogout runs even in the background, but the restart into LoginActivity with the
     * sessionExpired extra happens only in the foreground.
     */
    public static void doExternalLogout() {

        AuthHelper authHelper = AuthHelper.getInstance();
        authHelper.setLogout();
        if (Utils.isAppOnForeground(App.getContext(), App.getContext().getPackageName())) {
            Intent mStartActivity = new Intent(App.getContext(), LoginActivity.class);
            mStartActivity.putExtra("sessionExpired", "sessionExpired");
            ProcessPhoenix.triggerRebirth(App.getContext(), mStartActivity);
        }
    }


    /**
     * Unlike doExternalLogout, this always restarts into LoginActivity and adds no sessionExpired
     * extra.
     */
    public static void logout() {

        AuthHelper.getInstance().setLogout();
        Intent mStartActivity = new Intent(App.getContext(), LoginActivity.class);
        ProcessPhoenix.triggerRebirth(App.getContext(), mStartActivity);
    }

}
