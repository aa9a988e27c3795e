/*
 * Signs in and taps three dashboard entries in turn, reading the URL last loaded into the
 * WebFragment's web view after each. Between taps, popBackStackImmediate returns to the dashboard
 * so the next entry is searched in the dashboard's view.
 */
package portal.aqua.dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.support.DashboardFragment;
import app.support.WebFragment;
import portal.aqua.StandIns;
import portal.aqua.portal.MainActivity;

/** J10: the savings, ancillary and investments tiles open the web view on the URLs the portal gave at sign-in. */
@RunWith(RobolectricTestRunner.class)
public class WebTilesTest {
    @Test
    public void savingsAndAncillaryTilesLoadTheirSites() {
        MainActivity main = StandIns.signIn();
        ShadowLooper.idleMainLooper();
        ((DashboardFragment) main.findVisibleFragment()).claimsLink.performClick();
        assertEquals("https://savings.example/", loaded(main));
        main.getSupportFragmentManager().popBackStackImmediate();
        StandIns.click(main.findVisibleFragment().getView(), "Extra benefits");
        assertEquals("https://extras.example/", loaded(main));
        main.getSupportFragmentManager().popBackStackImmediate();
        StandIns.click(main.findVisibleFragment().getView(), app.strings.Strings.get("myInvestments"));
        // The investments entry is expected to load the same address as the first tile.
        assertEquals("https://savings.example/", loaded(main));
    }

    /**
     * Idles first so the fragment transaction and the page load run, then reads the URL from
     * Robolectric's WebView shadow; the cast fails if the tap did not open a WebFragment.
     */
    static String loaded(MainActivity main) {
        ShadowLooper.idleMainLooper();
        return shadowOf(((WebFragment) main.findVisibleFragment()).webView).getLastLoadedUrl();
    }
}
