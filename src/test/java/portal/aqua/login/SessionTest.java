/*
 * Tests session handling around the main screen: a forced token refresh followed by drawer logout,
 * the refresh watcher restarted under a slow clock, inactivity expiry, a long absence seen by the
 * registered lifecycle callbacks, and a login screen that outlives the main screen it replaces.
 * Each case is forced by moving the static deadlines in SessionLock or SessionService, running
 * stored timer tasks directly, or rewriting callback fields by reflection. Outcomes are read from
 * the activities queued on the Robolectric application shadow.
 */
package portal.aqua.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.session.LoginSession;
import app.session.SessionLock;
import app.session.SessionTimer;
import app.state.AppSession;
import portal.aqua.StandIns;
import portal.aqua.portal.MainActivity;

/** J5: the token is refreshed at 80% of its life, the drawer's logout ends the session, inactivity or a long absence expires it. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    @Test
    public void keepAliveThenLogout() {
        MainActivity main = StandIns.signIn();
        String before = LoginSession.getInstance().currentLoginResponse().getIdToken();
        // With the end time in the past, running the keep-alive task directly treats the session
        // as due, so a new id token must follow.
        SessionLock.endTime = DateTime.now().minusSeconds(1);
        SessionLock.task.run();
        assertNotEquals(before, LoginSession.getInstance().currentLoginResponse().getIdToken());

        // Drawer index 5 logs out. The login screen starts without the sessionExpired extra, and
        // AppSession.userInfo is cleared.
        main.navList.performItemClick(null, 5, 5);
        Intent login = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(login.getStringExtra("sessionExpired"));
        assertNull(AppSession.userInfo);
    }

    /** The refresh at 80% while the main thread is slow: the watcher it restarts sees the new limits and refreshes no second time. */
    @Test
    public void refreshRestartsWatcherOnNewLimits() throws Exception {
        StandIns.signIn();
        // The 80% mark is already past and the 100% mark is an hour away, so refreshToken has work
        // to do while expiry stays far off.
        SessionService.sPercentage_80 = DateTime.now().minusSeconds(1);
        SessionService.sPercentage_100 = DateTime.now().plusHours(1);
        Thread caller = Thread.currentThread();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured because the refresh count comes from the printed log lines.
        System.setOut(new PrintStream(printed, true));
        // Every Joda clock read on the test thread sleeps 300 ms, which slows the caller while
        // other threads read the clock at full speed.
        DateTimeUtils.setCurrentMillisProvider(() -> { // each clock read on the calling thread takes a while
            if (Thread.currentThread() == caller) try { Thread.sleep(300); } catch (InterruptedException e) { }
            return System.currentTimeMillis();
        });
        try {
            SessionService.refreshToken();
            // Gives a restarted watcher one second in which a second refresh would show up.
            Thread.sleep(1000);
        } finally {
            // Restores the system clock and stops the watcher before asserting, so neither carries
            // into later tests.
            DateTimeUtils.setCurrentMillisSystem();
            SessionService.sessionWatcher(false);
            System.setOut(out);
        }
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one equals the
        // number of matches. For example, one printed line gives two pieces and a count of 1.
        assertEquals(1, printed.toString().split("Refreshing the refreshToken", -1).length - 1);
    }

    @Test
    public void inactivityExpiresSession() {
        StandIns.signIn();
        SessionTimer.sessionTask.run();
        Intent login = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("sessionExpired", login.getStringExtra("sessionExpired"));
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        assertTrue(LoginActivity.sessionDialog.isShowing());
    }

    @Test
    public void longBackgroundLogsOutOnce() throws Exception {
        MainActivity main = StandIns.signIn();
        Field registered = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        registered.setAccessible(true);
        // Copies the application's private callback list, so the loop works on a snapshot of the
        // trackers.
        List<?> trackers = new ArrayList<>((List<?>) registered.get(RuntimeEnvironment.getApplication()));
        Date away = new Date(System.currentTimeMillis() - 11 * 60 * 1000L);
        // Zeroes every int field and sets every Date field eleven minutes back on each tracker, so
        // each one holds zero in its counters and an eleven-minute-old date.
        for (Object t : trackers) for (Field f : t.getClass().getDeclaredFields()) {
            f.setAccessible(true);
            if (f.getType() == int.class) f.setInt(t, 0);
            if (f.getType() == Date.class) f.set(t, away);
        }
        // Drains the start intents already queued, so the count below sees only those caused by
        // onActivityStarted.
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        for (Object t : trackers) ((Application.ActivityLifecycleCallbacks) t).onActivityStarted(main);
        int logins = 0;
        for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (LoginActivity.class.getName().equals(i.getComponent().getClassName())) logins++;
        }
        assertEquals(1, logins);
        // the resume that follows the start runs no keep-alive, and the server refuses the old refresh token
        main.onResume();
        assertNull(SessionLock.task);
        // Polls until extendSession throws, which is the refusal of the old refresh token.
        StandIns.await(() -> { try { LoginSession.getInstance().extendSession(); return null; } catch (Exception refused) { return true; } });
    }

    /** The session expires: the login screen opens with the notice, then the main screen it replaces closes and opens no other login. */
    @Test
    public void expiryNoticeKeptWhenMainScreenCloses() {
        StandIns.signIn();
        SessionTimer.sessionTask.run();
        Intent login = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        // Tearing down the replaced main screen must start no further activity.
        StandIns.mainController.pause().stop().destroy();
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
