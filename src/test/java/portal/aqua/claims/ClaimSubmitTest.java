package portal.aqua.claims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import adjudication.ClaimSubmitFragment;
import app.strings.Strings;
import portal.aqua.StandIns;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;

/** J11: a medical claim entered from the claims menu, refused while a field is missing, then submitted. */
@RunWith(RobolectricTestRunner.class)
public class ClaimSubmitTest {
    @Test
    public void submitsMedicalClaim() {
        MainActivity m = StandIns.signIn();
        int before = StandIns.portal.doc("api/user/EE1001/claims").getAsJsonObject().getAsJsonArray("collection").size();
        m.findViewById(R.id.claimsIcon).performClick();
        StandIns.click(m.getWindow().getDecorView(), m.getString(2131951677));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIns.await(() -> ClaimSubmitFragment.dataReady ? true : null);
        StandIns.click(m.getWindow().getDecorView(), "Medical");
        StandIns.click(m.getWindow().getDecorView(), Strings.localize("no"));
        StandIns.click(m.getWindow().getDecorView(), Strings.localize("no"));
        StandIns.click(m.getWindow().getDecorView(), Strings.get("enterServices"));
        StandIns.click(m.getWindow().getDecorView(), "Lakeside");
        m.findViewById(R.id.claims_submit_next).performClick();
        StandIns.click(m.getWindow().getDecorView(), Strings.localize("add"));
        StandIns.await(() -> ClaimSubmitFragment.typeList.size() > 1 ? true : null);
        ClaimSubmitFragment.typeSpinner.setSelection(1);
        ClaimSubmitFragment.patientSpinner.setSelection(1);
        ClaimSubmitFragment.serviceDateInput.performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ClaimSubmitFragment.amountInput.setText("80.00");
        // no coverage code chosen yet: the form is refused
        m.findViewById(R.id.claims_service_save).performClick();
        assertEquals(Strings.get("editServiceValidationMessage"), StandIns.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Strings.get("editServiceValidationMessage")).getText().toString());
        StandIns.await(() -> ClaimSubmitFragment.serviceList.size() > 1 ? true : null);
        ShadowLooper.idleMainLooper();
        ClaimSubmitFragment.serviceSpinner.setSelection(2);
        m.findViewById(R.id.claims_service_save).performClick();
        assertEquals(1, ClaimSubmitFragment.serviceItems.size());
        m.findViewById(R.id.claims_submit_next).performClick();
        m.findViewById(R.id.claims_submit_next).performClick();
        // the consent dialog before sending
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIns.await(() -> StandIns.portal.doc("api/user/EE1001/claims").getAsJsonObject().getAsJsonArray("collection").size() > before ? true : null);
        JsonObject stored = StandIns.portal.doc("api/user/EE1001/claims").getAsJsonObject().getAsJsonArray("collection").get(0).getAsJsonObject();
        assertEquals("B1", stored.get("benefitId").getAsString());
        assertTrue(stored.get("type").getAsString().contains("Medical"));
        // auto-adjudication runs through every service within the menu's wait times: the claim is processed
        StandIns.await(() -> "Processed".equals(stored.get("status").getAsString()) ? true : null);
    }
}
