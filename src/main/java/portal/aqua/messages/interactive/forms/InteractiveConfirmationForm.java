/*
 * Confirmation step of an interactive message. Loading marks the message as pending confirmation
 * with the manager and fetches the screen details and confirmation content. displayData then shows
 * the confirmation description as HTML with a remind-me-later button. The manager chooses both the
 * previous and the next form for this step, and the button only reports remind-me-later to the
 * callback.
 */
package portal.aqua.messages.interactive.forms;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import aqua.portal.grouphealth.ca.R;

import java.io.IOException;

import portal.aqua.enrollment.forms.Form;
import portal.aqua.messages.interactive.InteractiveManager;
import portal.aqua.messages.interactive.entities.InteractiveConfirmation;
import portal.aqua.messages.interactive.entities.InteractiveMessageStatus;
import portal.aqua.messages.interactive.entities.InteractiveScreenDetails;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class InteractiveConfirmationForm extends Form {

    View view = null;
    TextView description;
    LinearLayout linearLayout; // Note that this may not actually be necessary - but we will try setting it for now
    Button button;

    private InteractiveScreenDetails mScreenDetails = null;
    private InteractiveConfirmation mConfirmation = null;

    public InteractiveConfirmationForm(){
        super();
        view = null;
        // define and initialize all fields in constructor. Then add data to them later.
        view = getInflater().inflate(R.layout.form_linear, null);
        description = view.findViewById(R.id.description);
        linearLayout = view.findViewById(R.id.linearLayout);
        button = view.findViewById(R.id.button);
        button.setVisibility(View.VISIBLE);
        // Localized default label; displayData replaces it with the label from the screen details
        // once they are loaded.
        button.setText(Loc.get("remindMeLater"));;
        button.setOnClickListener(v -> {
            if (pCallback != null) {
                pCallback.remindMeLaterClicked();
            }
        });

    }

    @Override
    public String getTitle() {
        if (mScreenDetails != null) {
            return mScreenDetails.getTitle();
        }
        return ("");
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void syncLoadData() throws IOException {

        InteractiveManager mgr = InteractiveManager.getInstance();
        // Each call to syncLoadData posts the pending-confirmation status again before fetching
        // content.
        mgr.putStatus(new InteractiveMessageStatus("PENDING-CONFIRMATION"));
        mScreenDetails = mgr.getScreenDetails();
        mConfirmation = mgr.getConfirmation();

    }

    @Override
    public void displayData(Context context) {

        // Button label from screen details
        if (mScreenDetails != null) {
            button.setText(mScreenDetails.getRemindMeLaterLabel());
        }

        // Confirmation description
        if (mConfirmation != null) {
            String descriptionText = mConfirmation.getDescription();
            if (descriptionText != null && !descriptionText.isEmpty()) {
                Utils.setHtmlTextForTextView(descriptionText, description);
                description.setVisibility(View.VISIBLE);
            } else {
                description.setVisibility(View.GONE);
            }
        } else {
            description.setVisibility(View.GONE);
        }

    }

    @Override
    public Form previous() {
        return InteractiveManager.getInstance().prevFormForConfirmation();
    }
    @Override
    public Form syncNext() throws IOException {
        return InteractiveManager.getInstance().nextFormForConfirmation();
    }

    @Override
    public boolean showCancel() {
        return false;
    }

}
