package portal.aqua.login;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Base activity that logs out after ten minutes without user input. All fields are static, so
 * there is one timer per process and the last created activity is kept in sContext until it is destroyed.
 */
public class IdleTimerActivity extends AppCompatActivity {
    public static Timer sTimer;
    public static TimerTask sTimerTask;
    public static Context sContext;
    public static boolean sStop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        resetTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        if (sContext == this) {
            sContext = null;
        }
        super.onDestroy();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        resetTimer();
    }

    /**
     * The old timer must be cancelled first or it would still fire. A cancelled Timer cannot be
     * reused, hence schedule() builds a new one.
     */
    public static synchronized void resetTimer() {
        System.out.println("restarting");
        if (sTimer != null) {
            sTimer.cancel();
        }
        if (sTimerTask != null) {
            sTimerTask.cancel();
        }
        schedule();
    }


    public static synchronized void stopTimer() {
        System.out.println("Cancelling all the timers");
        if (sTimerTask != null)
            sTimerTask.cancel();
        if (sTimer != null){
            sTimer.purge();
            sTimer.cancel();
        }
    }

    public static synchronized void schedule() {
        sTimer = new Timer();
        sTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, not the UI thread.
                doLogout();
            }
        };
        System.out.println("scheduling ....");
        // log out after ten minutes without user interaction
        sTimer.schedule(sTimerTask, 600000L);
    }

    /**
     * Fields are nulled after stopping so a later resetTimer() has nothing to cancel.
     */
    public static void doLogout() {
        synchronized (IdleTimerActivity.class) {
            stopTimer();
            sStop = true;
            sTimer = null;
            sTimerTask = null;
        }
        SessionService.doExternalLogout();
    }
}
