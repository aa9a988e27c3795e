package portal.aqua.portal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import aqua.portal.grouphealth.ca.R;

import java.util.Calendar;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.login.SessionService;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class LegalAgreementFragment extends Fragment {

    private ImageView backgroundImage;
    TextView copyrightsTx, legalAgreementsTx;
    Button termsAndConditionsBtn, claimSubmissionTermsBtn, claimSubmissionAuthorizationBtn;
    /**
     * Each tap replaces both fields with a fresh builder and dialog; only the last dialog shown is
     * kept.
     */
    AlertDialog.Builder builder;
    AlertDialog dialog;

    @Override
    public void onResume() {
        super.onResume();
        // While the logout flag is set the labels are left as in the layout.
        if (!SessionService.LOGOUT) {
            setLocalization();
        }
    }

    private void setLocalization() {
        // [placeholder1] becomes the four-digit current year from Calendar, and [placeholder2] the
        // fixed holder name; the template comes from offline text.
        copyrightsTx.setText(Loc.getTextOffline("copyright").replace("[placeholder1]", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)))
                .replace("[placeholder2]", "Example Holdings Ltd"));
        termsAndConditionsBtn.setText(Loc.get("termsAndConditions"));
        claimSubmissionTermsBtn.setText(Loc.get("claimSubmissionTerms"));
        claimSubmissionAuthorizationBtn.setText(Loc.get("claimConsentAuthorization"));
        legalAgreementsTx.setText(Loc.get("legalAgreements"));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_legal_agreements, container, false);
        copyrightsTx = rootView.findViewById(R.id.copyrightsTx);
        legalAgreementsTx = rootView.findViewById(R.id.legalAgreementsTx);

        termsAndConditionsBtn = rootView.findViewById(R.id.termsAndConditionsBtn);
        claimSubmissionTermsBtn = rootView.findViewById(R.id.claimSubmissionTermsBtn);
        claimSubmissionAuthorizationBtn = rootView.findViewById(R.id.claimSubmissionAuthorizationBtn);

        termsAndConditionsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMessage(0);
            }
        });
        claimSubmissionTermsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMessage(1);
            }
        });
        claimSubmissionAuthorizationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMessage(2);
            }
        });

        backgroundImage = rootView.findViewById(R.id.backgroundImage);
        Utils.setRandomImage(backgroundImage);

        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    // type: 0 = terms and conditions, 1 = claim submission terms, 2 = claim consent authorization
    private void setMessage(int type) {
        // A type outside 0 to 2 leaves an empty title and body. For valid types
        // PersistenceHelper.legal must be non-null, since its getters are called directly.
        String title = "";
        String hyml = "";
        if (type == 0) {
            title = Loc.get("termsAndConditions");
            hyml = PersistenceHelper.legal.getAcceptance();
        }
        if (type == 1) {
            title = Loc.get("claimSubmissionTerms");
            hyml = PersistenceHelper.legal.getTerms();
        }
        if (type == 2) {
            title = Loc.get("claimConsentAuthorization");
            hyml = PersistenceHelper.legal.getAuthorization();
        }

        builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        // Compact mode separates block elements with single line breaks; this overload needs API
        // level 24 or later.
        builder.setMessage(Html.fromHtml(hyml, Html.FROM_HTML_MODE_COMPACT));
        builder.setPositiveButton(Loc.get("back"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Builds and displays the dialog in one step; its only button dismisses it.
        dialog = builder.show();
    }

}
