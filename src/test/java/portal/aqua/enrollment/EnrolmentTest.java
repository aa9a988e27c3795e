package portal.aqua.enrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.enrollment.ui.ContactInfoPage;
import app.enrollment.ui.PensionDisclaimerPage;
import app.enrollment.ui.PersonalInfoPage;
import app.enrollment.ui.SigningStep;
import app.pages.BasePage;
import enrollment.EnrollmentFragment;
import portal.aqua.StandIns;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;

/**
 * J36: pnovak, whose enrolment is in progress, signs in, walks the wizard (her contact points in their fields) to the
 * signing step and signs the prepared envelope; the enrolment is then complete and the next sign-in opens the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class EnrolmentTest {
    @Test
    public void wizardReachesSigning() throws Exception {
        StandIns.submitLogin("pnovak", "Spring2026!");
        MainActivity main = StandIns.openMain();
        EnrollmentFragment wizard = StandIns.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof EnrollmentFragment
                ? (EnrollmentFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame) : null);
        BasePage page = StandIns.await(() -> wizard.section.getContentView() != null && wizard.section.getContentView().getParent() != null ? wizard.section : null);
        while (!(page instanceof SigningStep)) {
            if (page instanceof PensionDisclaimerPage) {
                assertEquals(0.2f, wizard.nextLayout.getAlpha(), 0.01f); // consent first
                ((PensionDisclaimerPage) page).agreeCheckBox.performClick();
            }
            if (page instanceof PersonalInfoPage) {
                PersonalInfoPage personal = (PersonalInfoPage) page;
                personal.sinEdit.setText("12345678");
                assertEquals(0.2f, wizard.nextLayout.getAlpha(), 0.01f); // an 8-digit SIN stops Next
                personal.sinEdit.setText("046454286");
                personal.languageSpinner.setSelection(2); // French
                StandIns.await(() -> wizard.nextLayout.getAlpha() == 1f ? true : null);
            }
            if (page instanceof ContactInfoPage) {
                ContactInfoPage contact = (ContactInfoPage) page;
                StandIns.await(() -> contact.emailField.getText().length() > 0 ? true : null);
                assertEquals("pnovak@member.example|204-555-0101", contact.emailField.getText() + "|" + contact.homePhoneField.getText());
            }
            BasePage shown = page;
            StandIns.click(wizard.nextLayout, wizard.nextView.getText().toString());
            page = StandIns.await(() -> wizard.section != shown ? wizard.section : null);
        }
        assertEquals("FR", StandIns.portal.doc("api/user/EE3003/enrollment/personal_info").getAsJsonObject().get("languageId").getAsString());
        SigningStep signing = (SigningStep) page;
        StandIns.await(() -> signing.envelope != null && signing.actionButton.getText().toString().equals("Sign") ? true : null);
        assertEquals(StandIns.portal.doc("api/user/EE3003/enrollment/envelope").getAsString(), signing.envelope.getEnvelopeId());
        signing.actionButton.performClick();
        android.content.Intent started = StandIns.await(() -> org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
        assertEquals("com.dalvoza.androidsdk.ui.activities.CaptiveSigningActivity", started.getComponent().getClassName());
        StandIns.signingPage(started, "signing_complete");
        // Once the finish call is answered, the next sign-in opens the dashboard.
        StandIns.await(() -> StandIns.portal.doc("api/user/userinfo").toString().contains("\"enrollmentStatus\":\"COMPLETE\",\"eeClId\":\"EE3003\"") ? true : null);

        StandIns.submitLogin("pnovak", "Spring2026!");
        MainActivity again = StandIns.openMain();
        StandIns.await(() -> again.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null ? true : null);
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof app.support.DashboardFragment);
    }
}
