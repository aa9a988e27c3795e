/*
 * Signs in a member whose enrolment is in progress, waits for the wizard and its first page, then
 * presses Next until the current section is a SigningStep. Each page type it meets gets its own
 * checks and edits on the way. Every step waits for wizard.section to become a different object,
 * so the loop depends on each Next or Back producing a new section. The asset dictionary is
 * emptied for the wizard and restored before signing. After signing, the test polls the portal's
 * userinfo and the wizard for completion, then signs in again and expects the dashboard.
 */
package portal.aqua.enrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import app.beneficiary.BeneficiaryFragment;
import app.enrollment.ui.ContactInfoPage;
import app.enrollment.ui.PensionBeneficiariesStep;
import app.enrollment.ui.PensionDisclaimerPage;
import app.enrollment.ui.PersonalInfoPage;
import app.enrollment.ui.SigningStep;
import app.enrollment.ui.WelfareBeneficiariesStep;
import app.pages.BasePage;
import enrollment.EnrollmentFragment;
import portal.aqua.StandIns;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;

/**
 * J36: pnovak, whose enrolment is in progress, signs in, walks the wizard (her contact points in their fields, Back on the
 * beneficiary steps) to the signing step and signs the prepared envelope; the enrolment is then complete and the next
 * sign-in opens the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class EnrolmentTest {
    @Test
    public void wizardReachesSigning() throws Exception {
        StandIns.submitLogin("pnovak", "Spring2026!");
        MainActivity main = StandIns.openMain();
        // The portal serves no assets (the banking page's header image) during the wizard: the banking page still loads.
        com.google.gson.JsonElement assets = StandIns.portal.doc("api/asset/_dictionary");
        StandIns.portal.put("api/asset/_dictionary", com.google.gson.JsonParser.parseString("{\"collection\":[]}"));
        // The lambdas given to await yield null until their condition holds and a value once it
        // does.
        EnrollmentFragment wizard = StandIns.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof EnrollmentFragment
                ? (EnrollmentFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame) : null);
        // The first page counts as shown only once its content view is attached to a parent.
        BasePage page = StandIns.await(() -> wizard.section.getContentView() != null && wizard.section.getContentView().getParent() != null ? wizard.section : null);
        while (!(page instanceof SigningStep)) {
            if (page instanceof PensionDisclaimerPage) {
                // An alpha of 0.2, within 0.01, is how the test reads a disabled Next.
                assertEquals(0.2f, wizard.nextLayout.getAlpha(), 0.01f); // consent first
                ((PensionDisclaimerPage) page).agreeCheckBox.performClick();
            }
            if (page instanceof PersonalInfoPage) {
                PersonalInfoPage personal = (PersonalInfoPage) page;
                personal.sinEdit.setText("12345678");
                assertEquals(0.2f, wizard.nextLayout.getAlpha(), 0.01f); // an 8-digit SIN stops Next
                // Nine digits replace the eight, and Next is then expected to reach full alpha.
                personal.sinEdit.setText("046454286");
                personal.languageSpinner.setSelection(2); // French
                // Polls for exactly 1f because the alpha changes after the fields are validated,
                // not at once.
                StandIns.await(() -> wizard.nextLayout.getAlpha() == 1f ? true : null);
            }
            if (page instanceof ContactInfoPage) {
                ContactInfoPage contact = (ContactInfoPage) page;
                // The contact fields are filled after the page appears, so the test waits for a
                // non-empty email.
                StandIns.await(() -> contact.emailField.getText().length() > 0 ? true : null);
                // Joining both values with a bar lets one assertion compare the email and the home
                // phone.
                assertEquals("pnovak@member.example|204-555-0101", contact.emailField.getText() + "|" + contact.homePhoneField.getText());
            }
            if (page instanceof WelfareBeneficiariesStep || page instanceof PensionBeneficiariesStep) {
                // Back on a beneficiary step shows the step before it (dependents, then life beneficiaries); Next returns.
                BasePage step = page;
                StandIns.click(step.getContentView(), "Back");
                // step is copied into a local first, because the lambda cannot capture page, which
                // is reassigned.
                BasePage before = StandIns.await(() -> wizard.section != step ? wizard.section : null);
                assertEquals(step instanceof WelfareBeneficiariesStep ? "Dependents" : "Life beneficiaries", wizard.nameView.getText().toString());
                StandIns.click(wizard.nextLayout, wizard.nextView.getText().toString());
                page = StandIns.await(() -> wizard.section != before ? wizard.section : null);
                // Only the class is compared; Next may bring back a new instance of the same step.
                assertEquals(step.getClass(), page.getClass());
            }
            if (page instanceof WelfareBeneficiariesStep) {
                // Marek 60% to 50%: the portal refuses Next and its reason is shown; Ela 40% to 50% lets Next pass.
                for (String name : new String[] {"Marek Novak", "Ela Novak"}) {
                    StandIns.click(wizard.scrollView, name);
                    BeneficiaryFragment edit = StandIns.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof BeneficiaryFragment
                            ? (BeneficiaryFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame) : null);
                    // Worked numbers: after the first edit the shares total 50 + 40 = 90, which
                    // matches the refusal awaited below. After the second edit they total 50 + 50
                    // = 100.
                    edit.percentageInput.setText("50");
                    StandIns.click(edit.getView(), edit.submitButton.getText().toString());
                    // Returning from the edit fragment means the wizard's view exists again and
                    // the section's content is back inside scrollView.
                    StandIns.await(() -> wizard.getView() != null && wizard.section.getContentView().getParent() == wizard.scrollView ? true : null);
                    // After the second edit the loop ends, so Next is pressed by the general step
                    // below and not here.
                    if (name.startsWith("Ela")) break;
                    StandIns.click(wizard.nextLayout, wizard.nextView.getText().toString());
                    StandIns.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                            && "The percentages add up to 90%, not 100%.".equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())) ? true : null);
                    ShadowAlertDialog.getLatestAlertDialog().dismiss();
                }
            }
            // Copied into an effectively final local for the lambda, since page is reassigned.
            BasePage shown = page;
            StandIns.click(wizard.nextLayout, wizard.nextView.getText().toString());
            page = StandIns.await(() -> wizard.section != shown ? wizard.section : null);
            // Runs only when Next has just left the personal page. It goes back one page, checks
            // the saved SIN, then moves forward again.
            if (shown instanceof PersonalInfoPage && !(page instanceof PersonalInfoPage)) {
                // Previous: the SIN row is shown again, with the SIN just saved.
                BasePage next = page;
                StandIns.click(wizard.previousLayout, wizard.previousView.getText().toString());
                PersonalInfoPage back = (PersonalInfoPage) StandIns.await(() -> wizard.section != next ? wizard.section : null);
                assertEquals(View.VISIBLE + "|046454286", back.sinLayout.getVisibility() + "|" + back.sinEdit.getText());
                StandIns.click(wizard.nextLayout, wizard.nextView.getText().toString());
                page = StandIns.await(() -> wizard.section != back ? wizard.section : null);
            }
        }
        StandIns.portal.put("api/asset/_dictionary", assets);
        // FR is the language saved from the spinner choice on the personal page.
        assertEquals("FR", StandIns.portal.doc("api/user/EE3003/enrollment/personal_info").getAsJsonObject().get("languageId").getAsString());
        SigningStep signing = (SigningStep) page;
        // The envelope arrives after the page shows; the button is awaited until its label reads
        // Sign.
        StandIns.await(() -> signing.envelope != null && signing.actionButton.getText().toString().equals("Sign") ? true : null);
        // The envelope id must match the one the portal prepared for this member.
        assertEquals(StandIns.portal.doc("api/user/EE3003/enrollment/envelope").getAsString(), signing.envelope.getEnvelopeId());
        signing.actionButton.performClick();
        // getNextStartedActivity returns null until an activity is started, so it serves directly
        // as the await condition.
        android.content.Intent started = StandIns.await(() -> org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
        assertEquals("com.dalvoza.androidsdk.ui.activities.CaptiveSigningActivity", started.getComponent().getClassName());
        // The started intent and the completion event name are handed to the helper, which plays
        // the signing screen's result.
        StandIns.signingPage(started, "signing_complete");
        // Once the finish call is answered, the next sign-in opens the dashboard.
        StandIns.await(() -> StandIns.portal.doc("api/user/userinfo").toString().contains("\"enrollmentStatus\":\"COMPLETE\",\"eeClId\":\"EE3003\"") ? true : null);
        // The completion page is awaited only after the portal shows the status as complete.
        StandIns.await(() -> wizard.section instanceof app.enrollment.ui.EnrolmentCompletePage ? true : null);
        StandIns.idle();
        // The text is found by its opening words and then compared in full.
        assertEquals("Thank you. Your enrolment is complete.", StandIns.find(wizard.section.getContentView(), "Thank you").getText().toString());

        StandIns.submitLogin("pnovak", "Spring2026!");
        MainActivity again = StandIns.openMain();
        // Any fragment in content_frame ends the wait; the next line then checks that it is the
        // dashboard.
        StandIns.await(() -> again.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null ? true : null);
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof app.support.DashboardFragment);
    }
}
