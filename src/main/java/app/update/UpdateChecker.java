package app.update;

import portal.aqua.updater.UpdaterManager;

/**
 * The app-tree name of the forced-update check; the check itself is UpdaterManager.isUpdated.
 */
public final class UpdateChecker {
    public static boolean checkForUpdate() {
        return UpdaterManager.isUpdated();
    }
}
