package portal.aqua.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.support.DashboardFragment;
import app.support.MentalHealthFragment;
import com.google.android.gms.internal.pay.zzn;
import portal.aqua.StandIns;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.Router;

/** J40: the EAP tile shows jsmith's program details; the phone row asks for the call permission, then calls; the link opens, in both trees. */
@RunWith(RobolectricTestRunner.class)
public class MentalHealthTest {
    @Test
    public void eapTileShowsProgramAndCallsOrOpensIt() {
        MainActivity main = StandIns.signIn();
        ShadowLooper.idleMainLooper();
        ((DashboardFragment) main.findVisibleFragment()).eapLayout.performClick();
        ShadowLooper.idleMainLooper();
        MentalHealthFragment eap = (MentalHealthFragment) main.findVisibleFragment();
        assertEquals("1-800-555-0123", eap.phoneView.getText().toString());
        assertEquals(View.VISIBLE, eap.accessView.getVisibility());
        assertEquals(View.VISIBLE, eap.specialistButton.getVisibility()); // the wallet is available

        eap.phoneView.performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Screens.next().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        eap.phoneIcon.performClick();
        Screens.assertOpens(Intent.ACTION_CALL, "tel:1-800-555-0123");
        eap.urlLinkView.performClick();
        Screens.assertOpens(Intent.ACTION_VIEW, "https://eap.example/");

        // A message action path opens the portal tree's screen of the same program.
        Router.gotoPath(eap, "/mental-health");
        ShadowLooper.idleMainLooper();
        assertTrue(main.findVisibleFragment() instanceof portal.aqua.portal.MyMentalHealthFragment);
        assertEquals(null, StandIns.find(main.findVisibleFragment().getView(), "Add to Wallet"));
        StandIns.click(main.findVisibleFragment().getView(), "Visit the program site");
        Screens.assertOpens(Intent.ACTION_VIEW, "https://eap.example/");
    }

    /** J40: the wallet button hands the wallet a pass in which no JSON text runs over a line (policy number and access code share one module). */
    @Test
    public void eapWalletPassIsWellFormed() {
        MainActivity main = StandIns.signIn();
        ShadowLooper.idleMainLooper();
        ((DashboardFragment) main.findVisibleFragment()).eapLayout.performClick();
        ShadowLooper.idleMainLooper();
        zzn.savedPasses.clear();
        StandIns.click(main.findVisibleFragment().getView(), "Add to Wallet");
        String pass = StandIns.await(() -> zzn.savedPasses.isEmpty() ? null : zzn.savedPasses.get(0));
        assertTrue(pass, pass.contains("G12345"));
        for (String line : pass.split("\n")) assertEquals(line, 0, line.replace("\\\"", "").chars().filter(c -> c == '"').count() % 2);
    }
}
