/*
 * Timer job whose mode picks one of two behaviours. Mode 0 is the inactivity expiry that
 * SessionTimer schedules: it stops the shared timer, marks the session expired and calls
 * SessionLock.expireSession. Any other mode checks the SessionLock deadlines, then expires the
 * session or refreshes it through LoginSession, but only while the app is in the foreground.
 */
package app.session;

import java.util.TimerTask;

import org.joda.time.DateTime;

import portal.aqua.portal.App;

import app.util2.AppUtils;

public final class SessionTimerTask extends TimerTask {
    public final int mode;

    public SessionTimerTask(int mode) {
        super();
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch(this.mode) {
            case 0: {
                Object cancelledTimer = SessionTimer.sessionTimer;
                Object cancelledTask = SessionTimer.sessionTask;
                SessionTimer.cancelTimers();
                SessionTimer.expired = true;
                // Each field is cleared only if it still holds the object just cancelled, so a
                // timer started meanwhile by restartTimers is kept.
                if(SessionTimer.sessionTimer == cancelledTimer) {
                    SessionTimer.sessionTimer = null;
                }
                if(SessionTimer.sessionTask == cancelledTask) {
                    SessionTimer.sessionTask = null;
                }
                SessionLock.expireSession();
                return;
            }
        }

        DateTime now = DateTime.now();
        System.out.println(now);
        // Before endTime nothing happens. After it, the lock timer stops; a run past refreshTime
        // expires the session, and one before refreshTime extends it, reschedules and refreshes.
        if(now.isAfter(SessionLock.endTime)) {
            SessionLock.timer.purge();
            SessionLock.timer.cancel();
            if(SessionLock.task != null) {
                SessionLock.task.cancel();
                SessionLock.task = null;
            }

            if(now.isAfter(SessionLock.refreshTime)) {
                if(AppUtils.isAppInForeground(App.context)) {
                    SessionLock.expireSession();
                }
            }
            else {
                try {
                    if(AppUtils.isAppInForeground(App.context)) {
                        System.out.println("Refreshing the refreshToken()");
                        LoginSession.getInstance().extendSession();
                        SessionLock.scheduleTimers(true);
                        SessionLock.refreshSession();
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                    if(AppUtils.isAppInForeground(App.context)) {
                        SessionLock.expireSession();
                    }
                }
            }
        }
    }
}
