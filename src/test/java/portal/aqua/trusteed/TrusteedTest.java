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

import app.work.IteratorFactory;
import portal.aqua.StandIns;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;
import portal.aqua.trusteed.workHistory.WorkHistoryFragment;

/** J38/J39, each opened as a message's action link opens it (IteratorFactory -> Router). */
@RunWith(RobolectricTestRunner.class)
public class TrusteedTest {
    /** J39: trust balances, the vacation bank's details, then that bank's work history. */
    @Test
    public void balancesDetailsWorkHistory() {
        MainActivity main = StandIns.signIn();
        IteratorFactory.openActionUrl(main, "/trusteed/trusteed-balances", null);
        assertTrue(shown(main, "$1,284.50").contains("Vacation pay"));
        StandIns.click(main.findViewById(R.id.content_frame), "More information"); // the row under Vacation pay
        assertTrue(shown(main, "$96.00").contains("Vacation bank"));
        StandIns.click(main.findViewById(R.id.content_frame), "Paid each June and December");
        String month = shown(main, "Northwind Manufacturing");
        assertTrue(month, month.contains("Remitted 2026-11-01") && month.contains("[VAC_BANK] [$91.20]"));
        assertEquals(2, ((WorkHistoryFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame)).mAdapter.getItemCount()); // the last 3 months that moved VAC_BANK
    }

    /** J39: annual statements; a statement's PDF is saved where the member picks and then opened. */
    @Test
    public void annualStatementPdf() {
        MainActivity main = StandIns.signIn();
        IteratorFactory.openActionUrl(main, "/trusteed/annual-statements", null);
        shown(main, "2024 annual pension statement");
        StandIns.click((View) StandIns.find(main.findViewById(R.id.content_frame), "2025 annual pension statement").getParent(), "View");
        Intent create = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("2025 annual pension statement.pdf", create.getStringExtra(Intent.EXTRA_TITLE));
        Uri chosen = Uri.parse("content://documents/statement.pdf");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        Shadows.shadowOf(main.getContentResolver()).registerOutputStream(chosen, saved);
        Shadows.shadowOf(main).receiveResult(create, Activity.RESULT_OK, new Intent().setData(chosen));
        Intent open = StandIns.await(() -> { Intent i = Shadows.shadowOf(main).getNextStartedActivity(); return i != null && Intent.ACTION_CHOOSER.equals(i.getAction()) ? i : null; });
        assertEquals(chosen, ((Intent) open.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
        assertTrue(saved.toString().startsWith("%PDF") && saved.toString().contains("2025 annual pension statement"));
    }

    /** J38: the estimates load, the disclaimer is accepted, the header card and the table show the server's values. */
    @Test
    public void pensionEstimates() {
        MainActivity main = StandIns.signIn();
        IteratorFactory.openActionUrl(main, "/trusteed/pension-estimates", null);
        AlertDialog disclaimer = StandIns.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("age 65") ? ShadowAlertDialog.getLatestAlertDialog() : null);
        disclaimer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIns.await(() -> StandIns.portal.doc("api/user/EE1001/pension/estimates/accept-disclaimer").getAsJsonObject().get("accepted").getAsBoolean() ? true : null);
        String rows = shown(main, "Account balance");
        assertTrue(rows, rows.contains("Harbour Pension Plan") && rows.contains("Anna Smith (spouse)"));
        assertTrue(rows, rows.contains("[Monthly pension at 65] [Total] [$1,230.00] [Employer] [$820.00] [Employee] [$410.00]"));
        assertTrue(rows, rows.contains("[$72,300.00] [Employer] [$48,200.00] [Employee] [$24,100.00]"));
    }

    /** The shown texts of the content frame once they include text. */
    static String shown(MainActivity main, String text) {
        return StandIns.await(() -> StandIns.shown(main.findViewById(R.id.content_frame)).contains(text) ? StandIns.shown(main.findViewById(R.id.content_frame)) : null);
    }
}
