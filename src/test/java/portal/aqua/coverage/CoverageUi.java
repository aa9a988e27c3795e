package portal.aqua.coverage;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.List;

import app.support.MenuListItem;
import portal.aqua.StandIns;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;

/** View helpers for the coverage and card tests: open a menu item, read shown text, pick, save a PDF. */
final class CoverageUi {
    private CoverageUi() {}

    static void settle() {
        for (int i = 0; i < 10; i++) { ShadowLooper.idleMainLooper(); try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); } }
    }

    static Fragment top(MainActivity m) {
        return m.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps the dashboard tile with this title, which opens a menu, then the menu row whose title key is given. */
    static Fragment open(MainActivity m, String tile, String key) {
        StandIns.click(m.getWindow().getDecorView(), tile);
        settle();
        Fragment menu = top(m);
        List<?> items = menu instanceof adjudication.MenuFragment ? ((adjudication.MenuFragment) menu).items : ((app.ui.MenuFragment) menu).items;
        for (Object o : items) if (((MenuListItem) o).titleKey.equals(key)) ((MenuListItem) o).clickListener.onClick(null);
        settle();
        return top(m);
    }

    static String shown(Activity a) {
        settle();
        return StandIns.shown(a.getWindow().getDecorView());
    }

    /** Waits until the spinner offers an entry containing text, then selects it. */
    static void pick(Spinner sp, String text) {
        int i = StandIns.await(() -> {
            for (int k = 0; k < sp.getCount(); k++) if (String.valueOf(sp.getItemAtPosition(k)).contains(text)) return k;
            return null;
        });
        sp.setSelection(i);
        settle();
    }

    /** Answers the pending create-document request and returns what the app wrote there. */
    static String saveDocument(MainActivity m) {
        android.content.Intent req = StandIns.await(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult r = Shadows.shadowOf(m).getNextStartedActivityForResult();
            return r != null && android.content.Intent.ACTION_CREATE_DOCUMENT.equals(r.intent.getAction()) ? r : null;
        }).intent;
        Uri uri = Uri.parse("content://documents/" + req.getStringExtra(android.content.Intent.EXTRA_TITLE));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Shadows.shadowOf(m.getContentResolver()).registerOutputStream(uri, out);
        Shadows.shadowOf(m).receiveResult(req, Activity.RESULT_OK, new android.content.Intent().setData(uri));
        return StandIns.await(() -> out.size() > 0 && out.toString().contains("%%EOF") ? out.toString() : null);
    }
}
