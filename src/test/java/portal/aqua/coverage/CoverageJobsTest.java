package portal.aqua.coverage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static portal.aqua.coverage.CoverageUi.*;

import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        CheckCoverageFragment f = (CheckCoverageFragment) open(m, R.id.claimsIcon, "checkCoverage");
        pick(f.benefitSpinner, "Medical");
        pick(f.categorySpinner, "Paramedical");
        pick(f.coverageCodeSpinner, "Massage therapy");
        pick(f.patientSpinner, "John Smith");
        f.nextButton.performClick();
        String result = StandIns.await(() -> { String s = shown(m); return s.contains("$380.00") ? s : null; });
        assertTrue(result, result.contains("$500.00 per calendar year") && result.contains("$120.00"));
    }

    /** J19: the HSA screen lists the balance and the carry-over of the member's account. */
    @Test
    public void hsaDetails() {
        MainActivity m = StandIns.signIn();
        HsaDetailsFragment f = (HsaDetailsFragment) open(m, R.id.claimsIcon, "hsa");
        StandIns.await(() -> f.hsaRecord);
        String rows = values(f.depositItems);
        assertTrue(rows, rows.contains("$810.00") && rows.contains("$150.00"));
    }

    /** J20: the wellness bank lists the member's current balance (claims menu, then the portal route). */
    @Test
    public void wellnessBank() {
        MainActivity m = StandIns.signIn();
        WellnessBankFragment f = (WellnessBankFragment) open(m, R.id.claimsIcon, "wellnessBankTitle");
        StandIns.await(() -> f.wellnessRecord);
        String rows = values(f.carryForwardItems);
        assertTrue(rows, rows.contains("$275.00"));
        portal.aqua.portal.Router.gotoPath(m, R.id.content_frame, "/claims/wellness");
        StandIns.await(() -> shown(m).contains("[$275.00]") ? true : null);
    }

    /** J21: tapping a form saves that form's PDF where the user chose. */
    @Test
    public void downloadForm() {
        MainActivity m = StandIns.signIn();
        BookletsFragment f = (BookletsFragment) open(m, R.id.claimsIcon, "formsBooklets");
        android.view.View row = StandIns.await(() -> findText(m.getWindow().getDecorView(), "Extended health claim form"));
        while (clickable(row) == null) row = (android.view.View) row.getParent();
        clickable(row).performClick();
        String pdf = saveDocument(m);
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("(Extended health claim form)"));
    }

    /** J22: the plan-maximums report asks for a benefit first, then saves the chosen member's maximums. */
    @Test
    public void planMaximumsReport() {
        MainActivity m = StandIns.signIn();
        open(m, R.id.claimsIcon, "reports");
        findText(m.getWindow().getDecorView(), Strings.get("planMaximumsReport")).performClick();
        settle();
        ReportSelectionFragment f = (ReportSelectionFragment) top(m);
        StandIns.await(() -> ((Spinner) f.spinners.get(1)).getCount() > 1 ? true : null);
        android.view.View run = findText(m.getWindow().getDecorView(), Strings.get("run"));
        run.performClick();
        settle();
        assertTrue(ShadowToast.showedToast(ShadowToast.getTextOfLatestToast()));
        pick((Spinner) f.spinners.get(0), "Medical");
        pick((Spinner) f.spinners.get(1), "Anna Smith");
        run.performClick();
        String pdf = saveDocument(m);
        assertTrue(pdf, pdf.contains("Plan maximums for Anna Smith") && pdf.contains("Physiotherapy: maximum $750.00, used $300.00, remaining $450.00"));
    }

    /** J23: the dashboard's benefits tile lists the current coverage; the portal route adds future and waived lists. */
    @Test
    public void benefitCoverage() {
        MainActivity m = StandIns.signIn();
        m.findViewById(R.id.benefitsLink).performClick();
        String s = StandIns.await(() -> { String t = shown(m); return t.contains("Extended health") ? t : null; });
        assertTrue(s, s.contains("G12345") && s.contains("Prairie Life"));
        assertEquals(portal.aqua.benefits.BenefitsFragment.class, top(m).getClass().getSuperclass());
        portal.aqua.portal.Router.gotoPath(m, R.id.content_frame, "/benefitcoverage/benefits");
        StandIns.await(() -> shown(m).contains("[" + Strings.get("futureBenefits") + "]") && shown(m).contains("[" + Strings.get("waivedBenefits") + "]") ? true : null);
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

    private static android.widget.TextView findText(android.view.View root, String s) {
        if (root.getVisibility() != android.view.View.VISIBLE) return null;
        if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().equals(s)) return (android.widget.TextView) root;
        if (root instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            android.widget.TextView t = findText(((android.view.ViewGroup) root).getChildAt(i), s);
            if (t != null) return t;
        }
        return null;
    }
}
