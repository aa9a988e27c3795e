/*
 * Handles dialog buttons for MainActivity by kind. Kind 0 records acceptance of the online terms
 * and resumes start-up; any other kind moves on to the next message.
 */
package app.support;

import android.content.DialogInterface;

import androidx.drawerlayout.widget.DrawerLayout;

import app.state.AppSession;

import portal.aqua.portal.MainActivity;
import portal.aqua.rest.ContentManager;

public final class MainDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public MainDialogClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        switch (kind) {
            case 0:
                activity.firstResume = false;

                // Acceptance is set on the shared menu before updateMenu sends it, so the saved
                // menu carries it. AppSession.menu and userInfo must already be loaded.
                AppSession.menu.setOnlineAcceptance(true);

                ContentManager cm = new ContentManager();
                cm.updateMenu(AppSession.userInfo.getEeClId(), AppSession.menu);
                activity.continueAfterTerms(true);
                return;
            default:
                DrawerLayout drawer = MainActivity.drawerLayout;

                activity.showNextMessage();
        }
    }
}
