/*
 * Signs in, opens the profile screen from the drawer and drives its change-password dialog twice:
 * a wrong current password must bring the incorrect-password message, and the right one the
 * success message. It then checks that the login form refuses the previous password and accepts
 * the new one, ending on the expected client id. Answers are read by polling
 * ShadowAlertDialog.getLatestDialog through StandIns.await until a dialog not already seen shows
 * text. The finally block calls restore, so the shared user record is reset even when an assertion
 * fails.
 */
package portal.aqua.login;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.profile.ProfileFragment;
import app.strings.Strings;
import portal.aqua.StandIns;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;

/** J4: profile → change password; a wrong current password is refused, the right one is accepted. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    @Test
    public void changePasswordFromProfile() {
        MainActivity main = StandIns.signIn();
        // The drawer index is passed as both position and id. Idling the looper afterwards commits
        // the fragment transaction before the fragment list is searched.
        main.navList.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        Fragment profile = null;
        // The last ProfileFragment found wins. If there is none, profile stays null and the next
        // line throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof ProfileFragment) profile = f;
        RecyclerView rows = (RecyclerView) ((ViewGroup) profile.getView()).findViewById(2131362607);
        // Scrolling makes the RecyclerView bind the last row. Without the idle that follows,
        // findViewHolderForAdapterPosition can return null for a row that is not laid out yet.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        View row = rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 1).itemView;
        StandIns.find(row, Strings.localize("changePassword")).performClick();

        // The current-password field tells the form apart from any other showing dialog.
        AlertDialog form = StandIns.await(() -> {
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.current_pass) != null ? d : null;
        });
        try {
            // Both attempts reuse the same form, which relies on the dialog staying open after a
            // refusal.
            assertEquals(Strings.get("incorrectPassword"), submit(form, "Autumn2025!"));
            assertEquals(Strings.get("passwordSuccess"), submit(form, "Winter2026!"));
            // Kept so the await below ignores the success dialog and takes only a dialog raised by
            // the next login.
            AlertDialog seen = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            StandIns.submitLogin("jsmith", "Winter2026!");
            assertEquals(Strings.get("incorrectPassword"), StandIns.await(() -> {
                AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
                CharSequence m = d == seen ? null : Shadows.shadowOf(d).getMessage();
                return m == null || m.length() == 0 ? null : m.toString();
            }));
            StandIns.submitLogin("jsmith", "Spring2027#");
            StandIns.openMain();
            assertEquals("EE1001", app.state.AppSession.userInfo.getEeClId());
        } finally {
            restore();
        }
    }

    /** Puts jsmith's seeded password back in the stand-in (all tests share it and sign in with it). */
    static void restore() {
        // Rewrites the password of every auth/users record whose username matches, changing the
        // stored JsonObject in place.
        for (com.google.gson.JsonElement u : StandIns.portal.doc("auth/users").getAsJsonArray())
            if ("jsmith".equals(u.getAsJsonObject().get("username").getAsString())) u.getAsJsonObject().addProperty("password", "Winter2026!");
    }

    /** Fills the change-password dialog (new password Spring2027#) and returns what the answer shows. */
    private static String submit(AlertDialog form, String current) {
        // Captured before the click, so a dialog that was already on screen is not taken for the
        // answer.
        AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.current_pass)).setText(current);
        ((EditText) form.findViewById(R.id.new_password)).setText("Spring2027#");
        ((EditText) form.findViewById(R.id.confirm_pw1)).setText("Spring2027#");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return StandIns.await(() -> {
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            if (d == form || d == before || !d.isShowing()) return null;
            CharSequence m = Shadows.shadowOf(d).getMessage(), t = Shadows.shadowOf(d).getTitle();
            // Prefers the message and falls back to the title. If both are empty it returns null,
            // and polling goes on.
            return m != null && m.length() > 0 ? m.toString() : t != null && t.length() > 0 ? t.toString() : null;
        });
    }
}
