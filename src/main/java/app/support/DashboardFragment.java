/*
 * Builds the home dashboard. onCreateView inflates the tiles, hides those that the session data in
 * AppSession rules out, and wires each tap to this fragment's own onClick, a
 * DashboardClickListener or a WebTileClickListener. onResume then fills every label from the
 * localized strings and the legal texts, so they are refreshed each time the screen returns. All
 * navigation ends in replaceFragment, which swaps this fragment out of its own container and
 * pushes the change on the back stack, so Back returns here. The unread badge and the critical
 * banner are read from AppSession.messagesInfo once, when the view is created.
 */
package app.support;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import adjudication.MenuFragment;

import app.assets.BackKeyListener;
import app.benefits.BenefitsFragment;
import app.investments.InvestmentsFragment;
import app.state.AppSession;
import app.strings.Strings;
import app.util2.AppUtils;

import portal.aqua.entities.Legal;
import portal.aqua.entities.MessagesInfo;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;

public class DashboardFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; onResume reuses it to set up the back key handler again.
     */
    public View rootView;
    public FrameLayout claimsHistoryLayout;
    public FrameLayout benefitsLayout;
    public FrameLayout trusteedLayout;
    public FrameLayout investmentsLayout;
    public TextView claimsText;
    public TextView homeText;
    public TextView benefitCoverageText;
    public TextView trusteedText;
    public TextView pensionText;
    public TextView privacyPolicyText;
    public TextView menuIcon;
    public TextView investmentsText;
    public TextView contactUsText;
    public ImageView logoImage;
    public TextView welcomeText;
    public TextView legalText;
    public TextView disclaimerText;
    public TextView claimsIcon;
    public TextView pensionLink;
    public TextView benefitsLink;
    public TextView investmentsLink;
    public TextView claimsLink;
    public FrameLayout pensionLayout;
    public FrameLayout eapLayout;
    public FrameLayout ancillaryLayout;
    public TextView ancillaryText;
    public TextView ancillaryLink;
    public LinearLayout unreadLayout;
    public TextView unreadIcon;
    /**
     * Shows the unread message count. It is set through setUnreadCount, which tolerates this view
     * still being null.
     */
    public TextView unreadCountText;
    public LinearLayout criticalLayout;
    public TextView criticalIcon;
    public TextView criticalText;

    public FrameLayout messagesLayout;
    public TextView messagesIcon;
    public TextView messagesText;
    public FrameLayout profileLayout;
    public TextView profileIcon;
    public TextView profileText;
    public TextView eapIcon;
    public TextView eapText;

    public DashboardFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to its
        // container.
        rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);

        claimsHistoryLayout = (FrameLayout) rootView.findViewById(R.id.claimsHistoryLayout);
        benefitsLayout = (FrameLayout) rootView.findViewById(R.id.benefitsLayout);
        trusteedLayout = (FrameLayout) rootView.findViewById(R.id.trusteedLayout);
        investmentsLayout = rootView.findViewById(R.id.investmentsLayout);
        welcomeText = (TextView) rootView.findViewById(R.id.welcomeText);
        disclaimerText = (TextView) rootView.findViewById(R.id.disclaimerText);
        claimsText = (TextView) rootView.findViewById(R.id.claimsText);
        benefitCoverageText = (TextView) rootView.findViewById(R.id.benefitCoverageText);

        privacyPolicyText = (TextView) rootView.findViewById(R.id.privacyPolicyText);
        menuIcon = (TextView) rootView.findViewById(R.id.menuIcon);
        pensionLink = (TextView) rootView.findViewById(R.id.pensionLink);
        claimsIcon = (TextView) rootView.findViewById(R.id.claimsIcon);
        trusteedText = rootView.findViewById(R.id.trusteedText);
        benefitsLink = rootView.findViewById(R.id.benefitsLink);
        investmentsText = rootView.findViewById(R.id.investmentsText);
        claimsLink = rootView.findViewById(R.id.claimsLink);
        pensionLayout = rootView.findViewById(R.id.pensionLayout);
        pensionText = rootView.findViewById(R.id.pensionText);
        investmentsLink = rootView.findViewById(R.id.investmentsLink);
        ancillaryLayout = rootView.findViewById(R.id.ancillaryLayout);
        ancillaryText = rootView.findViewById(R.id.ancillaryText);
        ancillaryLink = rootView.findViewById(R.id.ancillaryLink);

        messagesLayout = rootView.findViewById(R.id.messagesLayout);
        messagesText = rootView.findViewById(R.id.messagesText);
        messagesIcon = rootView.findViewById(R.id.messagesIcon);
        // The listener kind picks the action in DashboardClickListener; kind 0 opens the message
        // list under its own back stack name.
        messagesLayout.setOnClickListener(new app.support.DashboardClickListener(this, 0));

        profileLayout = rootView.findViewById(R.id.profileLayout);
        profileText = rootView.findViewById(R.id.profileText);
        profileIcon = rootView.findViewById(R.id.profileIcon);
        profileLayout.setOnClickListener(new app.support.DashboardClickListener(this, 1));

        eapLayout = rootView.findViewById(R.id.eapLayout);
        eapText = rootView.findViewById(R.id.eapText);
        eapIcon = rootView.findViewById(R.id.eapIcon);
        // Kind 2 opens the mental health screen under the Home back stack entry.
        eapLayout.setOnClickListener(new app.support.DashboardClickListener(this, 2));

        logoImage = rootView.findViewById(R.id.logoImage);
        legalText = rootView.findViewById(R.id.legalText);
        homeText = rootView.findViewById(R.id.homeText);

        // Tiles start out visible from the layout and are hidden only when the matching session
        // object is loaded and rules them out. With AppSession.menu null, for instance, the
        // claims, benefits, pension and mental health tiles all stay shown.
        if (AppSession.menu != null && AppSession.menu.viewStatusForClaimsHistory() == View.GONE)
            claimsHistoryLayout.setVisibility(View.GONE);

        if (AppSession.menu != null && AppSession.menu.viewStatusForBenefits() == View.GONE)
            benefitsLayout.setVisibility(View.GONE);

        // The pension tile stays visible if applications are allowed or estimates exist; it is
        // hidden only when both are false.
        if (AppSession.menu != null && !AppSession.menu.getAllowPensionApplications() && !AppSession.menu.getHasPensionEstimates())
            pensionLayout.setVisibility(View.GONE);

        if (AppSession.userInfo != null && !AppSession.userInfo.isTrusteed())
            trusteedLayout.setVisibility(View.GONE);

        // Once userInfo is loaded, a missing workplaceSavingsInfo counts as having no investments
        // button, so the tile hides. The ancillary tile below follows the same rule.
        if (AppSession.userInfo != null && (AppSession.workplaceSavingsInfo == null || !AppSession.workplaceSavingsInfo.showMyInvestmentBtn()))
            investmentsLayout.setVisibility(View.GONE);

        if (AppSession.userInfo != null && (AppSession.ancillaryBenefitInfo == null || !AppSession.ancillaryBenefitInfo.getShowAncillaryBenefit()))
            ancillaryLayout.setVisibility(View.GONE);

        if (AppSession.menu != null && !AppSession.menu.getShowEap())
            eapLayout.setVisibility(View.GONE);


        // These five views go to onClick below. claimsLink is given this listener too, but the
        // WebTileClickListener set on it further down replaces it, since a view keeps only one
        // click listener.
        claimsIcon.setOnClickListener(this);
        pensionLink.setOnClickListener(this);
        benefitsLink.setOnClickListener(this);
        claimsLink.setOnClickListener(this);
        legalText.setOnClickListener(this);
        investmentsLink.setOnClickListener(this);

        // Icons are glyphs from icon fonts, so each icon view gets its typeface before its glyph
        // text is shown.
        com.bumptech.glide.FontCache.setTypeface(menuIcon, App.instance, "fonts/fontawesome.ttf");
        menuIcon.setText(App.instance.getString(R.string.fa_icon_menu));
        menuIcon.setOnClickListener(new app.support.DashboardClickListener(this, 6));

        // Kind 5 has no case of its own and reaches the privacy policy default in
        // DashboardClickListener.
        privacyPolicyText.setOnClickListener(new app.support.DashboardClickListener(this, 5));

        com.bumptech.glide.FontCache.setTypeface(pensionLink, getContext(), "fonts/portal_icons.ttf");
        com.bumptech.glide.FontCache.setTypeface(claimsIcon, getContext(), "fonts/portal_icons.ttf");
        com.bumptech.glide.FontCache.setTypeface(investmentsLink, getContext(), "fonts/portal_icons.ttf");
        com.bumptech.glide.FontCache.setTypeface(benefitsLink, getContext(), "fonts/portal_icons.ttf");
        com.bumptech.glide.FontCache.setTypeface(claimsLink, getContext(), "fonts/portal_icons.ttf");
        com.bumptech.glide.FontCache.setTypeface(ancillaryLink, getContext(), "fonts/portal_icons.ttf");
        com.bumptech.glide.FontCache.setTypeface(messagesIcon, getContext(), "fonts/fontawesome.ttf");
        com.bumptech.glide.FontCache.setTypeface(profileIcon, getContext(), "fonts/portal_icons.ttf");
        com.bumptech.glide.FontCache.setTypeface(eapIcon, getContext(), "fonts/fontawesome.ttf");

        AppUtils.setRandomBackground(logoImage);

        // Handling back button press
        View view = rootView;
        // The root must be focusable in touch mode and hold focus to receive key events; that is
        // how the back key reaches BackKeyListener.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new BackKeyListener(this, 4));

        // Kind 0 opens the workplace savings web view and kind 1 the ancillary tile URL, each
        // through openFragment.
        claimsLink.setOnClickListener(new app.support.WebTileClickListener(this, 0));
        ancillaryLink.setOnClickListener(new app.support.WebTileClickListener(this, 1));

        unreadLayout = (LinearLayout) rootView.findViewById(R.id.unreadLayout);
        unreadIcon = (TextView) rootView.findViewById(R.id.unreadIcon);
        unreadCountText = (TextView) rootView.findViewById(R.id.unreadCountText);

        com.bumptech.glide.FontCache.setTypeface(unreadIcon, getContext(), "fonts/fontawesome.ttf");
        MessagesInfo messagesInfo = AppSession.messagesInfo;
        // With no messages info loaded, the badge reads 0 rather than staying blank.
        setUnreadCount(messagesInfo != null ? messagesInfo.getUnreadMessageCount() : 0);
        // Kinds 3 and 4 both open the message list, just as the messages tile does.
        unreadLayout.setOnClickListener(new app.support.DashboardClickListener(this, 3));

        criticalLayout = (LinearLayout) rootView.findViewById(R.id.critical_layout);
        criticalIcon = (TextView) rootView.findViewById(R.id.critical_icon);
        criticalText = (TextView) rootView.findViewById(R.id.critical_text);
        criticalLayout.setOnClickListener(new app.support.DashboardClickListener(this, 4));

        messagesInfo = AppSession.messagesInfo;
        // The critical banner appears only when messages info exists and reports critical;
        // otherwise GONE removes it from the layout.
        if (messagesInfo != null && messagesInfo.isCritical()) {
            com.bumptech.glide.FontCache.setTypeface(criticalIcon, App.instance, "fonts/fontawesome.ttf");
            criticalLayout.setVisibility(View.VISIBLE);
            criticalText.setText(Strings.label("messagesCriticalInfo"));
        }
        else {
            criticalLayout.setVisibility(View.GONE);
        }

        contactUsText = (TextView) rootView.findViewById(R.id.contactUsText);
        // Kind 2, like any kind other than 0 and 1, opens ContactUsFragment.
        contactUsText.setOnClickListener(new app.support.WebTileClickListener(this, 2));

        return rootView;
    }

    /**
     * Selects and checks row 1 of the activity's navigation list so the drawer marks this screen,
     * then refreshes every label. Setting the labels here rather than in onCreateView means they
     * are applied again on every return to the screen.
     */
    public void onResume() {
        MainActivity mainActivity = MainActivity.instance;
        if (mainActivity != null) {
            mainActivity.navList.setSelection(1);
            mainActivity.navList.setItemChecked(1, true);
        }
        super.onResume();

        homeText.setText(Strings.label("home"));
        legalText.setText(Strings.label("legalAgreements"));
        claimsText.setText(Strings.label("claims"));
        benefitCoverageText.setText(Strings.label("benefitCoverage"));
        trusteedText.setText(Strings.label("trusteedDashboard"));
        privacyPolicyText.setText(Strings.label("privacyPolicy"));
        contactUsText.setText(Strings.label("contactUs"));

        investmentsText.setText(Strings.label("myInvestments"));
        pensionText.setText(Strings.label("myPension"));

        // The ancillary tile text comes from server data, not from the string table, so it is set
        // only when both session objects exist.
        if (AppSession.userInfo != null && AppSession.ancillaryBenefitInfo != null)
            ancillaryText.setText(AppSession.ancillaryBenefitInfo.getTileText());

        messagesText.setText(Strings.label("myMessageCentre"));
        profileText.setText(Strings.label("myProfile"));
        eapText.setText(Strings.label("myMentalHealth"));

        Legal legalInfo = AppSession.legal;
        // With no legal data, both texts are cleared and the welcome line is hidden.
        if (legalInfo == null) {
            welcomeText.setText("");
            welcomeText.setVisibility(View.GONE);
            disclaimerText.setText("");
        } else {
            String welcomeMessage = legalInfo.getWelcome();
            if (welcomeMessage != null && !welcomeMessage.isEmpty()) {
                welcomeText.setText(Html.fromHtml(welcomeMessage));
                welcomeText.setVisibility(View.VISIBLE);
            } else {
                welcomeText.setVisibility(View.GONE);
            }
            String disclaimer = AppSession.legal.getDisclaimer();
            // A null disclaimer leaves whatever text the view already had.
            if (disclaimer != null)
                disclaimerText.setText(Html.fromHtml(disclaimer));
        }

        // INVISIBLE hides the shared title but keeps its space in the activity layout, unlike
        // GONE.
        MainActivity.titleView.setVisibility(View.INVISIBLE);

        // Focus and the back key listener are applied again so key events reach this view after
        // the screen returns.
        View view = rootView;
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new BackKeyListener(this, 4));
    }

    /**
     * Replaces whatever occupies this fragment's own container with the given fragment; getId() is
     * the id of the container this fragment was added to. The change is recorded under
     * backStateName, so Back pops to this dashboard. getActivity() is dereferenced, so the
     * fragment must be attached.
     */
    public void replaceFragment(Fragment fragment, String backStateName) {
        FragmentManager manager = DashboardFragment.this.getActivity().getSupportFragmentManager();
        FragmentTransaction fts = manager.beginTransaction();

        fts.replace(getId(), fragment);

        fts.addToBackStack(backStateName);
        fts.commit();
    }

    /**
     * Maps the tapped view's id to a screen: the claims icon to adjudication.MenuFragment, the
     * pension link to app.ui.MenuFragment, the investments and benefits links to their fragments,
     * and the legal text to TermsFragment. The checks are independent ifs, so a later match would
     * win, and the result is pushed under Home.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        Fragment fragment = null;

        if (id == claimsIcon.getId()) {
            fragment = new MenuFragment();
        }
        if (id == pensionLink.getId()) {
            fragment = new app.ui.MenuFragment();
        }
        if (id == investmentsLink.getId()) {
            fragment = new InvestmentsFragment();
        }
        if (id == benefitsLink.getId()) {
            fragment = new BenefitsFragment();
        }
        if (id == legalText.getId()) {
            fragment = new TermsFragment();
        }
        openFragment(fragment);
    }

    /**
     * Screens opened from the dashboard share the Home back stack name; only the message list,
     * opened through replaceFragment, uses its own.
     */
    public void openFragment(Fragment fragment) {
        String backStateName = "Home";
        replaceFragment(fragment, backStateName);
    }

    /**
     * Does nothing until onCreateView has set unreadCountText; otherwise a count of 3, for
     * example, shows as the text 3.
     */
    public void setUnreadCount(int count) {
        if (this.unreadCountText != null)
            this.unreadCountText.setText(Integer.toString(count));
    }
}
