/*
 * Base screen that ends the session after inactivity. Creating the screen and each user
 * interaction restart one shared Timer, which runs SessionTimerTask in mode 0 when it fires. The
 * timer and task live in static fields shared by all such screens, and instance keeps the most
 * recently created screen.
 */
package app.session;

import android.os.Bundle;

import java.util.Timer;

import app.claim.ClaimContext;

public class SessionTimer extends ClaimContext {
    public static boolean expired = false;
    public static SessionTimer instance = null;
    public static Timer sessionTimer = null;
    public static SessionTimerTask sessionTask = null;

    public SessionTimer() {
        super();
    }

    // Restarts the inactivity timeout of ten minutes.
    public static void restartTimers() {
        System.out.println("restarting");
        if(SessionTimer.sessionTimer != null) {
            SessionTimer.sessionTimer.cancel();
        }

        if(SessionTimer.sessionTask != null) {
            SessionTimer.sessionTask.cancel();
        }

        // A cancelled Timer cannot schedule again, so each restart creates a new Timer and task.
        SessionTimer.sessionTimer = new Timer();
        SessionTimer.sessionTask = new SessionTimerTask(0);
        System.out.println("scheduling ....");
        SessionTimer.sessionTimer.schedule(SessionTimer.sessionTask, 600000L);
    }

    public static void cancelTimers() {
        System.out.println("Cancelling all the timers");
        if(SessionTimer.sessionTask != null) {
            SessionTimer.sessionTask.cancel();
        }

        if(SessionTimer.sessionTimer != null) {
            // Cancelling leaves the fields set; the mode 0 task clears them after it fires.
            SessionTimer.sessionTimer.purge();
            SessionTimer.sessionTimer.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionTimer.instance = this;
        SessionTimer.restartTimers();
    }

    @Override
    public final void onUserInteraction() {
        super.onUserInteraction();
        SessionTimer.restartTimers();
    }
}
