/*
 * Two-mode consent page. Mode 0 is the privacy consent step of enrollment, and any other mode is
 * the pension application disclaimer. loadData runs first: it unchecks the agree box, disables
 * Next and, in pension mode, fetches client info once into ClaimSession. onAttach then fills the
 * disclaimer and checkbox text. In mode 0, submit posts the consent and moves to PersonalInfoPage.
 * In other modes it submits ClaimSession's pension application and returns a completion page built
 * in place.
 */
package app.enrollment.ui;

import portal.aqua.portal.R;
import app.pages.BasePage;

import app.scheduling.ClaimSession;

import app.state.AppSession;

import app.strings.Strings;

import app.util2.AppUtils;

import app.util2.LinkMovementHelper;

import app.attachment.MultiClickHandler;

import app.pension.screens.ProofsPage;

import listeners.ClickActionListener;

import enrollment.DataRepository;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.IOException;

import portal.aqua.portal.App;
import portal.aqua.rest.ContentManager;

import retrofit2.HttpException;
import retrofit2.Response;

public final class PensionDisclaimerPage extends BasePage {
    /**
     * 0 selects the privacy-consent behaviour and any other value selects pension behaviour.
     * getButtonText is the only method that singles out mode 1.
     */
    public final int mode;
    public View rootView = null;
    public TextView disclaimerView;
    public CheckBox agreeCheckBox;

    public PensionDisclaimerPage(int mode) {
        super(2);
        this.mode = mode;
        // The layout is inflated and the view fields are set for every mode.
        rootView = null;
        rootView = getInflater().inflate(R.layout.page_pensionfaq, null);
        disclaimerView = rootView.findViewById(R.id.faq);
        agreeCheckBox = rootView.findViewById(R.id.agree_box);
        // Clicks on the agree box go to a MultiClickHandler with code 1 and this page. Next stays
        // disabled after loadData until something re-enables it.
        agreeCheckBox.setOnClickListener(new MultiClickHandler(1, this));
    }

    @Override
    public final void onAttach(Context context) {
        switch (mode) {
            case 0: {
                String disclaimer = Strings.getHtml("enrolmentPrivacyDisclaimer");
                AppUtils.setHtmlText(disclaimerView, disclaimer);
                // The movement helper is created on first use and the same static instance is
                // reused by every later attach.
                if (LinkMovementHelper.instance == null) {
                    LinkMovementHelper.instance = new LinkMovementHelper();
                }
                disclaimerView.setMovementMethod(LinkMovementHelper.instance);

                agreeCheckBox.setText(Strings.getHtml("enrolmentPrivacyConsent"));
                break;
            }

            default: {
                ClaimSession.current();
                // penAppClientInfo is filled by loadData in pension mode. While it is null, the
                // disclaimer view keeps whatever text it already has.
                if (ClaimSession.penAppClientInfo != null) {
                    ClaimSession.current();
                    disclaimerView.setText(ClaimSession.penAppClientInfo.getPensionAppDisclaimer());
                }

                agreeCheckBox.setText(Strings.get("agree"));
                break;
            }
        }
    }

    @Override
    public String getButtonText() {
        // Mode 1 shows "submit" on the button. Mode 0 and all other modes use the base page's
        // text.
        switch (mode) {
            case 1: {
                return Strings.get("submit");
            }
        }
        return super.getButtonText();
    }

    @Override
    public final String getTitle() {
        switch (mode) {
            case 0: {
                // Mode 0 has an empty title. Every other mode uses the localized pension
                // disclaimer title.
                return "";
            }
            default: {
                return Strings.get("pensionDisclaimer");
            }
        }
    }

    @Override
    public final View getView() {
        switch (mode) {
            default:
            case 0:
            case 1: {
                return rootView;
            }
        }
    }

    @Override
    public final BasePage getNextPage() {
        switch (mode) {
            case 0: {
                DataRepository.getInstance();
                // From the privacy step, the next page is the mode 0 question page.
                return new EnrollmentQuestionPage(0);
            }
            default: {
                ClaimSession.current();
                ClaimSession.current();
                // ProofsPage is chosen only when both requirement and proofRequirement list
                // required proofs. For example, if requirement lists proofs but proofRequirement
                // lists none, the flow falls through to nextDefaultPage.
                if (!ClaimSession.requirement.getRequiredProofs().isEmpty()) {
                    ClaimSession.current();
                    if (!ClaimSession.proofRequirement.getRequiredProofs().isEmpty()) {
                        return new ProofsPage();
                    }
                }

                return ClaimSession.nextDefaultPage();
            }
        }
    }

    @Override
    public final void loadData() throws IOException {
        switch (mode) {
            case 0: {
                // Unchecking and disabling Next on every load makes the user tick the box again
                // each time the page loads.
                agreeCheckBox.setChecked(false);
                if (listener != null) {
                    ((EnrollmentListener) listener).setNextEnabled(false);
                }
                break;
            }
            default: {
                ClaimSession.current();
                // Client info is fetched only when ClaimSession does not hold it yet, so repeated
                // loads reuse the stored copy.
                if (ClaimSession.penAppClientInfo == null) {
                    ClaimSession.current();
                    ClaimSession.penAppClientInfo = ContentManager.getInstance().getPenAppClientInfo(AppSession.userInfo.getEeClId());
                }

                agreeCheckBox.setChecked(false);
                if (listener != null) {
                    ((EnrollmentListener) listener).setNextEnabled(false);
                }
            }
        }
    }

    @Override
    public final BasePage submit() throws IOException {
        switch (mode) {
            case 0: {
                Response<Void> response = DataRepository.getInstance().apiService.updatePrivacyConsent(AppSession.userInfo.getEeClId()).execute();
                // A status of 400 or higher becomes an HttpException for the caller to handle, so
                // PersonalInfoPage is returned only after the consent call succeeds.
                if (response.code() >= 400) {
                    throw new HttpException(response);
                }
                DataRepository.getInstance();
                return new PersonalInfoPage();
            }
            default: {
                ContentManager instance = ContentManager.getInstance();
                String eeClId = AppSession.userInfo.getEeClId();
                ClaimSession.current();
                // The pension application held in ClaimSession is sent before the completion page
                // is built. An IOException here propagates, and no page is returned.
                instance.submitPensionApplicaton(eeClId, ClaimSession.pensionApplication);
                ClaimSession.current();
                // The completion page is a mode 3 EnrollmentQuestionPage whose rootView is
                // replaced with the completion layout. It shows the client's completion text when
                // available and an OK button wired to ClickActionListener code 16.
                EnrollmentQuestionPage finalPage = new EnrollmentQuestionPage(3);
                finalPage.rootView = null;
                LayoutInflater inflater = (LayoutInflater)App.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                finalPage.rootView = inflater.inflate(R.layout.page_disclaimer2, null);
                TextView disclaimerTextView = (TextView)finalPage.rootView.findViewById(R.id.faq);
                Button buttonContinue = (Button)finalPage.rootView.findViewById(R.id.button_continue);
                ClaimSession.current();
                if (ClaimSession.penAppClientInfo != null) {
                    ClaimSession.current();
                    disclaimerTextView.setText(ClaimSession.penAppClientInfo.getPensionAppComplete());
                }

                buttonContinue.setVisibility(View.VISIBLE);
                buttonContinue.setText(Strings.get("ok"));
                buttonContinue.setOnClickListener(new ClickActionListener(16, finalPage));
                return finalPage;
            }
        }
    }
}
