/*
 * Handles dialog button clicks by a fixed integer id chosen at construction, with one switch
 * covering ids 0 to 17. Most ids only dismiss the dialog, and some also set the shared
 * AppSession.dialogDismissed flag for other code to read. Id 8 turns off online acceptance on the
 * shared menu, sends the menu through ContentManager and releases SessionLock. Id 10 sends the
 * pension estimates disclaimer acceptance. Id 15 resumes claim submission at step 1. All of this
 * runs on the thread that delivers the click, including the ContentManager calls.
 */
package app.dispatch;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import adjudication.ClaimSubmitFragment;
import app.claims.handler.ReceiptEobAdapter;
import app.claims.handler.ReceiptsFragment;
import app.messages3.MessageReplyFragment;
import portal.aqua.login.LoginActivity;
import portal.aqua.portal.MainActivity;
import portal.aqua.rest.ContentManager;
import app.session.SessionLock;
import app.state.AppSession;
import app.util2.AppUtils;

public final class GenericDialogClickListener implements DialogInterface.OnClickListener {
    public final int id;

    public GenericDialogClickListener(int id) {
        this.id = id;
    }

    private void handleDialogClick(DialogInterface dialog, int which) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (id) {
            // Id 0 is the Cancel button of the HSA split disclaimer and only dismisses.
            case 0:
                dialog.dismiss();
                return;
            // Ids 1, 4, 11 and 12 behave the same way: they dismiss the dialog and set
            // AppSession.dialogDismissed.
            case 1:
                dialog.dismiss();
                AppSession.dialogDismissed = true;
                return;
            case 2:
                ReceiptEobAdapter receiptEobAdapter = ReceiptsFragment.adapter;
                return;
            case 3:
                dialog.dismiss();
                return;
            case 4:
                dialog.dismiss();
                AppSession.dialogDismissed = true;
                return;
            case 5:
                boolean firstUse = LoginActivity.firstLaunch;
                return;
            case 6:
                ArrayList attachments = MessageReplyFragment.attachments;
                return;
            case 7:
                dialog.dismiss();
                return;
            case 8:
                DrawerLayout drawerLayout = MainActivity.drawerLayout;
                // The flag is changed on the shared menu object before the upload, so it stays
                // false locally even if updateMenu throws.
                AppSession.menu.setOnlineAcceptance(false);
                try {
                    new ContentManager().updateMenu(AppSession.userInfo.getEeClId(), AppSession.menu);
                } finally {
                    // The release is in finally, so SessionLock is freed whether or not updateMenu
                    // throws; any exception still propagates out of onClick.
                    SessionLock.release();
                }
                return;
            case 9:
                dialog.dismiss();
                return;
            case 10:
                // Accept the pension estimates disclaimer
                ContentManager cm = new ContentManager();
                String personId = AppSession.userInfo.getEeClId();
                try {
                    cm.pensionEstimatesAcceptDisclaimer(personId);
                } catch (Exception e) {
                    // Any failure is only printed and then swallowed, so it is not reported from
                    // this listener.
                    e.printStackTrace();
                }
                return;
            case 11:
                dialog.dismiss();
                AppSession.dialogDismissed = true;
                return;
            case 12:
                dialog.dismiss();
                AppSession.dialogDismissed = true;
                return;
            case 13:
                AlertDialog.Builder builder = AppUtils.dialogBuilder;
                return;
            case 14:
                dialog.dismiss();
                return;
            case 15:
                RecyclerView rv = ClaimSubmitFragment.listView;
                dialog.dismiss();
                if (ClaimSubmitFragment.showTerms) {
                    ClaimSubmitFragment.showTerms = false;
                }
                // The banking check runs after showTerms is cleared and before loggedIn is set and
                // the flow moves to step 1.
                ClaimSubmitFragment.checkBankingInfo();
                AppSession.loggedIn = true;
                ClaimSubmitFragment.goToStep(1);
                return;
            case 16:
                RecyclerView listView = ClaimSubmitFragment.listView;
                return;
            case 17:
                RecyclerView claimList = ClaimSubmitFragment.listView;
                dialog.dismiss();
                return;
            // Ids outside 0 to 17 take no action.
            default:
                return;
        }
    }
}
