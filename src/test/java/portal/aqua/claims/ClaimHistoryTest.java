package portal.aqua.claims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import com.google.gson.JsonObject;

import app.claims.handler.ClaimPhotosFragment;
import app.claims2.ClaimHistoryAdapter;
import app.claims2.ClaimsHistoryFragment;
import app.strings.Strings;
import listeners.OverpaymentsFragment;
import portal.aqua.StandIns;
import portal.aqua.entities.ClaimHistoryEntry;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;
import server.PortalServer;

/** J14 claim history and its filters, J13 receipts, J16 the claim's PDF, J17 overpayments: from the claims menu. */
@RunWith(RobolectricTestRunner.class)
public class ClaimHistoryTest {

    static ClaimsHistoryFragment openHistory(MainActivity m) {
        StandIns.click(m.getWindow().getDecorView(), Strings.get("claims"));
        StandIns.click(m.getWindow().getDecorView(), m.getString(2131951678));
        return StandIns.await(() -> {
            Fragment f = m.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return f instanceof ClaimsHistoryFragment && ((ClaimsHistoryFragment) f).adapter.getItemCount() > 1 ? (ClaimsHistoryFragment) f : null;
        });
    }

    /** Filters the history to the claims whose receipts are still required (status entry 2, after "All" and "Paid"). */
    static void filterReceiptsRequired(ClaimsHistoryFragment history) {
        history.getView().findViewById(R.id.filter_icon_fa).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner_claim_status)).setSelection(2);
        dialog.findViewById(R.id.button_apply).performClick();
        StandIns.await(() -> history.adapter.getItemCount() == 1 ? true : null);
    }

    @Test
    public void historyFiltersByStatus() {
        MainActivity m = StandIns.signIn();
        ClaimsHistoryFragment history = openHistory(m);
        filterReceiptsRequired(history);
        assertEquals("C501", ((ClaimHistoryEntry) ClaimHistoryAdapter.entries.get(0)).getId());
        assertTrue(StandIns.shown(m.getWindow().getDecorView()).contains("Cleaning"));
        // the report of the claims listed, over the last 12 months (the third period)
        history.getView().findViewById(R.id.filter_icon_fa).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner_time_period)).setSelection(2);
        dialog.findViewById(R.id.button_apply).performClick();
        StandIns.await(() -> "3".equals(ClaimsHistoryFragment.lastTimePeriodId) ? true : null);
        MainActivity.titleView.performClick();
        String report = saveDocument(m, "report.pdf");
        assertTrue(report, report.contains("Claims history Last 12 months") && report.contains("claim C501  Dental"));
    }

    /** A claim waiting for receipts with no type and no services yet is left out; the history still lists the claims. */
    @Test
    public void historyLoadsBesideUntypedClaimWaitingForReceipts() {
        String key = "api/user/EE1001/claims/documents_required";
        StandIns.start().put(key, com.google.gson.JsonParser.parseString("{\"collection\":[{\"id\":\"C900\",\"services\":[]}]}"));
        try {
            openHistory(StandIns.signIn());
            boolean listed = false;
            for (Object e : ClaimHistoryAdapter.entries) listed |= "C500".equals(((ClaimHistoryEntry) e).getId());
            assertTrue(listed);
        } finally {
            StandIns.portal.put(key, null);
        }
    }

    @Test
    public void savesClaimPdf() {
        MainActivity m = StandIns.signIn();
        ClaimsHistoryFragment history = openHistory(m);
        // the row of claim C500
        int c500 = 0;
        while (!"C500".equals(((ClaimHistoryEntry) ClaimHistoryAdapter.entries.get(c500)).getId())) c500++;
        history.recyclerView.scrollToPosition(c500);
        final int position = c500;
        android.view.View row = StandIns.await(() -> history.recyclerView.getLayoutManager().findViewByPosition(position));
        StandIns.click(row, Strings.get("viewResults"));
        // the explanation of benefits of cheque Q500: amount paid, the patient's benefit row, then the payee's details
        android.view.View eob = StandIns.await(() -> m.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof app.claims.ClaimEobFragment ? m.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView() : null);
        String s = StandIns.await(() -> { String t = StandIns.shown(eob); return t.contains("[Physiotherapy]") ? t : null; });
        assertTrue(s, s.contains("[" + Strings.get("chequeNumber") + " Q500] [96.00]") && s.contains(": John Smith]") && s.contains("[2026-10-28]") && s.contains("[120.00]"));
        StandIns.click(eob, Strings.get("paymentDetails"));
        String details = StandIns.shown(m.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView());
        assertTrue(details, details.contains("[John Smith]") && details.contains("1 Main St") && details.contains("[G-1001]"));
        StandIns.click(eob, Strings.get("downloadPDF"));
        String saved = saveDocument(m, "C500_Q500.pdf");
        assertTrue(saved.startsWith("%PDF") && saved.contains("claim C500") && saved.contains("2026-10-28  Physiotherapy  submitted $120.00  paid $96.00"));
        // the benefit row's details, with the note its code refers to
        StandIns.click(eob, "Physiotherapy");
        String rowDetails = StandIns.await(() -> m.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof app.claims.ClaimEobRowFragment ? StandIns.shown(m.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView()) : null);
        assertTrue(rowDetails, rowDetails.contains("[80%]") && rowDetails.contains("[A1 Paid at the plan's coinsurance.]"));
    }

    /** Opens the explanation of benefits of claim C500 from the portal's claim history route, and gives its screen once it shows. */
    static android.view.View openPortalEob(MainActivity m) {
        portal.aqua.portal.Router.gotoPath(m, R.id.content_frame, "/claims/history");
        StandIns.click(m.findViewById(R.id.content_frame), Strings.get("explainationOfBenefits"));
        return StandIns.await(() -> m.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof portal.aqua.claims.eob.ViewEOBFragment && StandIns.find(m.findViewById(R.id.content_frame), "Physiotherapy") != null ? m.findViewById(R.id.content_frame) : null);
    }

    /** The payee details of that explanation of benefits are turned (the system builds them again): back on them, the payee still shows. */
    @Test
    public void eobPayeeDetailsSurviveRecreation() {
        MainActivity m = StandIns.signIn();
        StandIns.click(openPortalEob(m), Strings.get("paymentDetails"));
        StandIns.await(() -> m.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof portal.aqua.claims.eob.ViewEOBInfoFragment ? true : null);
        MainActivity rebuilt = StandIns.mainController.recreate().get();
        rebuilt.onBackPressed(); // the rebuilt activity opens on the dashboard: back to the payee details
        String details = StandIns.await(() -> rebuilt.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof portal.aqua.claims.eob.ViewEOBInfoFragment ? StandIns.shown(rebuilt.findViewById(R.id.content_frame)) : null);
        assertTrue(details, details.contains("[John Smith]") && details.contains("1 Main St") && details.contains("[G-1001]"));
    }

    /** A benefit row of that explanation of benefits is turned: back on it, the row and the note its code refers to still show. */
    @Test
    public void eobRowSurvivesRecreation() {
        MainActivity m = StandIns.signIn();
        StandIns.click(openPortalEob(m), "Physiotherapy");
        StandIns.await(() -> m.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof portal.aqua.claims.eob.ViewEOBRowFragment ? true : null);
        MainActivity rebuilt = StandIns.mainController.recreate().get();
        rebuilt.onBackPressed(); // back to the row
        String row = StandIns.await(() -> rebuilt.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof portal.aqua.claims.eob.ViewEOBRowFragment ? StandIns.shown(rebuilt.findViewById(R.id.content_frame)) : null);
        assertTrue(row, row.contains("[80%]") && row.contains("[A1 Paid at the plan's coinsurance.]"));
    }

    /** The benefit row of claim C500's explanation of benefits, from the claims menu's history, is turned: back on it, the row and its note still show. */
    @Test
    public void claimEobRowSurvivesRecreation() {
        MainActivity m = StandIns.signIn();
        openHistory(m);
        StandIns.click(m.findViewById(R.id.content_frame), Strings.get("viewResults"));
        android.view.View eob = StandIns.await(() -> m.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof app.claims.ClaimEobFragment ? m.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView() : null);
        StandIns.click(eob, "Physiotherapy");
        StandIns.await(() -> m.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof app.claims.ClaimEobRowFragment ? true : null);
        MainActivity rebuilt = StandIns.mainController.recreate().get();
        rebuilt.onBackPressed(); // back to the row
        String row = StandIns.await(() -> rebuilt.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof app.claims.ClaimEobRowFragment ? StandIns.shown(rebuilt.findViewById(R.id.content_frame)) : null);
        assertTrue(row, row.contains("[80%]") && row.contains("[A1 Paid at the plan's coinsurance.]"));
    }

    @Test
    public void showsOverpayments() {
        MainActivity m = StandIns.signIn();
        ClaimsHistoryFragment history = openHistory(m);
        history.overpaymentsButton.performClick();
        OverpaymentsFragment overpayments = StandIns.await(() -> {
            Fragment f = m.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return f instanceof OverpaymentsFragment && ((OverpaymentsFragment) f).entries.size() > 0 ? (OverpaymentsFragment) f : null;
        });
        String s = StandIns.await(() -> { String t = StandIns.shown(overpayments.getView()); return t.contains("[Q420]") ? t : null; });
        assertTrue(s, s.contains("[" + Strings.get("amountOwing") + ": $25.00]") && s.contains("[" + Strings.get("type") + ": Overpayment]"));
    }

    /** Answers the save dialog the app started with a document of that name, and gives the PDF the app wrote there. */
    static String saveDocument(MainActivity m, String name) {
        // the activities started before it (screens opened from home) are passed over
        Intent create = StandIns.await(() -> { Intent next = Shadows.shadowOf(m).getNextStartedActivity(); return next != null && Intent.ACTION_CREATE_DOCUMENT.equals(next.getAction()) ? next : null; });
        Uri chosen = Uri.parse("content://documents/" + name);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        Shadows.shadowOf(m.getContentResolver()).registerOutputStream(chosen, saved);
        Shadows.shadowOf(m).receiveResult(create, Activity.RESULT_OK, new Intent().setData(chosen));
        return StandIns.await(() -> saved.toString().contains("%%EOF") ? saved.toString() : null);
    }

    /** Answers the file picker the app started with a PDF of that name. */
    static void pickPdf(MainActivity m, String name) {
        Intent chooser = Shadows.shadowOf(m).getNextStartedActivityForResult().intent;
        Uri file = Uri.parse("content://documents/" + name);
        Shadows.shadowOf(m.getContentResolver()).registerInputStreamSupplier(file, () -> new ByteArrayInputStream(PortalServer.pdf(name)));
        Shadows.shadowOf(m).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
    }

    @Test
    public void uploadsReceiptForEditableClaim() throws Exception {
        MainActivity m = StandIns.signIn();
        filterReceiptsRequired(openHistory(m));
        StandIns.click(m.getWindow().getDecorView(), Strings.get("receiptsRequired"));
        StandIns.<android.view.View>await(() -> m.findViewById(R.id.add_photo_button)).performClick();
        ClaimPhotosFragment upload = StandIns.await(() -> {
            Fragment f = m.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return f instanceof ClaimPhotosFragment ? (ClaimPhotosFragment) f : null;
        });
        assertEquals("C501", upload.claimId);
        assertTrue(upload.receipt);
        ClaimPhotosFragment.pickFileButton.performClick();
        pickPdf(m, "receipt-C501.pdf");
        StandIns.await(() -> upload.selectedAsset);
        ClaimPhotosFragment.submitButton.performClick();
        // back on the claim's receipts, which lists the one the stand-in stored
        StandIns.await(() -> StandIns.find(m.getWindow().getDecorView(), "receipt-C501.pdf"));
        JsonObject stored = StandIns.portal.doc("api/user/EE1001/claims/C501/receipts").getAsJsonObject().getAsJsonArray("collection").get(0).getAsJsonObject();
        assertEquals("application/pdf", stored.get("mimeType").getAsString());
        // "View" saves the receipt; the bin deletes it, and it is sent again
        StandIns.click(m.getWindow().getDecorView(), Strings.get("view"));
        assertTrue(saveDocument(m, "receipt-C501.pdf").contains("(receipt-C501.pdf)"));
        StandIns.click(m.getWindow().getDecorView(), m.getString(2131952343));
        StandIns.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Strings.get("yes"));
        StandIns.await(() -> StandIns.find(m.getWindow().getDecorView(), "receipt-C501.pdf") == null ? true : null);
        m.findViewById(R.id.add_photo_button).performClick();
        StandIns.await(() -> m.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ClaimPhotosFragment ? true : null);
        ClaimPhotosFragment.pickFileButton.performClick();
        pickPdf(m, "receipt-C501.pdf");
        StandIns.await(() -> ((ClaimPhotosFragment) m.getSupportFragmentManager().findFragmentById(R.id.content_frame)).selectedAsset);
        ClaimPhotosFragment.submitButton.performClick();
        StandIns.await(() -> StandIns.find(m.getWindow().getDecorView(), "receipt-C501.pdf"));
        // "Done uploading": the claim no longer waits for receipts
        StandIns.click(m.getWindow().getDecorView(), Strings.get("submitDocuments"));
        StandIns.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Strings.get("doneUploading"));
        ClaimsHistoryFragment back = StandIns.await(() -> m.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ClaimsHistoryFragment ? (ClaimsHistoryFragment) m.getSupportFragmentManager().findFragmentById(R.id.content_frame) : null);
        StandIns.idle(); // the history's reload on its return, before the filter is changed
        back.getView().findViewById(R.id.filter_icon_fa).performClick();
        Dialog all = ShadowDialog.getLatestDialog();
        ((Spinner) all.findViewById(R.id.spinner_claim_status)).setSelection(0);
        all.findViewById(R.id.button_apply).performClick();
        StandIns.await(() -> {
            for (Object e : ClaimHistoryAdapter.entries) if ("C501".equals(((ClaimHistoryEntry) e).getId())) return "In progress".equals(((ClaimHistoryEntry) e).getClaimPaymentStatus()) ? true : null;
            return null;
        });
        // the other tests read the seeded claim that waits for receipts: it is put back
        com.google.gson.JsonArray claims = StandIns.portal.doc("api/user/EE1001/claims").getAsJsonObject().getAsJsonArray("collection");
        com.google.gson.JsonObject seed = com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/portal-seed-claims.json")), "UTF-8")).getAsJsonObject();
        for (int i = 0; i < claims.size(); i++) if ("C501".equals(claims.get(i).getAsJsonObject().get("id").getAsString())) claims.set(i, seed.getAsJsonObject("api/user/EE1001/claims").getAsJsonArray("collection").get(1));
    }

    /** The receipt upload screen of a claim is turned (the system builds it again): back on it, the receipt still goes to that claim. */
    @Test
    public void receiptUploadSurvivesRecreation() {
        MainActivity m = StandIns.signIn();
        filterReceiptsRequired(openHistory(m));
        StandIns.click(m.getWindow().getDecorView(), Strings.get("receiptsRequired"));
        StandIns.<android.view.View>await(() -> m.findViewById(R.id.add_photo_button)).performClick();
        StandIns.await(() -> m.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ClaimPhotosFragment ? true : null);
        MainActivity rebuilt = StandIns.mainController.recreate().get();
        rebuilt.onBackPressed(); // the rebuilt activity opens on the dashboard: back to the upload screen
        ClaimPhotosFragment upload = StandIns.await(() -> {
            Fragment f = rebuilt.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return f instanceof ClaimPhotosFragment && f.isResumed() ? (ClaimPhotosFragment) f : null;
        });
        assertEquals("C501", upload.claimId);
        assertTrue(upload.receipt);
    }

    /** The bin of a claim's receipt tapped while the device is offline: the app answers that it cannot, instead of crashing. */
    @Test
    public void receiptDeleteOfflineAnswers() {
        com.google.gson.JsonArray receipts = StandIns.start().doc("api/user/EE1001/claims/C501/receipts").getAsJsonObject().getAsJsonArray("collection");
        receipts.add(com.google.gson.JsonParser.parseString("{\"id\":\"R1\",\"name\":\"receipt-C501.pdf\",\"mimeType\":\"application/pdf\",\"uploadDate\":\"2026-11-02\"}"));
        try {
            MainActivity m = StandIns.signIn();
            filterReceiptsRequired(openHistory(m));
            StandIns.click(m.getWindow().getDecorView(), Strings.get("receiptsRequired"));
            StandIns.await(() -> StandIns.find(m.getWindow().getDecorView(), "receipt-C501.pdf"));
            Shadows.shadowOf((android.net.ConnectivityManager) m.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            StandIns.click(m.getWindow().getDecorView(), m.getString(2131952343));
            assertTrue(StandIns.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Strings.get("sorryTryAgain")) != null);
        } finally {
            receipts.remove(0);
        }
    }

    /** A claim's receipts viewed while the device is offline: the screen opens, the claim taken as not editable. */
    @Test
    public void viewsReceiptsOffline() {
        JsonObject c500 = null;
        for (com.google.gson.JsonElement c : StandIns.start().doc("api/user/EE1001/claims").getAsJsonObject().getAsJsonArray("collection")) if ("C500".equals(c.getAsJsonObject().get("id").getAsString())) c500 = c.getAsJsonObject();
        c500.addProperty("hasDocuments", true);
        try {
            MainActivity m = StandIns.signIn();
            openHistory(m);
            Shadows.shadowOf((android.net.ConnectivityManager) m.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            StandIns.click(m.getWindow().getDecorView(), Strings.get("viewReceipts"));
            app.claims.handler.ReceiptsFragment receipts = StandIns.await(() -> {
                Fragment f = m.getSupportFragmentManager().findFragmentById(R.id.content_frame);
                return f instanceof app.claims.handler.ReceiptsFragment && f.isResumed() ? (app.claims.handler.ReceiptsFragment) f : null;
            });
            assertFalse(receipts.claimEditable);
        } finally {
            c500.addProperty("hasDocuments", false);
        }
    }

    /** A receipt picked for an editable claim and sent while the device is offline: the app answers that it cannot, instead of crashing. */
    @Test
    public void receiptSubmitOfflineAnswers() {
        MainActivity m = StandIns.signIn();
        filterReceiptsRequired(openHistory(m));
        StandIns.click(m.getWindow().getDecorView(), Strings.get("receiptsRequired"));
        StandIns.<android.view.View>await(() -> m.findViewById(R.id.add_photo_button)).performClick();
        ClaimPhotosFragment upload = StandIns.await(() -> m.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ClaimPhotosFragment ? (ClaimPhotosFragment) m.getSupportFragmentManager().findFragmentById(R.id.content_frame) : null);
        ClaimPhotosFragment.pickFileButton.performClick();
        pickPdf(m, "receipt-C501.pdf");
        StandIns.await(() -> upload.selectedAsset);
        Shadows.shadowOf((android.net.ConnectivityManager) m.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ClaimPhotosFragment.submitButton.performClick();
        assertTrue(StandIns.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Strings.get("sorryTryAgain")) != null);
    }

    /** "Done uploading" tapped while the device is offline: the app answers that it cannot and stays on the receipts, instead of going back as if they were sent. */
    @Test
    public void receiptsDoneOfflineAnswers() {
        com.google.gson.JsonArray receipts = StandIns.start().doc("api/user/EE1001/claims/C501/receipts").getAsJsonObject().getAsJsonArray("collection");
        receipts.add(com.google.gson.JsonParser.parseString("{\"id\":\"R1\",\"name\":\"receipt-C501.pdf\",\"mimeType\":\"application/pdf\",\"uploadDate\":\"2026-11-02\"}"));
        try {
            MainActivity m = StandIns.signIn();
            filterReceiptsRequired(openHistory(m));
            StandIns.click(m.getWindow().getDecorView(), Strings.get("receiptsRequired"));
            StandIns.await(() -> StandIns.find(m.getWindow().getDecorView(), "receipt-C501.pdf"));
            Shadows.shadowOf((android.net.ConnectivityManager) m.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            StandIns.click(m.getWindow().getDecorView(), Strings.get("submitDocuments"));
            StandIns.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Strings.get("doneUploading"));
            StandIns.await(() -> ShadowDialog.getLatestDialog().isShowing() ? StandIns.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Strings.get("sorryTryAgain")) : null);
            assertTrue(m.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof app.claims.handler.ReceiptsFragment);
        } finally {
            receipts.remove(0);
        }
    }
}
