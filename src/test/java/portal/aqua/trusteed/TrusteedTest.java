package portal.aqua.trusteed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;

import portal.aqua.StandIns;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;
import portal.aqua.trusteed.workHistory.WorkHistoryFragment;

/** J38/J39: jsmith signs in to his trusteed client, the Harbour Pension Trust, and follows its messages' action links. */
@RunWith(RobolectricTestRunner.class)
public class TrusteedTest {
    /** J39: trust balances, the vacation bank's details, then that bank's work history. */
    @Test
    public void balancesDetailsWorkHistory() {
        MainActivity main = fromMessage("Your trust balances were updated", "See my balances");
        assertTrue(shown(main, "$642.75").contains("Vacation pay"));
        StandIns.click(main.findViewById(R.id.content_frame), "More information"); // the row under Vacation pay
        assertTrue(shown(main, "Paid each April").contains("$642.75"));
        StandIns.click(main.findViewById(R.id.content_frame), "Paid each April");
        String month = shown(main, "Harbour Marine Services");
        assertTrue(month, month.contains("Remitted 2026-11-10") && month.contains("[VAC_BANK] [$57.60]"));
        assertEquals(2, ((WorkHistoryFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame)).mAdapter.getItemCount()); // the last 3 months that moved VAC_BANK
    }

    /** J39: the vacation bank's details are turned (the system builds them again): back on them, they show that bank instead of crashing. */
    @Test
    public void balanceDetailsSurviveRecreation() {
        MainActivity main = fromMessage("Your trust balances were updated", "See my balances");
        StandIns.click(main.findViewById(R.id.content_frame), "More information");
        shown(main, "Paid each April");
        main = StandIns.mainController.recreate().get();
        main.onBackPressed(); // the rebuilt activity opens on the dashboard: back to the details
        shown(main, portal.aqua.utils.dictionary.Loc.get("vacationBank")); // the rebuild ended the session and its labels
    }

    /** J39: annual statements; a statement's PDF is saved where the member picks and then opened. */
    @Test
    public void annualStatementPdf() {
        MainActivity main = fromMessage("Your 2025 pension statement is ready", "View my statements");
        shown(main, "2025 Harbour Pension Trust statement");
        StandIns.click((View) StandIns.find(main.findViewById(R.id.content_frame), "2025 Harbour Pension Trust statement").getParent(), "View");
        assertTrue(savedPdf(main, "2025 Harbour Pension Trust statement.pdf").contains("2025 Harbour Pension Trust statement"));
    }

    /** J39: the trust's forms and booklets list its forms; a form's PDF is saved where the member picks and then opened. */
    @Test
    public void formsAndBooklets() {
        StandIns.submitLogin("jsmith", "Winter2026!");
        MainActivity main = StandIns.openMain("Harbour Pension Trust");
        StandIns.click(main.findViewById(R.id.content_frame), "My pension");
        StandIns.click(main.findViewById(R.id.content_frame), "Forms and booklets");
        shown(main, "Pension beneficiary designation form");
        StandIns.click((View) StandIns.find(main.findViewById(R.id.content_frame), "Pension beneficiary designation form").getParent(), "View");
        assertTrue(savedPdf(main, "Pension beneficiary designation form.pdf").contains("Pension beneficiary designation form"));
    }

    /** The member saves the offered PDF (its title checked) where they pick; the app then opens it. The saved text. */
    static String savedPdf(MainActivity main, String title) {
        Intent create = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(title, create.getStringExtra(Intent.EXTRA_TITLE));
        Uri chosen = Uri.parse("content://documents/statement.pdf");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        Shadows.shadowOf(main.getContentResolver()).registerOutputStream(chosen, saved);
        Shadows.shadowOf(main).receiveResult(create, Activity.RESULT_OK, new Intent().setData(chosen));
        Intent open = StandIns.await(() -> { Intent i = Shadows.shadowOf(main).getNextStartedActivity(); return i != null && Intent.ACTION_CHOOSER.equals(i.getAction()) ? i : null; });
        assertEquals(chosen, ((Intent) open.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
        assertTrue(saved.toString().startsWith("%PDF"));
        return saved.toString();
    }

    /** J38: the estimates load, the disclaimer is accepted, the header card and the table show the server's values. */
    @Test
    public void pensionEstimates() {
        MainActivity main = fromMessage("New pension estimates", "See my estimates");
        AlertDialog disclaimer = StandIns.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("age 65") ? ShadowAlertDialog.getLatestAlertDialog() : null);
        disclaimer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIns.await(() -> StandIns.portal.doc("api/user/EE2002/pension/estimates/accept-disclaimer").getAsJsonObject().get("accepted").getAsBoolean() ? true : null);
        String rows = shown(main, "Account balance");
        assertTrue(rows, rows.contains("Harbour Pension Trust Plan") && rows.contains("Anna Smith (spouse)"));
        assertTrue(rows, rows.contains("[Monthly pension at 65] [Total] [$465.00] [Employer] [$310.00] [Employee] [$155.00]"));
        assertTrue(rows, rows.contains("[$27,900.00] [Employer] [$18,600.00] [Employee] [$9,300.00]"));
    }

    /** J38: the member goes back before the estimates arrive; they arrive for the screen left behind without closing the app. */
    @Test
    public void pensionEstimatesLeftWhileLoading() {
        StandIns.submitLogin("jsmith", "Winter2026!");
        MainActivity main = StandIns.openMain("Harbour Pension Trust");
        main.showFragment(3);
        StandIns.click(main.findViewById(R.id.content_frame), "New pension estimates");
        StandIns.await(() -> StandIns.find(main.findViewById(R.id.content_frame), "See my estimates")).performClick();
        main.getSupportFragmentManager().executePendingTransactions(); // the estimates screen opens and starts loading
        main.onBackPressed(); // back to the message, before the estimates arrive
        StandIns.idle();
    }

    /** jsmith signs in, picks the Harbour Pension Trust, opens the message centre and taps the message's action. */
    static MainActivity fromMessage(String subject, String action) {
        StandIns.submitLogin("jsmith", "Winter2026!");
        MainActivity main = StandIns.openMain("Harbour Pension Trust");
        main.showFragment(3);
        StandIns.click(main.findViewById(R.id.content_frame), subject);
        StandIns.click(main.findViewById(R.id.content_frame), action);
        return main;
    }

    /** The shown texts of the content frame once they include text. */
    static String shown(MainActivity main, String text) {
        return StandIns.await(() -> StandIns.shown(main.findViewById(R.id.content_frame)).contains(text) ? StandIns.shown(main.findViewById(R.id.content_frame)) : null);
    }

    /** J39: the bank's work history asked for while the device is offline: the app says it could not load it, instead of an empty list. */
    @Test
    public void workHistoryOfflineShowsError() {
        MainActivity main = fromMessage("Your trust balances were updated", "See my balances");
        StandIns.click(main.findViewById(R.id.content_frame), "More information");
        shown(main, "Paid each April");
        Shadows.shadowOf((android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        StandIns.click(main.findViewById(R.id.content_frame), "Paid each April");
        StandIns.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().equals(portal.aqua.utils.dictionary.Loc.get("internalServerErrorBlurb")) ? true : null);
    }
}
