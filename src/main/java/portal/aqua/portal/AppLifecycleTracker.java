/*
 * Counts the app's started activities to tell when the whole app goes to the background and when
 * it comes back, and logs the user out if it stayed away more than ten minutes. onActivityStopped
 * records the time and pauses the session watcher once the count reaches zero. onActivityStarted
 * checks that time on the next start from zero. A pending stop flag on IdleTimerActivity skips the
 * check and forces a logout.
 */
package portal.aqua.portal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

import portal.aqua.login.IdleTimerActivity;
import portal.aqua.login.SessionService;

class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {
        /**
         * Activities started but not yet stopped; zero means nothing of the app is visible.
         */
        private int numStarted = 0;
        private Date timeWentToBackground;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

            // The logout path still increments the count, so the matching onActivityStopped keeps
            // it balanced.
            if (IdleTimerActivity.sStop) {
                MainActivity.setLogOut();
                IdleTimerActivity.sStop = false;
                numStarted++;
                return;
            }

            // Only the first start after the app was in the background is checked, and never for
            // the login screen; on a first launch the null time throws, the catch swallows it, and
            // neither logout nor a session restart happens.
            if (numStarted == 0 && !activity.getClass().getSimpleName().equals("LoginActivity")) {
                //timeWentToBackground may still be null here, so the check is guarded
                try {
                    Log.d(".App ", "Checking elapsed time");

                    Calendar cal = Calendar.getInstance();
                    Date currentTime = cal.getTime();

                    long timeInterval10mins = (10 * 60L);
                    // Elapsed seconds: 660 (eleven minutes) is over 600 and logs out, while
                    // exactly 600 resumes the session watcher.
                    long totalTimeInBackground = (currentTime.getTime() - timeWentToBackground.getTime()) / 1000;

                    if (totalTimeInBackground > timeInterval10mins) {
                        MainActivity.setLogOut();
                    } else {
                        SessionService.sessionWatcher(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            numStarted++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

            numStarted--;
            if (numStarted == 0) {
                Log.d(".App ", "Stopping the timer");
                Calendar cal = Calendar.getInstance();
                timeWentToBackground = cal.getTime();
                SessionService.sessionWatcher(false);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
