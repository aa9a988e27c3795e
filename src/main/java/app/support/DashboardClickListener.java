/*
 * Turns a tap on a dashboard tile into navigation, routed by the integer kind chosen when the
 * listener is created. Every action goes back through the owning DashboardFragment or
 * MainActivity's shared drawer.
 */
package app.support;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.view.GravityCompat;

import app.biometric.BiometricUtils;
import app.messages.MessageListFragment;
import app.profile.ProfileFragment;
import app.strings.Strings;

import portal.aqua.portal.MainActivity;
import portal.aqua.rest.ContentManager;

/**
 * Kinds 0, 3 and 4 open the message list and push it as "messages_fragment". Kind 1 opens the
 * profile, kind 2 mental health and kind 6 the drawer menu. Any other kind opens the privacy
 * policy.
 */
public final class DashboardClickListener implements View.OnClickListener {
    /**
     * Chosen by DashboardFragment for each view: 0 is the messages tile, 1 profile, 2 mental
     * health, 3 the unread badge, 4 the critical banner, 5 the privacy policy text and 6 the menu
     * icon.
     */
    public final int kind;
    public final DashboardFragment fragment;

    public DashboardClickListener(DashboardFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DashboardFragment fragment = this.fragment;
        int kind = this.kind;
        switch (kind) {
            case 0:
                fragment.replaceFragment(new MessageListFragment(), "messages_fragment");
                break;
            case 1:
                fragment.openFragment(new ProfileFragment());
                break;
            case 2:
                fragment.openFragment(new MentalHealthFragment());
                break;
            case 3:
                fragment.replaceFragment(new MessageListFragment(), "messages_fragment");
                break;
            case 4:
                fragment.replaceFragment(new MessageListFragment(), "messages_fragment");
                break;
            case 6:
                MainActivity.drawerLayout.openDrawer(GravityCompat.START);
                break;
            default:
                // Opens the privacy policy in a browser, or shows an error when there is none
                String url = null;
                try {
                    // Any failure while loading the policy leaves url null, so the click falls
                    // through to the alert below instead of crashing.
                    url = ContentManager.getInstance().getPrivacyPolicy().getPrivacyPolicyURL();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An empty URL is treated like a missing one. Kind 5, the privacy policy text, is
                // the only kind DashboardFragment sends to this branch.
                if (url != null && !url.equals("")) {
                    fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    // The alert text comes from the localized string table, using the generic
                    // sorry and server error entries.
                    String title = Strings.text("sorry");
                    String message = Strings.text("serverError");
                    BiometricUtils.showAlert(fragment.getContext(), title, message);
                }
                break;
        }
    }
}
