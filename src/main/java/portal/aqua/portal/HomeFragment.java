/*
 * Builds the home screen tiles and shows or hides them from the shared state in PersistenceHelper
 * (menu, user info, savings, ancillary, messages and legal texts). Each tap opens a fragment that
 * replaces this one and is added to the back stack. onCreateView binds views, sets visibility,
 * icon fonts and click handlers. onResume reapplies localized labels and the welcome and
 * disclaimer HTML each time the fragment returns. The back key finishes the hosting activity
 * instead of popping a fragment.
 */
package portal.aqua.portal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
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

import aqua.portal.grouphealth.ca.R;

import portal.aqua.benefits.BenefitsFragment;
import portal.aqua.claims.ClaimsFragment;
import portal.aqua.contactus.ContactUsFragment;
import portal.aqua.database.PersistenceHelper;
import portal.aqua.messages.MessagesFragment;
import portal.aqua.profile.MyProfileFragment;
import portal.aqua.rest.ContentManager;
import portal.aqua.trusteed.TrusteedFragment;
import portal.aqua.utils.AlertUtil;
import portal.aqua.utils.Constants;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class HomeFragment extends Fragment implements View.OnClickListener {

    ImageView backgroundImage;
    TextView myClaimsTx, sectionNameTx, benefitsTx, privacyPolicyTx, trusteedTx, welcomeTextTx, disclaimerTx,
            textLinkTx, umbrellaTx, fileTx, legalAgreementTx, trusteedIconTx, myInvestmentsIconTx, myInvestmentsTx, contactUsTx, ancillaryBenefitTx,
            ancillaryBenefitIconTx, messagesIconTx, messagesCountTx, myMessageCentreIconTx, myMessageCentreTx, myProfileTx, myProfileIconTx, myMentalHealthTx, myMentalHealthIconTx,
            criticalMessagesIconTx, criticalMessagesTx;
    FrameLayout claimsBtn, coverageBtn, trusteedBtn, myInvestmentsBtn, ancillaryBenefitBtn, myMessageCentreBtn, myProfileBtn, myMentalHealthBtn;
    LinearLayout messagesBtn, criticalMessagesLayout;

    private View rootView;

    /**
     * messagesCountTx is bound only in onCreateView, so a call before that does nothing.
     */
    public void updateMessagesCount(int messagesCount) {
        if (messagesCountTx != null) {
            messagesCountTx.setText(Integer.toString(messagesCount));
        }
    }

    @Override
    public void onResume() {
        // Marks drawer entry 1 as selected before the fragment resumes.
        MainActivity.setDrawerSelectionForCurrentActivity(1);

        super.onResume();
        setLocalization();

        // The shared title is hidden because this screen shows its own section name.
        MainActivity.titleView.setVisibility(View.INVISIBLE);
        // Focus is requested again on each resume so the key listener keeps receiving the back
        // key.
        addBackButtonSupport(rootView);
    }

    /**
     * Needs the views bound in onCreateView; it runs from onResume, which comes after it.
     */
    private void setLocalization() {
        sectionNameTx.setText(Loc.get("home"));
        legalAgreementTx.setText(Loc.get("legalAgreements"));
        myClaimsTx.setText(Loc.get("claims"));
        benefitsTx.setText(Loc.get("benefitCoverage"));
        trusteedTx.setText(Loc.get("trusteedDashboard"));
        privacyPolicyTx.setText(Loc.get("privacyPolicy"));
        contactUsTx.setText(Loc.get("contactUs"));
        myInvestmentsTx.setText(Loc.get("myInvestments"));
        // The ancillary tile text is replaced only when both user info and ancillary info are
        // loaded; otherwise the layout's text stays.
        if (PersistenceHelper.userInfo != null) {
            if (PersistenceHelper.ancillaryBenefitInfo != null) {
                ancillaryBenefitTx.setText(PersistenceHelper.ancillaryBenefitInfo.getTileText());
            }
        }
        myMessageCentreTx.setText(Loc.get("myMessageCentre"));
        myProfileTx.setText(Loc.get("myProfile"));
        myMentalHealthTx.setText(Loc.get("myMentalHealth"));

        // With no legal data both texts are cleared. Otherwise the welcome text shows only when
        // non-empty, and the disclaimer is set only when non-null, so a null disclaimer leaves the
        // earlier text in place.
        if (PersistenceHelper.legal == null) {
            welcomeTextTx.setText("");
            welcomeTextTx.setVisibility(View.GONE);
            disclaimerTx.setText("");
        } else {
            String welcome = PersistenceHelper.legal.getWelcome();
            if (welcome != null && !welcome.isEmpty()) {
                welcomeTextTx.setText(Html.fromHtml(welcome));
                welcomeTextTx.setVisibility(View.VISIBLE);
            }
            else {
                welcomeTextTx.setVisibility(View.GONE);
            }

            String disclaimer = PersistenceHelper.legal.getDisclaimer();
            if( disclaimer != null){
                disclaimerTx.setText(Html.fromHtml(disclaimer));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        claimsBtn = rootView.findViewById(R.id.claimsBtn);
        coverageBtn = rootView.findViewById(R.id.coverageBtn);
        trusteedBtn = rootView.findViewById(R.id.trusteedBtn);
        myInvestmentsBtn = rootView.findViewById(R.id.myInvestmentsBtn);
        welcomeTextTx = rootView.findViewById(R.id.welcomeTextTx);
        disclaimerTx = rootView.findViewById(R.id.disclaimerTx);
        myClaimsTx = rootView.findViewById(R.id.myClaimsTx);
        benefitsTx = rootView.findViewById(R.id.benefitsTx);
        privacyPolicyTx = rootView.findViewById(R.id.privacyPolicyTx);
        textLinkTx = rootView.findViewById(R.id.textLinkTx);
        umbrellaTx = rootView.findViewById(R.id.umbrellaTx);
        fileTx = rootView.findViewById(R.id.fileTx);
        trusteedTx = rootView.findViewById(R.id.trusteedTx);
        trusteedIconTx = rootView.findViewById(R.id.trusteedIconTx);
        myInvestmentsTx = rootView.findViewById(R.id.myInvestmentsTx);
        myInvestmentsIconTx = rootView.findViewById(R.id.myInvestmentsIconTx);
        ancillaryBenefitBtn = rootView.findViewById(R.id.ancillaryBenefitBtn);
        ancillaryBenefitTx = rootView.findViewById(R.id.ancillaryBenefitTx);
        ancillaryBenefitIconTx = rootView.findViewById(R.id.ancillaryBenefitIconTx);
        myMessageCentreBtn = rootView.findViewById(R.id.myMessageCentreBtn);
        myMessageCentreTx = rootView.findViewById(R.id.myMessageCentreTx);
        myMessageCentreIconTx = rootView.findViewById(R.id.myMessageCentreIconTx);

        myMessageCentreBtn.setOnClickListener(view -> {
            changeFragmentTo(new MessagesFragment(), Constants.MESSAGES_FRAGMENT_NAME);
        });

        myProfileBtn = rootView.findViewById(R.id.myProfileBtn);
        myProfileTx = rootView.findViewById(R.id.myProfileTx);
        myProfileIconTx = rootView.findViewById(R.id.myProfileIconTx);

        myProfileBtn.setOnClickListener(view -> {
            changeFragmentTo(new MyProfileFragment());
        });

        myMentalHealthBtn = rootView.findViewById(R.id.myMentalHealthBtn);
        myMentalHealthTx = rootView.findViewById(R.id.myMentalHealthTx);
        myMentalHealthIconTx = rootView.findViewById(R.id.myMentalHealthIconTx);

        myMentalHealthBtn.setOnClickListener(view -> {
            changeFragmentTo(new MyMentalHealthFragment());
        });

        backgroundImage = rootView.findViewById(R.id.backgroundImage);
        legalAgreementTx = rootView.findViewById(R.id.legalAgreementTx);
        sectionNameTx = rootView.findViewById(R.id.sectionNameTx);

        // Each rule hides a tile only once its source data is loaded; with menu or userInfo still
        // null those tiles stay as the layout declares them.
        if (PersistenceHelper.menu != null && PersistenceHelper.menu.viewStatusForClaimsHistory() == View.GONE) {
            claimsBtn.setVisibility(View.GONE);
        }
        if (PersistenceHelper.menu != null && PersistenceHelper.menu.viewStatusForBenefits() == View.GONE) {
            coverageBtn.setVisibility(View.GONE);
        }
        if (PersistenceHelper.userInfo != null && !PersistenceHelper.userInfo.isTrusteed()) {
            trusteedBtn.setVisibility(View.GONE);
        }
        // With user info loaded, the investments tile is hidden when there is no savings info or
        // that info says not to show the button.
        if (PersistenceHelper.userInfo != null && (PersistenceHelper.workplaceSavingsInfo == null ||
                !PersistenceHelper.workplaceSavingsInfo.showMyInvestmentBtn())) {
            myInvestmentsBtn.setVisibility(View.GONE);
        }
        if (PersistenceHelper.userInfo != null && (PersistenceHelper.ancillaryBenefitInfo == null ||
                !PersistenceHelper.ancillaryBenefitInfo.getShowAncillaryBenefit())) {
            ancillaryBenefitBtn.setVisibility(View.GONE);
        }
        if (PersistenceHelper.menu != null && !PersistenceHelper.menu.getShowEap()) {
            myMentalHealthBtn.setVisibility(View.GONE);
        }

        // These views send taps to onClick, which picks the target fragment by view id in
        // changeFragment.
        fileTx.setOnClickListener(this);
        umbrellaTx.setOnClickListener(this);
        trusteedIconTx.setOnClickListener(this);
        myInvestmentsIconTx.setOnClickListener(this);
        legalAgreementTx.setOnClickListener(this);
        FontManager.setAwesomeIcons(textLinkTx, App.getContext(), "fonts/fontawesome.ttf");
        textLinkTx.setText(App.getContext().getString(R.string.fa_external_link));
        // The external-link icon and the privacy policy label both open the privacy policy URL.
        addViewAction(textLinkTx);
        addViewAction(privacyPolicyTx);

        FontManager.setAwesomeIcons(umbrellaTx, getContext(), "fonts/portal_icons.ttf");
        FontManager.setAwesomeIcons(fileTx, getContext(), "fonts/portal_icons.ttf");
        FontManager.setAwesomeIcons(trusteedIconTx, getContext(), "fonts/portal_icons.ttf");
        FontManager.setAwesomeIcons(myInvestmentsIconTx, getContext(), "fonts/portal_icons.ttf");
        FontManager.setAwesomeIcons(ancillaryBenefitIconTx, getContext(), "fonts/portal_icons.ttf");
        FontManager.setAwesomeIcons(myMessageCentreIconTx, getContext(), "fonts/fontawesome.ttf");
        FontManager.setAwesomeIcons(myProfileIconTx, getContext(), "fonts/portal_icons.ttf");
        FontManager.setAwesomeIcons(myMentalHealthIconTx, getContext(), "fonts/fontawesome.ttf");

        Utils.setRandomImage(backgroundImage);
        addBackButtonSupport(rootView);

        // If the profile is not cached it is fetched first; a failure is only printed and
        // navigation still goes ahead to the savings web view.
        myInvestmentsIconTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PersistenceHelper.profile == null) {
                    try {
                        new ContentManager().getProfile(PersistenceHelper.userInfo.getEeClId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                changeFragmentTo(app.support.WebFragment.instanceForUrl(PersistenceHelper.workplaceSavingsInfo.getWebViewUrl()));
            }
        });
        // Opens the ancillary benefit tile URL in a web fragment; the tile is visible only when
        // that info exists.
        ancillaryBenefitIconTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragmentTo(app.support.WebFragment.instanceForUrl(PersistenceHelper.ancillaryBenefitInfo.getTileUrl()));
            }
        });

        //Messages button block
        messagesBtn = rootView.findViewById(R.id.messagesBtn);
        messagesIconTx = rootView.findViewById(R.id.messagesIconTx);
        messagesCountTx = rootView.findViewById(R.id.messagesCountTx);

        FontManager.setAwesomeIcons(messagesIconTx, getContext(), "fonts/fontawesome.ttf");
        // Falls back to 0 unread when messages info is not loaded.
        int messagesCount = 0;
        if (PersistenceHelper.messagesInfo != null)
            messagesCount = PersistenceHelper.messagesInfo.getUnreadMessageCount();
        updateMessagesCount(messagesCount);
        messagesBtn.setOnClickListener(view -> {
            changeFragmentTo(new MessagesFragment(), Constants.MESSAGES_FRAGMENT_NAME);
        });

        criticalMessagesLayout = rootView.findViewById(R.id.criticalMessagesLayout);
        criticalMessagesIconTx = rootView.findViewById(R.id.criticalMessagesIconTx);
        criticalMessagesTx = rootView.findViewById(R.id.criticalMessagesTx);

        // The critical banner, the messages button and the message centre tile all open
        // MessagesFragment under the same back stack name.
        criticalMessagesLayout.setOnClickListener(view -> {
            changeFragmentTo(new MessagesFragment(), Constants.MESSAGES_FRAGMENT_NAME);
        });

        // The banner is shown only when the loaded messages info is flagged critical; otherwise it
        // is removed from the layout.
        if(PersistenceHelper.messagesInfo != null && PersistenceHelper.messagesInfo.isCritical()) {
            FontManager.setAwesomeIcons(criticalMessagesIconTx, App.getContext(),"fonts/fontawesome.ttf");
            criticalMessagesLayout.setVisibility(View.VISIBLE);
            criticalMessagesTx.setText(Loc.get("messagesCriticalInfo"));
        } else {
            criticalMessagesLayout.setVisibility(View.GONE);
        }

        contactUsTx = rootView.findViewById(R.id.contactUsTx);
        contactUsTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragmentTo(new ContactUsFragment());
            }
        });
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The URL is fetched on each tap, not when the view is created. Any exception leaves it null,
     * and a null or empty URL shows an offline sorry/server error alert instead of opening a
     * browser.
     */
    public void addViewAction(View view){
        view.setOnClickListener((v -> {
            String privacyPolicyUrl = null;
            try {
                privacyPolicyUrl = ContentManager.getInstance().getPrivacyPolicy().getPrivacyPolicyURL();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (privacyPolicyUrl != null && !privacyPolicyUrl.equals("")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl));
                startActivity(intent);
            } else {
                AlertUtil.show(Loc.getTextOffline("sorry"), Loc.getTextOffline("serverError"), getContext());
            }
        }));
    }

    /**
     * Compares the id with each registered view; fileTx, umbrellaTx, trusteedIconTx and
     * legalAgreementTx each match one branch, giving claims, benefits, trusteed or legal
     * agreements.
     */
    public void changeFragment(int id) {
        Fragment ff = null;
        if (id == fileTx.getId()) {
            ff = new ClaimsFragment();
        }
        if (id == umbrellaTx.getId()) {
            ff = new BenefitsFragment();
        }
        if (id == trusteedIconTx.getId()) {
            ff = new TrusteedFragment();
        }
        if (id == legalAgreementTx.getId()) {
            ff = new LegalAgreementFragment();
        }
        changeFragmentTo(ff);

    }

    /*
     * method for fragment transaction
     */
    private void changeFragmentTo(Fragment ff) {
        // Fragments opened without a name are put on the back stack as "Home".
        changeFragmentTo(ff,"Home");
    }

    /**
     * Replaces the content of the container holding this fragment and records the change on the
     * back stack, so back returns to home.
     */
    private void changeFragmentTo(Fragment ff, String addToBackStack) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        transaction.replace(this.getId(), ff);
        transaction.addToBackStack(addToBackStack);
        transaction.commit();
    }

    /**
     * The view must be focusable in touch mode and hold focus to get key events. Only the back
     * key's release finishes the activity; every other event returns false and is passed on.
     */
    private void addBackButtonSupport(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    getActivity().finish();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Shared handler for the views registered with this fragment as their listener.
        changeFragment(v.getId());
    }
}
