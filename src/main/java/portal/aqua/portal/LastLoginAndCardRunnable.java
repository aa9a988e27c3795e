/*
 * Refreshes the shared menu for the current user through ContentManager unless the caller says the
 * menu is already updated. It returns early when the user has no client id, and any failure is
 * only printed.
 */
package portal.aqua.portal;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.rest.ContentManager;

public class LastLoginAndCardRunnable implements Runnable{
    boolean mAlreadyUpdatedMenu;

    LastLoginAndCardRunnable(boolean alreadyUpdatedMenu){
        super();
        mAlreadyUpdatedMenu = alreadyUpdatedMenu;
    }

    @Override
    public void run() {
        if (PersistenceHelper.userInfo.getEeClId() == null){
            return;
        }
        ContentManager contentManager = new ContentManager();
        try {
            if (!mAlreadyUpdatedMenu) {
                contentManager.updateMenu(PersistenceHelper.userInfo.getEeClId(), PersistenceHelper.menu);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
