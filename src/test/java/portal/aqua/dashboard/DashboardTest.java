package portal.aqua.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.support.DashboardFragment;
import portal.aqua.StandIns;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;

/** J9: after sign-in the dashboard shows jsmith's tiles, unread count and critical banner; drawer (contact us, home) and links work. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    @Test
    public void dashboardTilesBannersDrawerAndLinks() {
        // jsmith's critical message is unread again (the message centre's test follows its action, which reads it).
        for (com.google.gson.JsonElement m : StandIns.start().doc("api/user/EE1001/messages/messages").getAsJsonObject().getAsJsonArray("collection")) {
            if (m.getAsJsonObject().get("isCritical").getAsBoolean()) m.getAsJsonObject().addProperty("isRead", false);
        }
        MainActivity main = StandIns.signIn();
        ShadowLooper.idleMainLooper();
        DashboardFragment home = (DashboardFragment) main.findVisibleFragment();
        // The unread count is the server's (other tests read and delete jsmith's messages first).
        int unread = 0;
        for (com.google.gson.JsonElement m : StandIns.portal.doc("api/user/EE1001/messages/messages").getAsJsonObject().getAsJsonArray("collection")) {
            if (!m.getAsJsonObject().get("isRead").getAsBoolean()) unread++;
        }
        assertEquals(String.valueOf(unread), home.unreadCountText.getText().toString());
        assertEquals(View.VISIBLE, home.criticalLayout.getVisibility());
        assertEquals("You have an important message.", home.criticalText.getText().toString());
        // jsmith is not trusteed; his menu shows EAP and his savings and ancillary info turn those tiles on.
        assertEquals(View.GONE, home.trusteedLayout.getVisibility());
        assertEquals(View.VISIBLE, home.eapLayout.getVisibility());
        assertEquals(View.VISIBLE, home.investmentsLayout.getVisibility());
        assertEquals("Extra benefits", home.ancillaryText.getText().toString());
        assertEquals("Welcome to your benefits.", home.welcomeText.getText().toString());
        assertNotNull(home.logoImage.getDrawable());

        home.privacyPolicyText.performClick();
        Screens.assertOpens(Intent.ACTION_VIEW, "https://benefits.example/privacy-policy");

        home.criticalLayout.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("app.messages.MessageListFragment", main.findVisibleFragment().getClass().getName());

        ListView drawer = main.findViewById(R.id.navList);
        View header = drawer.getAdapter().getView(0, null, drawer);
        assertEquals("John Smith", ((TextView) header.findViewById(R.id.userNameTx)).getText().toString());
        drawer.performItemClick(null, 4, 4);
        ShadowLooper.idleMainLooper();
        assertTrue(main.findVisibleFragment() instanceof contact.ContactUsFragment);
        drawer.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(main.findVisibleFragment() instanceof DashboardFragment);
    }

    /** The menu icon beside the dashboard's heading opens the drawer menu. */
    @Test
    public void menuIconOpensDrawer() {
        MainActivity main = StandIns.signIn();
        ShadowLooper.idleMainLooper();
        ((DashboardFragment) main.findVisibleFragment()).menuIcon.performClick();
        // the frames the drawer slides open in
        android.graphics.Canvas screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60 && !MainActivity.drawerLayout.isDrawerOpen(GravityCompat.START); frame++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            main.getWindow().getDecorView().draw(screen);
        }
        assertTrue(MainActivity.drawerLayout.isDrawerOpen(GravityCompat.START));
    }
}
