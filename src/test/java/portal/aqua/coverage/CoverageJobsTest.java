package portal.aqua.coverage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static portal.aqua.coverage.CoverageUi.*;

import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.benefits.CheckCoverageFragment;
import app.report.ReportSelectionFragment;
import app.strings.Strings;
import app.ui.booklets.BookletsFragment;
import hsa.ui.HsaDetailsFragment;
import portal.aqua.StandIns;
import portal.aqua.entities.Pair;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;
import wellness.WellnessBankFragment;

/** J18–J23 from the signed-in dashboard: claims menu, benefits tile, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoverageJobsTest {

    /** J18: a paramedical service for one patient shows that patient's maximum, collected and remaining. */
    @Test
    public void checkCoverageForService() {
        MainActivity m = StandIns.signIn();
        CheckCoverageFragment f = (CheckCoverageFragment) open(m, Strings.get("claims"), "checkCoverage");
        pick(f.benefitSpinner, "Medical");
        pick(f.categorySpinner, "Paramedical");
        pick(f.coverageCodeSpinner, "Massage therapy");
        pick(f.patientSpinner, "John Smith");
        f.nextButton.performClick();
        String result = StandIns.await(() -> { String s = shown(m); return s.contains("$380.00") ? s : null; });
        assertTrue(result, result.contains("$500.00 per calendar year") && result.contains("$120.00"));
        StandIns.click(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), Strings.get("ok")); // the disclaimer, once a session
        // Back on the same screen: a drug found by its DIN, then a dental procedure code.
        m.getSupportFragmentManager().popBackStack();
        settle();
        pick(f.benefitSpinner, "Prescription drugs");
        StandIns.click(m.getWindow().getDecorView(), Strings.get("chooseDrug"));
        settle();
        app.drugsearch.DrugListFragment d = (app.drugsearch.DrugListFragment) top(m);
        d.searchInput.setText("02242903");
        d.iconView.performClick();
        StandIns.await(() -> dependents.PortalListAdapter.selectedDrug);
        StandIns.click(d.getView(), "Atorvastatin"); // the result's name takes the tap: it unticks the one result picked for the user
        assertEquals(null, dependents.PortalListAdapter.selectedDrug);
        StandIns.click(d.getView(), "Atorvastatin");
        assertEquals("02242903", dependents.PortalListAdapter.selectedDrug.getDin());
        StandIns.click(d.getView(), Strings.get("ok"));
        settle();
        pick(f.patientSpinner, "Anna Smith"); // the drug and dental lists offer the family members the plan covers
        assertTrue(f.nextButton.isEnabled());
        f.nextButton.performClick();
        StandIns.await(() -> top(m) instanceof app.benefits.CoverageLookupFragment && "Atorvastatin 20 mg".equals(((app.benefits.CoverageLookupFragment) top(m)).subtitleView.getText().toString()) ? true : null);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        result = shown(m); // a drug without a maximum shows no balance or remaining amount
        assertTrue(result, result.contains("[Coverage for Anna Smith]") && result.contains("[No maximum *]") && !result.contains("[" + Strings.text("balance") + "]") && !result.contains("[" + Strings.text("remaining") + "]"));
        m.getSupportFragmentManager().popBackStack();
        settle();
        pick(f.benefitSpinner, "Dental");
        f.procedureCodeEditText.setText("11101");
        pick(f.patientSpinner, "Leo Smith");
        f.nextButton.performClick();
        result = StandIns.await(() -> { String s = shown(m); return s.contains("Scaling, one unit") ? s : null; });
        String province = StandIns.portal.doc("api/user/EE1001/contact").getAsJsonObject().getAsJsonArray("address").get(0).getAsJsonObject().getAsJsonObject("state").get("name").getAsString();
        assertTrue(result, result.contains("[Coverage for Leo Smith]") && result.contains("[$1,500.00*]") && result.contains("Rules of " + province)); // the member's province, which the profile tests may edit
    }

    /** J18: on the portal's check-coverage screen the chosen claim type and service stay when the member comes back to the app. */
    @Test
    public void checkCoverageKeepsChoicesOnResume() {
        MainActivity m = StandIns.signIn();
        portal.aqua.portal.Router.gotoPath(m, R.id.content_frame, "/claims/check-coverage");
        settle();
        android.view.View form = top(m).getView();
        Spinner service = form.findViewById(R.id.serviceSpinner);
        pick((Spinner) form.findViewById(R.id.benefitSpinner), "Medical");
        pick((Spinner) form.findViewById(R.id.claimTypeSpinner), "Paramedical");
        pick(service, "Massage therapy");
        pick((Spinner) form.findViewById(R.id.patientSpinner), "John Smith");
        StandIns.mainController.pause().resume();
        settle();
        assertEquals("Massage therapy", String.valueOf(service.getSelectedItem()));
        assertTrue(form.findViewById(R.id.searchButton).isEnabled());
    }

    /** J18: the member picks the health spending account on the portal's check-coverage screen and goes back before its balance arrives: the app stays open. */
    @Test
    public void checkCoverageLeftWhileHsaBalanceLoads() {
        MainActivity m = StandIns.signIn();
        portal.aqua.portal.Router.gotoPath(m, R.id.content_frame, "/claims/check-coverage");
        settle();
        Spinner benefit = top(m).getView().findViewById(R.id.benefitSpinner);
        benefit.setSelection(StandIns.await(() -> benefit.getCount() > 4 && "Health spending account".equals(benefit.getItemAtPosition(4)) ? 4 : null));
        m.getSupportFragmentManager().popBackStackImmediate();
        settle();
        assertFalse(top(m) instanceof portal.aqua.benefits.checkCoverage.CheckCoverageFragment);
    }

    /** J19: the HSA screen lists the balance and the carry-over of the member's account. */
    @Test
    public void hsaDetails() {
        MainActivity m = StandIns.signIn();
        HsaDetailsFragment f = (HsaDetailsFragment) open(m, Strings.get("claims"), "hsa");
        StandIns.await(() -> f.hsaRecord);
        String rows = values(f.depositItems);
        assertTrue(rows, rows.contains("$810.00") && rows.contains("$150.00"));
    }

    /** J20: the wellness bank lists the member's current balance (claims menu, then the portal route). */
    @Test
    public void wellnessBank() {
        MainActivity m = StandIns.signIn();
        WellnessBankFragment f = (WellnessBankFragment) open(m, Strings.get("claims"), "wellnessBankTitle");
        StandIns.await(() -> f.wellnessRecord);
        String rows = values(f.carryForwardItems);
        assertTrue(rows, rows.contains("$275.00"));
        portal.aqua.portal.Router.gotoPath(m, R.id.content_frame, "/claims/wellness");
        StandIns.await(() -> shown(m).contains("[$275.00]") ? true : null);
        assertTrue(shown(m).contains("[Deposits] [Deposited this plan year] [$275.00]")); // the deposit rows below their heading
    }

    /** J20: a wellness record without its plan year says the bank is not available, also when the member comes back to the app. */
    @Test
    public void wellnessBankWithoutPlanYear() {
        com.google.gson.JsonObject record = StandIns.start().doc("api/user/EE1001/wellness").getAsJsonObject();
        com.google.gson.JsonElement start = record.remove("periodStartDate");
        try {
            MainActivity m = StandIns.signIn();
            open(m, Strings.get("claims"), "wellnessBankTitle");
            StandIns.await(() -> shown(m).contains(Strings.get("wellnessNotAvailable")) ? true : null);
            StandIns.mainController.pause().resume();
            assertTrue(shown(m).contains(Strings.get("wellnessNotAvailable")));
        } finally {
            record.add("periodStartDate", start);
        }
    }

    /** J20: on the portal's wellness screen a record without its plan year still shows the balance and the deposits. */
    @Test
    public void portalWellnessWithoutPlanYear() {
        com.google.gson.JsonObject record = StandIns.start().doc("api/user/EE1001/wellness").getAsJsonObject();
        com.google.gson.JsonElement start = record.remove("periodStartDate");
        try {
            MainActivity m = StandIns.signIn();
            portal.aqua.portal.Router.gotoPath(m, R.id.content_frame, "/claims/wellness");
            StandIns.await(() -> shown(m).contains("[Deposits] [Deposited this plan year] [$275.00]") ? true : null);
        } finally {
            record.add("periodStartDate", start);
        }
    }

    /** J19: on the portal's HSA screen a record without its plan year still shows the balance and the deposits. */
    @Test
    public void portalHsaWithoutPlanYear() {
        com.google.gson.JsonObject record = StandIns.start().doc("api/user/EE1001/hsa").getAsJsonObject();
        com.google.gson.JsonElement start = record.remove("periodStartDate");
        try {
            MainActivity m = StandIns.signIn();
            portal.aqua.portal.Router.gotoPath(m, R.id.content_frame, "/claims/hsa");
            StandIns.await(() -> shown(m).contains("[$810.00]") && shown(m).contains("[" + portal.aqua.utils.dictionary.Loc.get("hsaDepositsTitle") + "]") ? true : null);
        } finally {
            record.add("periodStartDate", start);
        }
    }

    /** J20: a member whose wellness balance is below zero goes back before it loads; it arrives for the screen left behind without closing the app. */
    @Test
    public void portalWellnessLeftWhileLoading() {
        com.google.gson.JsonObject balance = StandIns.start().doc("api/user/EE1001/wellness").getAsJsonObject().getAsJsonArray("amounts").get(1).getAsJsonObject();
        com.google.gson.JsonElement amount = balance.get("amount");
        balance.addProperty("amount", -20.0);
        try {
            MainActivity m = StandIns.signIn();
            portal.aqua.portal.Router.gotoPath(m, R.id.content_frame, "/claims/wellness");
            m.getSupportFragmentManager().executePendingTransactions(); // the wellness screen opens and starts loading
            m.onBackPressed(); // back before the balance arrives
            StandIns.idle();
        } finally {
            balance.add("amount", amount);
        }
    }

    /** J20: a member with no wellness account on the portal's wellness screen is told so once, also after coming back to the app twice. */
    @Test
    public void portalWellnessNotAvailableOnResume() {
        notAvailableOnResume("wellness", "wellnessNotAvailable");
    }

    /** J19: the same for a member with no health spending account on the portal's HSA screen. */
    @Test
    public void portalHsaNotAvailableOnResume() {
        notAvailableOnResume("hsa", "hsaNotAvailable");
    }

    private static void notAvailableOnResume(String account, String key) {
        com.google.gson.JsonElement record = StandIns.start().doc("api/user/EE1001/" + account);
        StandIns.portal.put("api/user/EE1001/" + account, null);
        try {
            MainActivity m = StandIns.signIn();
            portal.aqua.portal.Router.gotoPath(m, R.id.content_frame, "/claims/" + account);
            String notAvailable = "[" + portal.aqua.utils.dictionary.Loc.get(key) + "]";
            StandIns.await(() -> shown(m).contains(notAvailable) ? true : null);
            for (int i = 0; i < 2; i++) {
                StandIns.mainController.pause().resume();
                StandIns.idle();
            }
            String s = shown(m);
            assertEquals(s, s.indexOf(notAvailable), s.lastIndexOf(notAvailable));
            // the account is opened meanwhile: back in the app once more, its deposits show instead
            StandIns.portal.put("api/user/EE1001/" + account, record);
            StandIns.mainController.pause().resume();
            StandIns.idle();
            String opened = shown(m);
            assertTrue(opened, !opened.contains(notAvailable) && opened.contains("[" + portal.aqua.utils.dictionary.Loc.get(account + "DepositsTitle") + "]"));
        } finally {
            StandIns.portal.put("api/user/EE1001/" + account, record);
        }
    }

    /** J21: tapping a form saves that form's PDF where the user chose. */
    @Test
    public void downloadForm() {
        MainActivity m = StandIns.signIn();
        BookletsFragment f = (BookletsFragment) open(m, Strings.get("claims"), "formsBooklets");
        android.view.View row = StandIns.await(() -> StandIns.find(m.getWindow().getDecorView(), "Extended health claim form"));
        while (clickable(row) == null) row = (android.view.View) row.getParent();
        clickable(row).performClick();
        String pdf = saveDocument(m);
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("(Extended health claim form)"));
    }

    /** J22: the plan-maximums report asks for a benefit first, then saves the chosen member's maximums. */
    @Test
    public void planMaximumsReport() {
        MainActivity m = StandIns.signIn();
        open(m, Strings.get("claims"), "reports");
        StandIns.find(m.getWindow().getDecorView(), Strings.get("planMaximumsReport")).performClick();
        settle();
        ReportSelectionFragment f = (ReportSelectionFragment) top(m);
        StandIns.await(() -> ((Spinner) f.spinners.get(1)).getCount() > 1 ? true : null);
        android.view.View run = StandIns.find(m.getWindow().getDecorView(), Strings.get("run"));
        run.performClick();
        settle();
        assertEquals(Strings.get("planMaximumsReportValidationBlurb"), ShadowToast.getTextOfLatestToast());
        pick((Spinner) f.spinners.get(0), "Medical");
        pick((Spinner) f.spinners.get(1), "Anna Smith");
        StandIns.idle(); // as a member waits for any loading to go before tapping Run
        run.performClick();
        String pdf = saveDocument(m);
        assertTrue(pdf, pdf.contains("Plan maximums for Anna Smith") && pdf.contains("Physiotherapy: maximum $750.00, used $300.00, remaining $450.00"));
        assertFalse(loadingAfterViewer());
        // The claim-history report sits on the portal's reports screen: one year, one claimant.
        portal.aqua.portal.Router.gotoPath(m, R.id.content_frame, "/claims/reports");
        StandIns.await(() -> StandIns.find(m.getWindow().getDecorView(), Strings.get("claimHistoryReport"))).performClick();
        android.view.ViewGroup form = (android.view.ViewGroup) StandIns.await(() -> StandIns.find(m.getWindow().getDecorView(), Strings.get("run"))).getParent();
        pick((Spinner) form.getChildAt(1), "2026");
        pick((Spinner) form.getChildAt(3), "Anna Smith");
        form.getChildAt(form.getChildCount() - 1).performClick();
        pdf = saveDocument(m);
        assertTrue(pdf, pdf.contains("Claims history 2026") && pdf.contains("claim C501  Dental") && !pdf.contains("C500"));
        assertFalse(loadingAfterViewer());
    }

    /** J22: the screen turns while the claim-history report loads its options; they arrive for the report screen left behind without closing the app. */
    @Test
    public void reportOptionsArriveAfterScreenTurned() {
        MainActivity m = StandIns.signIn();
        portal.aqua.portal.Router.gotoPath(m, R.id.content_frame, "/claims/reports");
        StandIns.await(() -> StandIns.find(m.getWindow().getDecorView(), Strings.get("claimHistoryReport"))).performClick();
        m.getSupportFragmentManager().executePendingTransactions(); // the report screen opens and starts loading its options
        StandIns.mainController.recreate();
        StandIns.idle();
    }

    /** J22: back on the claim-history report from another screen, the report runs on the choices the form shows. */
    @Test
    public void reportRunsAfterComingBack() {
        MainActivity m = StandIns.signIn();
        portal.aqua.portal.Router.gotoPath(m, R.id.content_frame, "/claims/reports");
        StandIns.await(() -> StandIns.find(m.getWindow().getDecorView(), Strings.get("claimHistoryReport"))).performClick();
        StandIns.await(() -> StandIns.find(m.getWindow().getDecorView(), Strings.get("run")));
        portal.aqua.portal.Router.gotoPath(m, R.id.content_frame, "/claims/check-coverage");
        settle();
        m.getSupportFragmentManager().popBackStack();
        android.view.ViewGroup form = (android.view.ViewGroup) StandIns.await(() -> StandIns.find(m.getWindow().getDecorView(), Strings.get("run"))).getParent();
        pick((Spinner) form.getChildAt(1), "2026");
        pick((Spinner) form.getChildAt(3), "Anna Smith");
        form.getChildAt(form.getChildCount() - 1).performClick();
        String pdf = saveDocument(m);
        assertTrue(pdf, pdf.contains("Claims history 2026") && pdf.contains("claim C501  Dental") && !pdf.contains("C500"));
    }

    /** J23: the dashboard's benefits tile lists the current coverage; the portal route adds future and waived lists. */
    @Test
    public void benefitCoverage() {
        MainActivity m = StandIns.signIn();
        StandIns.click(m.getWindow().getDecorView(), Strings.get("benefitCoverage"));
        String s = StandIns.await(() -> { String t = shown(m); return t.contains("Extended health") ? t : null; });
        assertTrue(s, s.contains("G12345") && s.contains("Prairie Life"));
        portal.aqua.portal.Router.gotoPath(m, R.id.content_frame, "/benefitcoverage/benefits");
        StandIns.await(() -> shown(m).contains("[" + Strings.get("futureBenefits") + "]") && shown(m).contains("[" + Strings.get("waivedBenefits") + "]") ? true : null);
        // a benefit lists its covered dependents by name and relationship, with their effective date
        StandIns.click(m.findViewById(R.id.content_frame), "More information"); // of Extended health
        StandIns.await(() -> shown(m).contains("[Anna Smith (Spouse)]") && shown(m).contains("[Leo Smith (Child)]") && shown(m).contains("[2019-03-01]") ? true : null);
    }

    /** J26: a rejected proof whose file the plan discarded opens for editing; its View does nothing rather than closing the app. */
    @Test
    public void proofWithoutFileOpensForEdit() {
        com.google.gson.JsonArray proofs = StandIns.start().doc("api/user/EE1001/proofs").getAsJsonObject().getAsJsonArray("collection");
        com.google.gson.JsonObject rejected = com.google.gson.JsonParser.parseString("{\"proofId\":\"PR90\",\"proofTypeEditable\":true,\"proofType\":\"Marriage certificate\","
                + "\"receivedDate\":\"2026-04-01\",\"status\":\"Rejected\",\"statusId\":\"REJECTED\",\"proofTypeId\":\"PT2\"}").getAsJsonObject();
        proofs.asList().add(0, rejected);
        try {
            MainActivity m = StandIns.signIn();
            portal.aqua.database.PersistenceHelper.proofList = null; // as on a fresh start of the app
            portal.aqua.portal.Router.gotoPath(m, R.id.content_frame, "/benefitcoverage/uploaded-documents");
            StandIns.click(m.findViewById(R.id.content_frame), portal.aqua.utils.dictionary.Loc.get("edit"));
            StandIns.idle(); // the proof types load
            StandIns.click(StandIns.await(() -> top(m) instanceof portal.aqua.benefits.proofs.ProofFileFragment ? top(m).getView() : null), portal.aqua.utils.dictionary.Loc.get("view"));
            settle();
            assertTrue(top(m) instanceof portal.aqua.benefits.proofs.ProofFileFragment);
        } finally {
            proofs.remove(rejected);
        }
    }

    /** J26: the edit screen of a rejected proof is turned (the system builds it again); back on it, it still edits that proof. */
    @Test
    public void proofEditSurvivesRecreation() {
        com.google.gson.JsonArray proofs = StandIns.start().doc("api/user/EE1001/proofs").getAsJsonObject().getAsJsonArray("collection");
        com.google.gson.JsonObject rejected = com.google.gson.JsonParser.parseString("{\"proofId\":\"PR92\",\"proofTypeEditable\":true,\"proofType\":\"Proof of birth\",\"receivedDate\":\"2026-04-01\","
                + "\"status\":\"Rejected\",\"statusId\":\"REJECTED\",\"proofTypeId\":\"PT1\",\"proofImage\":{\"id\":\"PR92\",\"name\":\"birth-scan.pdf\",\"mimeType\":\"application/pdf\"}}").getAsJsonObject();
        proofs.asList().add(0, rejected);
        try {
            MainActivity m = StandIns.signIn();
            portal.aqua.database.PersistenceHelper.proofList = null; // as on a fresh start of the app
            portal.aqua.portal.Router.gotoPath(m, R.id.content_frame, "/benefitcoverage/uploaded-documents");
            StandIns.click(m.findViewById(R.id.content_frame), Strings.get("edit"));
            StandIns.await(() -> top(m) instanceof portal.aqua.benefits.proofs.ProofFileFragment ? true : null);
            StandIns.idle(); // the proof types load
            MainActivity rebuilt = StandIns.mainController.recreate().get();
            rebuilt.onBackPressed(); // the rebuilt activity opens on the dashboard: back to the edit screen
            StandIns.await(() -> top(rebuilt) instanceof portal.aqua.benefits.proofs.ProofFileFragment && shown(rebuilt).contains("[birth-scan.pdf]") ? true : null);
        } finally {
            proofs.remove(rejected);
        }
    }

    /** J26: the screen turns while a new proof's screen loads the proof types; they arrive for the screen left behind without closing the app. */
    @Test
    public void proofTypesArriveAfterScreenTurned() throws Exception {
        MainActivity m = StandIns.signIn();
        portal.aqua.portal.Router.gotoPath(m, R.id.content_frame, "/benefitcoverage/uploaded-documents");
        android.view.View add = StandIns.await(() -> top(m) instanceof portal.aqua.benefits.proofs.ProofsFragment && top(m).getView() != null ? top(m).getView().findViewById(R.id.newButtonLayout) : null);
        StandIns.idle();
        portal.aqua.database.PersistenceHelper.proofTypes = null; // as on a fresh start of the app
        StandIns.slowPortal();
        StandIns.click(add, Strings.get("addFile")); // the proof screen opens and starts loading the types
        StandIns.mainController.recreate();
        StandIns.idle();
    }

    /** J26: a rejected proof of the wrong kind is edited to the right kind alone, with no new file, and saved. */
    @Test
    public void proofTypeChangedAlone() {
        proofTypeChangedAlone(m -> {
            portal.aqua.database.PersistenceHelper.proofList = null; // as on a fresh start of the app
            portal.aqua.portal.Router.gotoPath(m, R.id.content_frame, "/benefitcoverage/uploaded-documents");
        }, R.id.proofTypeSpinner);
    }

    /** J26: the same from the pension menu's documents screen, which is the "manion" brand's. */
    @Test
    public void pensionMenuProofTypeChangedAlone() {
        System.setProperty(Strings.BRAND_PROPERTY, "manion");
        try {
            proofTypeChangedAlone(m -> {
                app.state.AppSession.proofs = null; // as on a fresh start of the app
                open(m, Strings.get("myPension"), "submitDocuments");
            }, R.id.fileTypeSpinner);
        } finally {
            System.clearProperty(Strings.BRAND_PROPERTY);
        }
    }

    private static void proofTypeChangedAlone(java.util.function.Consumer<MainActivity> openList, int typeSpinner) {
        com.google.gson.JsonArray proofs = StandIns.start().doc("api/user/EE1001/proofs").getAsJsonObject().getAsJsonArray("collection");
        com.google.gson.JsonObject rejected = com.google.gson.JsonParser.parseString("{\"proofId\":\"PR91\",\"proofTypeEditable\":true,\"proofType\":\"Proof of birth\","
                + "\"receivedDate\":\"2026-04-01\",\"status\":\"Rejected\",\"statusId\":\"REJECTED\",\"proofTypeId\":\"PT1\"}").getAsJsonObject();
        proofs.asList().add(0, rejected);
        try {
            MainActivity m = StandIns.signIn();
            openList.accept(m);
            StandIns.click(m.findViewById(R.id.content_frame), Strings.get("edit"));
            android.view.View form = StandIns.await(() -> top(m).getView() != null && top(m).getView().findViewById(typeSpinner) != null ? top(m).getView() : null);
            androidx.fragment.app.Fragment edit = top(m);
            pick((Spinner) form.findViewById(typeSpinner), "Marriage certificate");
            StandIns.click(form, Strings.get("submit"));
            StandIns.await(() -> "PT2".equals(rejected.get("proofTypeId").getAsString()) ? true : null);
            StandIns.await(() -> top(m) != edit ? true : null); // back on the list
        } finally {
            proofs.remove(rejected);
        }
    }

    /** Back from the PDF viewer: whether a loading dialog still shows. */
    private static boolean loadingAfterViewer() {
        StandIns.idle(); // the save's own work is done before the member comes back from the viewer
        StandIns.mainController.pause().resume();
        settle();
        return org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(android.app.Dialog::isShowing);
    }

    private static String values(java.util.List<?> rows) {
        StringBuilder b = new StringBuilder();
        for (Object o : rows) b.append(((Pair) o).getKey()).append('=').append(((Pair) o).getValue()).append("; ");
        return b.toString();
    }

    private static android.view.View clickable(android.view.View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View c = clickable(((android.view.ViewGroup) v).getChildAt(i));
            if (c != null) return c;
        }
        return null;
    }
}
