package portal.aqua.pension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.enrollment.ui.EnrollmentQuestionPage;
import app.enrollment.ui.PensionDisclaimerPage;
import app.pages.BasePage;
import app.pension.screens.BenefitsPage;
import app.pension.screens.PersonalInfoPage;
import app.pension.ui.PensionApplicationFragment;
import app.pension.ui.PensionFragment;
import portal.aqua.pension.pensionApplication.entities.PensionApplication;
import portal.aqua.StandIns;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;

/**
 * J37: the plans screen (which nothing in the app opens, so the test puts it in the content frame),
 * plan PP1, Apply, the pages (benefit, date, stopped working, proofs, disclaimer) and the submit.
 */
@RunWith(RobolectricTestRunner.class)
public class PensionApplicationTest {
    @Test
    public void applyForPension() {
        MainActivity main = StandIns.signIn();
        PensionFragment plans = new PensionFragment();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, plans).addToBackStack(null).commit();
        // The ListView is looked up by a raw resource id inside the dialog; await returns null
        // until the screen has built its dialog.
        ListView chooser = StandIns.await(() -> plans.dialog != null ? (ListView) plans.dialog.findViewById(2131362139) : null);
        chooser.performItemClick(chooser.getChildAt(0), 0, 0); // Harbour Pension Plan (PP1): nothing open yet
        assertTrue(plans.applicationButton.isEnabled());
        StandIns.click(plans.applicationButton, app.strings.Strings.get("addApplication"));
        PensionApplicationFragment wizard = StandIns.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PensionApplicationFragment
                ? (PensionApplicationFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame) : null);
        // The wizard is ready once its first step is a personal info page whose view is attached
        // to a parent.
        BasePage page = StandIns.await(() -> wizard.currentStep instanceof PersonalInfoPage && wizard.currentStep.getView().getParent() != null ? wizard.currentStep : null);
        // Each pass acts on the current page, then waits for the wizard's step to change, so the
        // loop ends only if every page can be left.
        while (!(page.getTitle().equals("Application sent"))) {
            // The page is copied to a new local because the await lambda below needs a value that
            // does not change, to compare against the next step.
            BasePage shown = page;
            // On the benefit and stopped-working pages Next is not pressed; the test expects the
            // selection alone to move the wizard on.
            if (page instanceof BenefitsPage) StandIns.click(BenefitsPage.benefitList, "Retirement");
            else if (page instanceof EnrollmentQuestionPage) row(EnrollmentQuestionPage.stoppedWorkingList, 2131361949).performClick(); // yes
            else {
                if (page instanceof PensionDisclaimerPage) {
                    // Until the box is ticked, Next shows at 0.2 alpha; the 0.01 tolerance absorbs
                    // float rounding.
                    assertEquals(0.2f, wizard.nextButton.getAlpha(), 0.01f); // not before agreeing
                    ((PensionDisclaimerPage) page).agreeCheckBox.performClick();
                }
                assertEquals(View.VISIBLE, wizard.nextButton.getVisibility());
                // Next is clicked through its own current label, so the click also checks what the
                // button says on each page.
                StandIns.click(wizard.nextButton, wizard.nextText.getText().toString());
            }
            page = StandIns.await(() -> wizard.currentStep != shown ? wizard.currentStep : null);
        }
        JsonArray apps = StandIns.portal.doc("api/user/EE1001/pension/applications").getAsJsonObject().getAsJsonArray("collection");
        // The submitted application is taken to be the last one in the collection.
        JsonObject sent = apps.get(apps.size() - 1).getAsJsonObject();
        assertEquals("PP1", sent.get("eeClPensionPlanId").getAsString());
        assertEquals("RETIREMENT", sent.get("pensionBenefitId").getAsString());
        // The date the portal received must match the one the claim session kept for this
        // application.
        assertEquals(app.scheduling.ClaimSession.pensionApplication.getBenefitEffectiveDate(), sent.get("benefitEffectiveDate").getAsString());
        // For example "1 feb 2026": day 1, a three-letter lower-case month and a four-digit year.
        assertTrue(sent.get("benefitEffectiveDate").getAsString().matches("1 [a-z]{3} \\d{4}")); // retirement starts on the 1st
        assertEquals("SUBMITTED", sent.get("pensionApplicationStatusId").getAsString());
    }

    /** The screen is turned while the wizard shows: the system builds the wizard again from its saved state. */
    @Test
    public void wizardSurvivesRecreation() {
        MainActivity main = StandIns.signIn();
        PensionFragment plans = new PensionFragment();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, plans).addToBackStack(null).commit();
        ListView chooser = StandIns.await(() -> plans.dialog != null ? (ListView) plans.dialog.findViewById(2131362139) : null);
        chooser.performItemClick(chooser.getChildAt(0), 0, 0);
        StandIns.click(plans.applicationButton, app.strings.Strings.get("addApplication"));
        StandIns.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PensionApplicationFragment
                && ((PensionApplicationFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame)).currentStep.getView().getParent() != null ? true : null);
        // The activity is rebuilt with the wizard on screen; idling afterwards runs the pending
        // work, and the test passes if nothing throws.
        StandIns.mainController.recreate();
        StandIns.idle();
    }

    /**
     * Waits until the list has at least one child, then returns the view with the given id inside
     * its first row.
     */
    private static View row(androidx.recyclerview.widget.RecyclerView list, int id) {
        return StandIns.await(() -> list.getChildCount() > 0 ? list.getChildAt(0).findViewById(id) : null);
    }

    /** A card that showed a retirement estimate is reused for an application of another kind, with no date or status yet. */
    @Test
    public void reusedCardShowsOnlyItsOwnApplication() {
        MainActivity main = StandIns.signIn();
        PensionFragment plans = new PensionFragment();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, plans).addToBackStack(null).commit();
        // Waiting for the dialog lets the screen finish its setup before the test replaces the
        // adapter's items.
        StandIns.await(() -> plans.dialog);
        PensionApplication retirement = new PensionApplication("Retirement");
        retirement.setPensionBenefitId("RETIREMENT");
        retirement.setQuote(true);
        retirement.setBenefitEffectiveDate("1 feb 2026");
        retirement.setPensionApplicationStatus("Quote sent");
        PensionApplication other = new PensionApplication("Disability");
        other.setPensionBenefitId("DISABILITY");
        plans.adapter.items = java.util.Arrays.asList(retirement, other);
        // One holder is created and bound first to the retirement quote and then to the disability
        // application, as a recycled card would be.
        app.pension.ui.PensionViewHolder card = (app.pension.ui.PensionViewHolder) plans.adapter.onCreateViewHolder(plans.list, 0);
        plans.adapter.onBindViewHolder(card, 0);
        plans.adapter.onBindViewHolder(card, 1);
        // The empty texts show that the date, status and quote text set by the first binding were
        // cleared, not left in place.
        assertEquals("", card.firstText.getText().toString());
        assertEquals("", card.thirdText.getText().toString());
        assertEquals("", card.fifthText.getText().toString());
    }
}
