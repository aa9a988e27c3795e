package portal.aqua.claims;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.Supplier;

import portal.aqua.StandIns;

/** Small view helpers for the claims tests: find shown text, click the view that handles it. */
final class ClaimsUi {
    private ClaimsUi() {}

    static String shown(Activity a) {
        ShadowLooper.idleMainLooper();
        return StandIns.shown(a.getWindow().getDecorView().getRootView());
    }

    /** The shown TextView whose text contains s, searched in root. */
    static TextView find(View root, String s) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(s)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), s);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Waits until text s is shown, then clicks it (or the nearest parent that takes clicks). */
    static void click(Activity a, String s) {
        click(a.getWindow().getDecorView(), s);
    }

    static void click(View root, String s) {
        View v = StandIns.await(() -> find(root, s));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    static <T> T await(Supplier<T> until) {
        return StandIns.await(until);
    }
}
