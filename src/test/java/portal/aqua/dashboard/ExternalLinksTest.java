/*
 * Signs in, opens the claims menu, then taps two of its entries by their localized labels. After
 * each tap it checks that a VIEW intent carrying the expected address was started.
 */
package portal.aqua.dashboard;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import portal.aqua.StandIns;
import portal.aqua.portal.MainActivity;

/** J43: the claims menu's provider search (URL from jsmith's menu) and pharmacy entries open outside the app. */
@RunWith(RobolectricTestRunner.class)
public class ExternalLinksTest {
    @Test
    public void claimsMenuOpensProviderSearchAndPharmacy() {
        MainActivity main = StandIns.signIn();
        ShadowLooper.idleMainLooper();
        // Labels come from Strings.get, so the lookup follows the app's own text, and each click
        // searches the visible fragment's view.
        StandIns.click(main.findVisibleFragment().getView(), app.strings.Strings.get("claims"));
        ShadowLooper.idleMainLooper();
        StandIns.click(main.findVisibleFragment().getView(), app.strings.Strings.get("telusProviderSearch"));
        // Screens.assertOpens idles the main looper and takes the next started intent; opening a
        // link leaves the claims screen visible, so the next click searches it again.
        Screens.assertOpens(Intent.ACTION_VIEW, "https://providers.example/search");
        StandIns.click(main.findVisibleFragment().getView(), app.strings.Strings.get("postscripts"));
        Screens.assertOpens(Intent.ACTION_VIEW, "https://www.postscripts.ca/");
    }
}
