package portal.aqua.claims;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.aqua.StandIns;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;
import portal.aqua.portal.Router;

/** J15: a message's action link finds one claim by its number. */
@RunWith(RobolectricTestRunner.class)
public class ClaimSearchTest {
    @Test
    public void findsClaimByNumber() {
        MainActivity m = StandIns.signIn();
        assertTrue(Router.gotoPath(m, R.id.content_frame, "/claims/search?claim_id=C501"));
        StandIns.await(() -> StandIns.find(m.getWindow().getDecorView(), "Dental"));
        String shown = StandIns.shown(m.getWindow().getDecorView());
        assertTrue(shown.contains("2026-12-01"));
        assertFalse(shown.contains("Medical"));
    }
}
