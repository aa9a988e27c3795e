package portal.aqua.claims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import adjudication.ClaimSubmitFragment;
import app.assets.PhotoClaimFragment;
import app.strings.Strings;
import portal.aqua.StandIns;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;

/** J12: a medical claim sent as a PDF of its receipt, from the claims menu's entry-method step. */
@RunWith(RobolectricTestRunner.class)
public class PhotoClaimTest {
    @Test
    public void submitsClaimByPdf() {
        MainActivity m = StandIns.signIn();
        // The window's root view is searched by each click that follows.
        View screen = m.getWindow().getDecorView();
        StandIns.click(m.getWindow().getDecorView(), Strings.get("claims"));
        StandIns.click(screen, m.getString(2131951677));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The benefit list is tapped only after the submit fragment reports its data is ready.
        StandIns.await(() -> ClaimSubmitFragment.dataReady ? true : null);
        StandIns.click(screen, "Medical");
        StandIns.click(screen, Strings.localize("no"));
        // Medical asks two questions, each answered No.
        StandIns.click(screen, Strings.localize("no"));
        StandIns.click(screen, Strings.get("submitAPhoto"));
        StandIns.click(screen, Strings.get("addPDF"));
        ClaimHistoryTest.pickPdf(m, "receipt-photo.pdf");
        // The picked file must appear as exactly one entry before the footer is used.
        StandIns.await(() -> PhotoClaimFragment.claims.size() == 1 ? true : null);
        // the list's footer goes to the confirmation, then asks for consent before sending
        StandIns.click(PhotoClaimFragment.footerLayout, Strings.get("done"));
        StandIns.click(PhotoClaimFragment.footerLayout, Strings.get("submit"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JsonObject sent = StandIns.await(() -> {
            JsonElement doc = StandIns.portal.doc("api/user/EE1001/photoclaims");
            // Before any photo claim is stored the document may be null, so an empty array stands
            // in and the wait goes on.
            JsonArray listed = doc == null ? new JsonArray() : doc.getAsJsonObject().getAsJsonArray("collection");
            // The last entry is the newest, so earlier photo claims do not match.
            return listed.isEmpty() ? null : listed.get(listed.size() - 1).getAsJsonObject();
        });
        assertEquals("B1", sent.get("benefitId").getAsString());
        assertEquals("receipt-photo.pdf", sent.getAsJsonArray("claims").get(0).getAsJsonObject().getAsJsonObject("photoClaim").get("name").getAsString());
        // The list empties once the claim is sent.
        StandIns.await(() -> PhotoClaimFragment.claims.isEmpty() ? true : null);
        // from home the claim history lists it, and "View photos" shows the file sent
        m.navList.performItemClick(null, 1, 1);
        ClaimHistoryTest.openHistory(m);
        StandIns.click(screen, Strings.get("viewPhotos"));
        // The parent of the file-name label is the row holding that file's View button.
        View sentFile = (View) StandIns.await(() -> StandIns.find(screen, "receipt-photo.pdf")).getParent();
        StandIns.click(sentFile, Strings.get("view"));
        // PDF text strings are written in parentheses, so the saved document must carry the file
        // name as text.
        assertTrue(ClaimHistoryTest.saveDocument(m, "receipt-photo.pdf").contains("(receipt-photo.pdf)"));
        // a second claim by photo starts again at adding its photos
        m.navList.performItemClick(null, 1, 1);
        StandIns.click(screen, Strings.get("claims"));
        StandIns.click(screen, m.getString(2131951677));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIns.click(screen, "Medical");
        StandIns.click(screen, Strings.localize("no"));
        StandIns.click(screen, Strings.localize("no"));
        StandIns.click(screen, Strings.get("submitAPhoto"));
        // Finding Add PDF shows the photo step opened fresh, not on the old confirmation.
        StandIns.await(() -> StandIns.find(screen, Strings.get("addPDF")));
    }
}
