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
        StandIns.click(m.getWindow().getDecorView(), Strings.get("claims"));
        StandIns.click(m.getWindow().getDecorView(), m.getString(2131951677));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIns.await(() -> ClaimSubmitFragment.dataReady ? true : null);
        StandIns.click(m.getWindow().getDecorView(), "Medical");
        StandIns.click(m.getWindow().getDecorView(), Strings.localize("no"));
        StandIns.click(m.getWindow().getDecorView(), Strings.localize("no"));
        StandIns.click(m.getWindow().getDecorView(), Strings.get("enterServices"));
        // the provider search lists the directory's providers whose last name holds the text typed
        StandIns.await(() -> StandIns.find(m.getWindow().getDecorView(), "Lakeside"));
        StandIns.click(m.getWindow().getDecorView(), "Search for your service provider.");
        StandIns.<android.widget.EditText>await(() -> m.findViewById(2131362634)).setText("Chen");
        StandIns.click(m.getWindow().getDecorView(), m.getString(2131952248));
        StandIns.await(() -> StandIns.find(m.getWindow().getDecorView(), "Lakeside") == null ? true : null);
        StandIns.click(m.getWindow().getDecorView(), "Ava Chen");
        m.findViewById(R.id.claims_submit_next).performClick();
        StandIns.click(m.getWindow().getDecorView(), Strings.localize("add"));
        StandIns.await(() -> ClaimSubmitFragment.typeList.size() > 1 ? true : null);
        // the optional amounts start empty (a $0.00 there is refused as a dispensing fee)
        assertEquals("", ClaimSubmitFragment.cobAmountInput.getText().toString() + ClaimSubmitFragment.dispenseFeeInput.getText());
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
        // a second service, for the other patient
        StandIns.click(m.getWindow().getDecorView(), Strings.localize("add"));
        ClaimSubmitFragment.typeSpinner.setSelection(1);
        ClaimSubmitFragment.patientSpinner.setSelection(2);
        ClaimSubmitFragment.serviceDateInput.performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ClaimSubmitFragment.amountInput.setText("50.00");
        StandIns.await(() -> ClaimSubmitFragment.serviceList.size() > 1 ? true : null);
        ShadowLooper.idleMainLooper();
        ClaimSubmitFragment.serviceSpinner.setSelection(2);
        m.findViewById(R.id.claims_service_save).performClick();
        assertEquals(2, ClaimSubmitFragment.serviceItems.size());
        // a service opens for editing under the claim's benefit; cancel keeps it as it was
        StandIns.click(m.getWindow().getDecorView(), "Anna Smith");
        assertEquals(Strings.get("editService").replace("[placeholder]", "Medical"), ClaimSubmitFragment.titleView.getText().toString());
        ClaimSubmitFragment.cancelServiceButton.performClick();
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
        StandIns.await(() -> m.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof adjudication.ClaimFragment ? true : null); // then its detail opens
        // its explanation of benefits files each service under its own patient
        m.navList.performItemClick(null, 1, 1);
        app.claims2.ClaimsHistoryFragment history = ClaimHistoryTest.openHistory(m);
        int row = 0;
        while (!stored.get("id").getAsString().equals(((portal.aqua.entities.ClaimHistoryEntry) app.claims2.ClaimHistoryAdapter.entries.get(row)).getId())) row++;
        history.recyclerView.scrollToPosition(row);
        final int position = row;
        android.view.View listed = StandIns.await(() -> history.recyclerView.getLayoutManager().findViewByPosition(position));
        // its services, each paid; paid, it can no longer be deleted or edited
        String shown = StandIns.shown(listed);
        assertTrue(shown, shown.contains("[Physiotherapy]") && shown.contains("[Anna Smith]") && shown.contains("[$50.00]") && shown.contains("[$40.00]") && !shown.contains(Strings.get("delete")));
        assertEquals(false, StandIns.portal.doc("api/user/EE1001/claims/" + stored.get("id").getAsString() + "/properties").getAsJsonObject().get("claimEditable").getAsBoolean());
        StandIns.click(listed, Strings.get("viewResults"));
        StandIns.await(() -> StandIns.shown(m.getWindow().getDecorView()).contains(": Anna Smith]") && StandIns.shown(m.getWindow().getDecorView()).contains(": John Smith]") ? true : null);

        // later claims in the session start from a clean form: the service types load for the new
        // claim (the last claim's default type is not taken at once), and no provider stays chosen
        // (a dental claim has no recent providers)
        newClaim(m, "Medical", 2);
        StandIns.click(m.getWindow().getDecorView(), "Lakeside");
        m.findViewById(R.id.claims_submit_next).performClick();
        StandIns.click(m.getWindow().getDecorView(), Strings.localize("add"));
        StandIns.await(() -> ClaimSubmitFragment.typeList.size() > 1 ? true : null);
        newClaim(m, "Dental", 3);
        StandIns.await(() -> m.findViewById(2131362634));
        m.findViewById(R.id.claims_submit_next).performClick();
        assertEquals(null, ClaimSubmitFragment.claim.getServiceProviderId());
        // the search looks in the directory of providers: the dental office found by its last name
        // is listed, picked, and Next goes on to the services with it
        StandIns.click(m.getWindow().getDecorView(), "Search for your service provider.");
        StandIns.<android.widget.EditText>await(() -> m.findViewById(2131362634)).setText("Okafor");
        StandIns.click(m.getWindow().getDecorView(), m.getString(2131952248));
        StandIns.click(m.getWindow().getDecorView(), "Priya Okafor");
        m.findViewById(R.id.claims_submit_next).performClick();
        assertEquals("SP6", ClaimSubmitFragment.claim.getServiceProviderId());
        assertEquals(10, ClaimSubmitFragment.currentStep);
        StandIns.await(() -> StandIns.find(m.getWindow().getDecorView(), Strings.get("enterServices")));
    }

    /** J11: a drug opened again for editing keeps the dispensing fee typed in then (the field shows it as $5.00). */
    @Test
    public void editedDrugKeepsItsFee() {
        MainActivity m = StandIns.signIn();
        android.view.View screen = m.getWindow().getDecorView();
        int before = StandIns.portal.doc("api/user/EE1001/claims").getAsJsonObject().getAsJsonArray("collection").size();
        newClaim(m, "Prescription drugs", 2);
        StandIns.click(screen, "Main Street Pharmacy");
        m.findViewById(R.id.claims_submit_next).performClick();
        StandIns.click(screen, Strings.localize("add"));
        StandIns.await(() -> ClaimSubmitFragment.patientSpinner.getCount() > 1 ? true : null);
        ClaimSubmitFragment.patientSpinner.setSelection(1);
        ClaimSubmitFragment.serviceDateInput.performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ClaimSubmitFragment.dinInput.setText("02247618");
        ClaimSubmitFragment.quantityInput.setText("30");
        ClaimSubmitFragment.amountInput.setText("40.00");
        ShadowLooper.idleMainLooper();
        m.findViewById(R.id.claims_service_save).performClick();
        StandIns.click(screen, Strings.get("din") + " 02247618");
        ClaimSubmitFragment.dispenseFeeInput.setText("5.00");
        m.findViewById(R.id.claims_service_save).performClick();
        m.findViewById(R.id.claims_submit_next).performClick();
        m.findViewById(R.id.claims_submit_next).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIns.await(() -> StandIns.portal.doc("api/user/EE1001/claims").getAsJsonObject().getAsJsonArray("collection").size() > before ? true : null);
        JsonObject stored = StandIns.portal.doc("api/user/EE1001/claims").getAsJsonObject().getAsJsonArray("collection").get(0).getAsJsonObject();
        JsonObject sent = StandIns.portal.doc("api/user/EE1001/claims/" + stored.get("id").getAsString() + "/submitted").getAsJsonObject();
        assertEquals("5.00", sent.getAsJsonArray("services").get(0).getAsJsonObject().get("rxDispensingFee").getAsString());
        StandIns.await(() -> "Processed".equals(stored.get("status").getAsString()) ? true : null);
        StandIns.await(() -> m.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof adjudication.ClaimFragment ? true : null); // then its detail opens
        StandIns.idle();
    }

    /** From home: the claims tile, submit a claim, accept the terms, the benefit, "No" to its questions, then enter the services. */
    private static void newClaim(MainActivity m, String benefit, int questions) {
        android.view.View screen = m.getWindow().getDecorView();
        m.navList.performItemClick(null, 1, 1);
        StandIns.click(screen, Strings.get("claims"));
        StandIns.click(screen, m.getString(2131951677));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIns.await(() -> ClaimSubmitFragment.dataReady ? true : null);
        StandIns.click(screen, benefit);
        for (int i = 0; i < questions; i++) StandIns.click(screen, Strings.localize("no"));
        StandIns.click(screen, Strings.get("enterServices"));
    }
}
