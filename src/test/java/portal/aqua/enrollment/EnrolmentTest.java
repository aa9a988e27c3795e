package portal.aqua.enrollment;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.enrollment.ui.PensionDisclaimerPage;
import app.enrollment.ui.PersonalInfoPage;
import app.enrollment.ui.SigningStep;
import app.pages.BasePage;
import enrollment.EnrollmentFragment;
import portal.aqua.StandIns;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;

/** J36: a member mid-enrolment signs in, walks the wizard to the signing step and opens the prepared envelope. */
@RunWith(RobolectricTestRunner.class)
public class EnrolmentTest {
    @Test
    public void wizardReachesSigning() {
        StandIns.start();
        JsonObject user = StandIns.portal.doc("api/user/userinfo").getAsJsonObject().getAsJsonArray("collection").get(0).getAsJsonObject();
        user.addProperty("enrollmentStatus", "INPROGRESS");
        try {
            MainActivity main = StandIns.signIn();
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
                BasePage shown = page;
                wizard.nextLayout.performClick();
                page = StandIns.await(() -> wizard.section != shown ? wizard.section : null);
            }
            assertEquals("FR", StandIns.portal.doc("api/user/EE1001/enrollment/personal_info").getAsJsonObject().get("languageId").getAsString());
            SigningStep signing = (SigningStep) page;
            StandIns.await(() -> signing.envelope != null && signing.actionButton.getText().toString().equals("Sign") ? true : null);
            assertEquals(StandIns.portal.doc("api/user/EE1001/enrollment/envelope").getAsString(), signing.envelope.getEnvelopeId());
            signing.actionButton.performClick();
            android.content.Intent started = StandIns.await(() -> org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
            assertEquals("com.dalvoza.androidsdk.ui.activities.CaptiveSigningActivity", started.getComponent().getClassName());
        } finally {
            user.addProperty("enrollmentStatus", "COMPLETE");
        }
    }
}
