package routing;

import androidx.fragment.app.Fragment;

/**
 * Action-link navigation from a fragment: the same routes as portal.aqua.portal.Router.
 */
public final class Router {

    public static Boolean navigate(Fragment currentFragment, String path, String id) {
        return portal.aqua.portal.Router.gotoPath(currentFragment, path, id);
    }
}
