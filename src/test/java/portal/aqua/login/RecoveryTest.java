package portal.aqua.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.auth.PasswordDialog;
import app.strings.Strings;
import app.work.LoginFormHolder;
import portal.aqua.StandIns;
import portal.aqua.portal.R;

/** J3: forgot password from the login form, then the mailed ?code= link resets it; forgot username. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {
    @Test
    public void forgotPasswordThenResetLink() {
        restoreMlee();
        openForm(R.id.forgot_password);
        fill(R.id.modal_username, "mlee");
        // a wrong birth date gets the same notice but no code
        fill(R.id.modal_birthday, "01/01/1990");
        PasswordDialog.dialog.findViewById(R.id.modal_submit).performClick();
        assertTrue(message().startsWith(Strings.get("forgotPasswordEmailSent").substring(0, 20)));
        assertEquals(null, StandIns.portal.resetCode("mlee"));
        fill(R.id.modal_birthday, "30/09/1975");
        StandIns.click(PasswordDialog.dialog.getWindow().getDecorView(), Strings.get("submit"));
        assertTrue(message().startsWith(Strings.get("forgotPasswordEmailSent").substring(0, 20)));

        String code = StandIns.portal.resetCode("mlee");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.benefits.example/reset?code=" + code));
        Robolectric.buildActivity(LoginActivity.class, link).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(code, ((EditText) PasswordDialog.dialog.findViewById(R.id.modal_code)).getText().toString());
        fill(R.id.modal_password, "Autumn2027#");
        fill(R.id.modal_confirm, "Autumn2027#");
        // the code was mailed for mlee: given with another username it is refused and stays hers
        fill(R.id.modal_username, "jsmith");
        StandIns.click(PasswordDialog.dialog.getWindow().getDecorView(), Strings.get("submit"));
        assertTrue(message().startsWith(Strings.get("Cannot process your request.").substring(0, 10)));
        assertEquals(code, StandIns.portal.resetCode("mlee"));
        fill(R.id.modal_username, "mlee");
        try {
            StandIns.click(PasswordDialog.dialog.getWindow().getDecorView(), Strings.get("submit"));
            assertEquals(Strings.get("passwordSuccess"), message());
            assertEquals(null, StandIns.portal.resetCode("mlee"));
            // mlee's temporary password is gone: the one she picked in the reset is not asked for again
            StandIns.submitLogin("mlee", "Autumn2027#");
            StandIns.openMain();
            assertEquals("Mary", AuthHelper.getInstance().getLoginResponseNew().getUserInfo().getGivenName());
            assertEquals(null, ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.new_password));
        } finally {
            restoreMlee();
        }
    }

    /** Puts mlee's seeded temporary password back in the stand-in (LoginTest signs in with it). */
    private static void restoreMlee() {
        for (com.google.gson.JsonElement u : StandIns.portal.doc("auth/users").getAsJsonArray())
            if ("mlee".equals(u.getAsJsonObject().get("username").getAsString())) {
                u.getAsJsonObject().addProperty("password", "Temporary1!");
                u.getAsJsonObject().addProperty("newPasswordRequired", true);
            }
    }

    @Test
    public void forgotUsernameNeedsBothFields() {
        openForm(R.id.forgot_username);
        fill(R.id.modal_username, "jsmith@member.example");
        PasswordDialog.dialog.findViewById(R.id.modal_submit).performClick();
        assertEquals(Strings.get("forgotUsernameValidation"), message());
        fill(R.id.modal_birthday, "12/04/1980");
        PasswordDialog.dialog.findViewById(R.id.modal_submit).performClick();
        assertTrue(message().startsWith(Strings.get("forgotUsernameEmailSent").substring(0, 20)));
    }

    /** On a device whose locale writes other digits, the birth date picked in the calendar still finds the member. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "ar")
    public void forgotPasswordOnArabicDigitsDevice() {
        openForm(R.id.forgot_password);
        fill(R.id.modal_username, "pnovak");
        PasswordDialog.dialog.findViewById(R.id.modal_birthday).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(1992, 1, 14);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        PasswordDialog.dialog.findViewById(R.id.modal_submit).performClick();
        assertTrue(message().startsWith(Strings.get("forgotPasswordEmailSent").substring(0, 20)));
        // the mail with the code went out: the birth date reached the portal in digits it reads
        assertTrue(StandIns.portal.resetCode("pnovak") != null);
    }

    private static void openForm(int link) {
        StandIns.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AlertDialog before = LoginFormHolder.dialog;
        login.findViewById(R.id.signInBtn).performClick();
        StandIns.await(() -> LoginFormHolder.dialog != before ? true : null); // opens once the update check ends
        LoginFormHolder.dialog.findViewById(link).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void fill(int id, String text) {
        ((EditText) PasswordDialog.dialog.findViewById(id)).setText(text);
    }

    /** The message of the newest alert that has one, once it is shown. */
    private static String message() {
        AlertDialog seen = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return StandIns.await(() -> {
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            CharSequence m = d == null || d == seen && Shadows.shadowOf(d).getMessage() == null ? null : Shadows.shadowOf(d).getMessage();
            return m == null || m.length() == 0 ? null : m.toString();
        });
    }
}
