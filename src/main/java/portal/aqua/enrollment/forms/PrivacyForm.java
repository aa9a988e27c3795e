/*
 * Asks the member to accept a privacy disclaimer before going on. Next follows the consent
 * checkbox, and syncNext records the consent before returning the next form from
 * EnrollmentManager.
 */
package portal.aqua.enrollment.forms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalvoza.R;

import java.io.IOException;

import portal.aqua.enrollment.EnrollmentManager;
import portal.aqua.utils.CustomLinkMovementMethod;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class PrivacyForm extends Form {
    View view = null;

    TextView message = null;
    CheckBox checkbox = null;

    public PrivacyForm() {
        LayoutInflater inflater = getInflater();
        view = inflater.inflate(aqua.portal.grouphealth.ca.R.layout.form_checkbox, null);
        message = view.findViewById(R.id.message);
        checkbox = view.findViewById(R.id.checkbox);

        // Next is enabled exactly while the box is checked, so unchecking it again turns Next off.
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pCallback != null)
                    pCallback.setNextEnabled(((CheckBox) v).isChecked());
            }
        });
    }

    @Override public void displayData(Context context) {
        // The disclaimer is rendered as HTML with a link movement method so its links can be
        // tapped; both texts come from the offline dictionary.
        Utils.setHtmlTextForTextView(Loc.getTextOffline("enrolmentPrivacyDisclaimer"), message);
        message.setMovementMethod(CustomLinkMovementMethod.getInstance());

        checkbox.setText(Loc.getTextOffline("enrolmentPrivacyConsent"));
    }

    @Override public String getTitle() {
        return "";
    }

    @Override public View getView() { return view; }

    @Override
    public void syncLoadData() throws IOException {
        // Each load clears the consent and disables Next, so the member must tick the box again
        // every time the form is loaded, even after going back.
        checkbox.setChecked(false);
        if (pCallback != null)
            pCallback.setNextEnabled(false);
    }

    @Override public Form previous() {
        return EnrollmentManager.getInstance().prevFormForPrivacy();
    }
    @Override public Form syncNext() throws IOException {
        EnrollmentManager.getInstance().updatePrivacyConsent();
        return EnrollmentManager.getInstance().nextFormForPrivacy();
    }
}
