/*
 * Opens web-based dashboard tiles by kind: 0 the workplace savings web view, 1 the ancillary
 * benefit tile, and any other kind the contact us screen. Each is pushed through
 * DashboardFragment.openFragment under Home.
 */
package app.support;

import android.view.View;

import contact.ContactUsFragment;
import app.state.AppSession;

import portal.aqua.rest.ContentManager;

public final class WebTileClickListener implements View.OnClickListener {
    public final int kind;
    public final DashboardFragment fragment;

    public WebTileClickListener(DashboardFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                // Loads the profile first when none is cached; a failure is only printed, and the
                // web view still opens.
                if (AppSession.profile == null) {
                    try {
                        new ContentManager().getProfile(AppSession.userInfo.getEeClId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Requires workplaceSavingsInfo to be loaded. The URL is handed to WebFragment
                // before the fragment is opened.
                String url = AppSession.workplaceSavingsInfo.getWebViewUrl();
                WebFragment clickedFragment = new WebFragment();
                clickedFragment.url = url;
                fragment.openFragment(clickedFragment);
                break;
            case 1:
                // Likewise requires ancillaryBenefitInfo to be loaded.
                String tileUrl = AppSession.ancillaryBenefitInfo.getTileUrl();
                WebFragment fNew = new WebFragment();
                fNew.url = tileUrl;
                fragment.openFragment(fNew);
                break;
            default:
                ContactUsFragment contactUsFragment = new ContactUsFragment();
                fragment.openFragment(contactUsFragment);
                break;
        }
    }
}
