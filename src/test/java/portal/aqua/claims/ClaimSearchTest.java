package portal.aqua.claims;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.aqua.StandIns;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;

/** J15: a message's action link finds one claim by its claim and cheque numbers. */
@RunWith(RobolectricTestRunner.class)
public class ClaimSearchTest {
    @Test
    public void findsClaimByNumber() {
        MainActivity m = StandIns.signIn();
        m.showFragment(3);
        StandIns.click(m.findViewById(R.id.content_frame), "Your physiotherapy claim was paid");
        StandIns.click(m.findViewById(R.id.content_frame), "View the claim");
        // The lookup returns a view only once "Medical" is on screen, so the search result has
        // arrived before the screen text is read.
        StandIns.await(() -> StandIns.find(m.getWindow().getDecorView(), "Medical"));
        String shown = StandIns.shown(m.getWindow().getDecorView());
        assertTrue(shown.contains("2026-11-02"));
        // No Dental shows the link narrowed the list to the one matching claim.
        assertFalse(shown.contains("Dental"));
    }
}
