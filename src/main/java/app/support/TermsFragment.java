package app.support;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Calendar;

import org.joda.time.DateTime;

import app.session.SessionLock;
import app.state.AppSession;
import app.strings.Strings;
import app.util2.AppUtils;

import portal.aqua.portal.R;

public class TermsFragment extends Fragment {

    public Button termsButton;
    public Button consentButton;
    public Button claimSubmissionButton;
    public TextView copyrightText;
    public TextView legalText;

    /**
     * Holds the builder of the most recent dialog; each showAcceptanceDialog call replaces it.
     */
    public AlertDialog.Builder dialogBuilder;

    public TermsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms, container, false);

        copyrightText = view.findViewById(R.id.copyrightText);
        legalText = view.findViewById(R.id.legalText);

        termsButton = view.findViewById(R.id.terms_button);
        claimSubmissionButton = view.findViewById(R.id.claim_submission_button);
        consentButton = view.findViewById(R.id.consent_button);

        termsButton.setOnClickListener(new app.support.TermsClickListener(this, 0));
        claimSubmissionButton.setOnClickListener(new app.support.TermsClickListener(this, 1));
        consentButton.setOnClickListener(new app.support.TermsClickListener(this, 2));

        ImageView logoImage = view.findViewById(R.id.logoImage);

        AppUtils.setRandomBackground(logoImage);

        return view;
    }

    public void onResume() {
        super.onResume();

        DateTime timestamp = SessionLock.timestamp;

        String copyright = Strings.text("copyright");
        copyright = copyright.replace("[placeholder1]", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        copyright = copyright.replace("[placeholder2]", "Acme Benefits Co.");
        copyrightText.setText(copyright);

        termsButton.setText(Strings.label("termsAndConditions"));
        claimSubmissionButton.setText(Strings.label("claimSubmissionTerms"));
        consentButton.setText(Strings.label("claimConsentAuthorization"));
        legalText.setText(Strings.label("legalAgreements"));
    }

    /**
     * Kind 0 shows the acceptance text under the terms and conditions title, 1 the terms under
     * claim submission, and 2 the authorization under consent. Any other kind leaves the title and
     * message empty. AppSession.legal must be loaded and the fragment attached, since its context
     * is used.
     */
    public static void showAcceptanceDialog(TermsFragment fragment, int kind) {
        String title = "";
        String message = "";

        if (kind == 0) {
            title = Strings.label("termsAndConditions");
            message = AppSession.legal.getAcceptance();
        }
        if (kind == 1) {
            title = Strings.label("claimSubmissionTerms");
            message = AppSession.legal.getTerms();
        }
        if (kind == 2) {
            title = Strings.label("claimConsentAuthorization");
            message = AppSession.legal.getAuthorization();
        }

        fragment.dialogBuilder = new AlertDialog.Builder(fragment.getContext());
        fragment.dialogBuilder.setTitle(title);
        // Compact HTML mode separates block elements with single line breaks.
        fragment.dialogBuilder.setMessage(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT));
        // A single button, labelled back, is added.
        fragment.dialogBuilder.setPositiveButton(Strings.label("back"), new hsa.ui.DismissListener(3));

        fragment.dialogBuilder.show();
    }
}
