package portal.aqua.dashboard;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import portal.aqua.StandIns;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.MyMentalHealthFragment;
import portal.aqua.portal.Router;

/** J40 portal tree: the /mental-health action path shows the member's program and opens its site. */
@RunWith(RobolectricTestRunner.class)
public class PortalTreeTest {
    @Test
    public void mentalHealthRouteShowsProgram() {
        MainActivity main = StandIns.signIn();
        ShadowLooper.idleMainLooper();
        Router.gotoPath(main.findVisibleFragment(), "/mental-health");
        ShadowLooper.idleMainLooper();
        MyMentalHealthFragment eap = (MyMentalHealthFragment) main.findVisibleFragment();
        StandIns.click(eap.getView(), "Visit the program site");
        Screens.assertOpens(Intent.ACTION_VIEW, "https://eap.example/");
    }
}
