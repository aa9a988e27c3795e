/*
 * Four Robolectric tests of logging in: a full sign-in through StandIns, a temporary password that
 * must be replaced before the main screen opens, a sign-in tap made while the launcher's update
 * check waits on a slow network, and a refused wrong password. Results are read from the newest
 * dialog or from AuthHelper and AppSession once each flow ends.
 */
package portal.aqua.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.state.AppSession;
import portal.aqua.StandIns;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;

/** J1: log in from the launcher, pick a client, answer the new-password challenge; a wrong password is refused. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void signInPicksClientAndOpensMain() {
        MainActivity main = StandIns.signIn();
        assertFalse(main.isFinishing());
        // StandIns.signIn returns after a client is chosen, so AppSession.userInfo already carries
        // that client's id.
        assertEquals("EE1001", AppSession.userInfo.getEeClId());
        assertEquals("John", AuthHelper.getInstance().getLoginResponseNew().getUserInfo().getGivenName());
    }

    @Test
    public void temporaryPasswordMustBeReplaced() {
        StandIns.submitLogin("mlee", "Temporary1!");
        // Polls until the newest dialog holds a new-password field, which is how the challenge
        // form is recognised.
        AlertDialog change = StandIns.await(() -> {
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            return d != null && d.findViewById(R.id.new_password) != null ? d : null;
        });
        ((EditText) change.findViewById(R.id.new_password)).setText("Spring2027#");
        ((EditText) change.findViewById(R.id.confirm_pw1)).setText("Spring2027#");
        change.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Submitting the replacement must lead to a main screen that is not finishing.
        assertFalse(StandIns.openMain().isFinishing());
        StandIns.submitLogin("mlee", "Spring2027#");
        StandIns.openMain();
        assertEquals("Mary", AuthHelper.getInstance().getLoginResponseNew().getUserInfo().getGivenName());
        // Mary has one client: no client picker was shown.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.select));
    }

    /** Sign in is tapped while the update check the screen started waits on a slow network: the tap returns at once and the form opens once the check ends. */
    @Test
    public void signInDoesNotWaitOnUpdateCheck() throws Exception {
        StandIns.start();
        LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        // slowPortal hands back a flag that turns true once the delayed portal answers. The flag
        // must still be false right after the tap, which shows performClick returned without
        // waiting on the network.
        java.util.concurrent.atomic.AtomicBoolean answered = StandIns.slowPortal();
        // Holding the previous form lets the await notice when LoginFormHolder.dialog is replaced
        // by a new one.
        AlertDialog before = app.work.LoginFormHolder.dialog;
        login.findViewById(R.id.signInBtn).performClick();
        assertFalse(answered.get());
        StandIns.await(() -> app.work.LoginFormHolder.dialog != before && app.work.LoginFormHolder.dialog.isShowing() ? true : null);
        // Lets the pending check finish before the test ends.
        StandIns.idle();
    }

    @Test
    public void wrongPasswordIsRefused() {
        StandIns.submitLogin("jsmith", "Summer2020!");
        AlertDialog error = StandIns.await(() -> {
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            // Polls until the newest dialog has a non-empty message, which is the refusal.
            return d != null && org.robolectric.Shadows.shadowOf(d).getMessage() != null
                    && org.robolectric.Shadows.shadowOf(d).getMessage().length() > 0 ? d : null;
        });
        assertEquals(app.strings.Strings.get("incorrectPassword"), org.robolectric.Shadows.shadowOf(error).getMessage().toString());
    }
}
