/*
 * Navigates from a path string. Anything starting with "http" opens in an external viewer through
 * ACTION_VIEW, and any other path is resolved to a fragment by Routes.fragmentForPath and swapped
 * into a container. The Fragment-based overloads reuse the current fragment's own container and
 * ask Routes for a back button; the activity-based ones take an explicit container id and pass
 * false. Each gotoPath returns false only when Routes yields no fragment for the path.
 */
package portal.aqua.portal;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class Router {

    public static Boolean gotoPath(Fragment currentFragment, String path) {
        return gotoPath(currentFragment, path, null);
    }

    public static Boolean gotoPath(Fragment currentFragment, String path, String id) {
        Boolean result;
        if (path.startsWith("http")) {
            currentFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(path)));
            result = true;
        } else {
            Fragment newFragment = Routes.fragmentForPath(path, true, id);
            if (newFragment == null) {
                result = false;
            } else {
                Router.changeFragment(currentFragment, newFragment);
                result = true;
            }
        }
        return result;
    }

    public static void changeFragment(Fragment currentFragment, Fragment newFragment) {
        // The current fragment's id is its container id, so the new fragment takes its place in
        // the same container.
        changeFragment(currentFragment.getActivity(), currentFragment.getId(), newFragment);
    }

    public static Boolean gotoPath(FragmentActivity activity, int containerId, String path) {
        return gotoPath(activity, containerId, path, null);
    }

    public static Boolean gotoPath(FragmentActivity activity, int containerId, String path, String id) {
        Boolean result;
        if (path.startsWith("http")) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(path)));
            result = true;
        } else {
            // Passes false for the back-button flag, unlike the Fragment overload, which passes
            // true.
            Fragment newFragment = Routes.fragmentForPath(path, false, id);
            if (newFragment == null) {
                result = false;
            } else {
                changeFragment(activity, containerId, newFragment);
                result = true;
            }
        }
        return result;
    }

    public static void changeFragment(FragmentActivity activity, int containerId, Fragment newFragment) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(containerId, newFragment);
        // Adding the replacement to the back stack lets the Back button restore the previous
        // fragment.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
