package portal.aqua.trusteed;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.work.IteratorFactory;
import portal.aqua.StandIns;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;

/** J39: the trust balances, opened as a message's action link opens them (IteratorFactory -> Router). */
@RunWith(RobolectricTestRunner.class)
public class TrusteedTest {
    @Test
    public void trustBalancesFromServer() {
        MainActivity main = StandIns.signIn();
        IteratorFactory.openActionUrl(main, "/trusteed/trusteed-balances", null);
        String shown = StandIns.await(() -> fragment(main) != null && texts(fragment(main).getView()).contains("$1,284.50") ? texts(fragment(main).getView()) : null);
        assertTrue(shown, shown.contains("Vacation pay") && shown.contains("More information")); // vacation bank row + its button row
    }

    static Fragment fragment(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static String texts(View v) {
        if (v == null || !v.isShown()) return "";
        String s = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " [" + ((TextView) v).getText() + "]" : "";
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }
}
