package portal.aqua.dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What the dashboard tests share: the next started intent and a tap on the row that shows a text. */
final class Screens {
    private Screens() {}

    static Intent next() {
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void assertOpens(String action, String data) {
        Intent i = next();
        assertEquals(action, i.getAction());
        assertEquals(data, i.getDataString());
    }

    /** Taps the nearest clickable view around the first visible TextView showing text, scrolling lists to reach it. */
    static void tap(View root, String text) {
        View v = find(root, text);
        for (int i = 0; v == null && i < 10; i++) {
            scroll(root);
            ShadowLooper.idleMainLooper();
            v = find(root, text);
        }
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void scroll(View v) {
        if (v instanceof RecyclerView) ((RecyclerView) v).scrollBy(0, 200);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) scroll(((ViewGroup) v).getChildAt(i));
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}
