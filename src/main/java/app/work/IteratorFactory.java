package app.work;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import portal.aqua.portal.R;
import portal.aqua.portal.Router;

/**
 * The app-tree's entry to the router: message action URLs go through Router, which opens web
 * links externally and puts any other path's fragment in place of the current one.
 */
public final class IteratorFactory {

    /** Goes to the path; false when no screen exists for it. */
    public static boolean isActionAvailable(Fragment fragment, String url, String id) {
        return Router.gotoPath(fragment, url, id);
    }

    public static void open(Fragment fragment, String url, String id) {
        Router.gotoPath(fragment, url, id);
    }

    /** From a popup message on the dashboard: the screen goes into the content frame. */
    public static void openActionUrl(FragmentActivity activity, String url, String id) {
        Router.gotoPath(activity, R.id.content_frame, url, id);
    }

    /** Every occurrence of search in text is replaced; a null text stays null. */
    public static String replace(String text, String search, String replacement) {
        return text == null ? null : text.replace(search, replacement);
    }
}
