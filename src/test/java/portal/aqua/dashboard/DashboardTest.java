package portal.aqua.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.contact.ui.ContactInfoFragment;
import app.state.AppSession;
import app.support.DashboardFragment;
import portal.aqua.StandIns;
import portal.aqua.login.LoginActivity;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;

/** J9: after sign-in the dashboard shows jsmith's tiles, unread count and critical banner; drawer (title action, contact us, logout) and links work. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    @Test
    public void dashboardTilesBannersDrawerAndLinks() {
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
        // The toolbar title acts by page id: on the contact list (page 100) it opens the editable contact form.
        drawer.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        StandIns.click(main.findVisibleFragment().getView(), app.strings.Strings.get("contactInformation"));
        assertEquals(View.VISIBLE, MainActivity.titleView.getVisibility());
        MainActivity.titleView.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((ContactInfoFragment) main.findVisibleFragment()).editable);
        drawer.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(main.findVisibleFragment() instanceof DashboardFragment);
        drawer.performItemClick(null, 5, 5);
        assertEquals(LoginActivity.class.getName(), Screens.next().getComponent().getClassName());
        assertNull(AppSession.userInfo);
    }
}
