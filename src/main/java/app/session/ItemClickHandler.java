/*
 * Sends a list row click to one of four actions chosen by kind. Kind 0 picks a client in
 * MultiClientActivity, kind 1 picks a pension plan, kind 2 forwards a popup pick to the popup's
 * anchor view, and any other kind opens a drawer menu entry in MainActivity. Each branch uses
 * position as the row index.
 */
package app.session;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.drawerlayout.widget.DrawerLayout;

import app.assets.PortalAsyncTask;
import app.pension.ui.PensionFragment;
import portal.aqua.login.MultiClientActivity;
import portal.aqua.pension.pensionApplication.entities.PensionPlan;
import portal.aqua.portal.MainActivity;
import app.state.AppSession;
import hsa.ui.BackgroundTask;

public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    // 0 - client chooser in MultiClientActivity
    // 1 - pension plan chooser in PensionFragment
    // 2 - dropdown popup
    // other - MainActivity drawer menu

    public final int kind;
    /**
     * The type of target follows kind: BackgroundTask, PensionFragment, ListPopupWindow, or
     * MainActivity for any other kind.
     */
    public final Object target;

    public ItemClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        int kind = this.kind;
        Object target = this.target;

        switch (kind) {
            case 0:
                BackgroundTask backgroundTask = (BackgroundTask) target;
                MultiClientActivity multiClientActivity = (MultiClientActivity) backgroundTask.target;
                // cancelled is set and the chooser dialog is closed first. The chosen row number
                // then becomes the activity's mode before a new PortalAsyncTask is started.
                multiClientActivity.cancelled = true;
                multiClientActivity.errorDialog.dismiss();
                ((MultiClientActivity) backgroundTask.target).mode = position;
                new PortalAsyncTask((MultiClientActivity) backgroundTask.target).execute(new String[0]);
                break;
            case 1:
                PensionFragment fragment = (PensionFragment) target;
                fragment.dialog.dismiss();
                // position indexes AppSession.pensionPlans directly, so that list must be in the
                // same order as the rows shown.
                fragment.selectPlan(((PensionPlan) AppSession.pensionPlans.get(position)).getPensionPlanId());
                break;
            case 2:
                ListPopupWindow popup = (ListPopupWindow) target;
                // The popup's anchor must be an AdapterView. The pick is copied there as a
                // selection. If the anchor has a click listener, it is also sent as a click that
                // carries the adapter's item id for that row.
                AdapterView adapterView = (AdapterView) popup.getAnchorView();
                adapterView.setSelection(position);
                if (adapterView.getOnItemClickListener() != null) {
                    adapterView.performItemClick(view, position, popup.getListView().getAdapter().getItemId(position));
                }
                popup.dismiss();
                break;
            default:
                // Row 0 of the drawer is ignored; any other row is passed to showFragment.
                if (position != 0) {
                    MainActivity mainActivity = (MainActivity) target;
                    DrawerLayout drawerLayout = MainActivity.drawerLayout;
                    mainActivity.showFragment(position);
                }
        }
    }
}
