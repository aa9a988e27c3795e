/*
 * Final step of an interactive message: on load it records the user's outcome with the manager,
 * either not interested or confirmed, and fetches the matching completion content, which
 * displayData then shows with an OK button. The boolean constructor picks the outcome; the
 * no-argument one leaves it false, which records confirmation. setUpForm runs from both
 * constructors so the views exist before loading. Next, previous and cancel are all hidden, which
 * leaves OK as the only way out; it reports to the callback.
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
import portal.aqua.messages.interactive.entities.InteractiveComplete;
import portal.aqua.messages.interactive.entities.InteractiveMessageStatus;
import portal.aqua.messages.interactive.entities.InteractiveScreenDetails;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class InteractiveCompleteForm extends Form {

    View view;
    TextView description;
    LinearLayout linearLayout; // Note that this may not actually be necessary - but we will try setting it for now
    Button button;

    /**
     * Display types requested from the manager for the completion content, each paired with the
     * status posted in syncLoadData.
     */
    private final String DISPLAY_TYPE_ACCEPTED = "ACCEPTED";
    private final String DISPLAY_TYPE_DECLINED = "DECLINED";

    private InteractiveScreenDetails mScreenDetails = null;
    private InteractiveComplete mComplete = null; //  ACCEPTED   or DECLINED, as you can see below
    private boolean mNotInterested = false;

    public InteractiveCompleteForm(){
        super();
        view = null;
        setUpForm();
    }

    public InteractiveCompleteForm(boolean notInterested){
        super();
        view = null;
        mNotInterested = notInterested;
        setUpForm();
    }

    @Override
    public String getTitle() {
        if (mScreenDetails != null) {
            return mScreenDetails.getTitle();
        }
        return ("");
    }

    private void setUpForm(){
        view = getInflater().inflate(R.layout.form_linear, null);
        description = view.findViewById(R.id.description);
        description.setVisibility(View.VISIBLE);

        linearLayout = view.findViewById(R.id.linearLayout);

        button = view.findViewById(R.id.button);
        button.setVisibility(View.VISIBLE);
        button.setText(Loc.get("ok"));
        button.setOnClickListener(v -> {
            if (pCallback != null) {
                pCallback.okClicked();
            }
        });
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void syncLoadData() throws IOException {

        InteractiveManager mgr = InteractiveManager.getInstance();

        // In both branches the status is put before the completion content is fetched.
        if (mNotInterested) {
            mgr.putStatus(new InteractiveMessageStatus("NOT-INTERESTED"));
            mComplete = mgr.getComplete(DISPLAY_TYPE_DECLINED);
        } else {
            mgr.putStatus(new InteractiveMessageStatus("CONFIRMED"));
            mComplete = mgr.getComplete(DISPLAY_TYPE_ACCEPTED);
        }

        mScreenDetails = mgr.getScreenDetails();

    }

    @Override
    public void displayData(Context context) {

        if(mComplete != null) {

            // 1. set button text for primary button
            if(mComplete.getOkLabel() != null && !mComplete.getOkLabel().isEmpty()){
                button.setText(mComplete.getOkLabel());
            }

            // 2. get the description text
            String descriptionText = mComplete.getDescription();

            // 3. show description
            if (descriptionText != null && !descriptionText.isEmpty()) {
                Utils.setHtmlTextForTextView(descriptionText, description);
            } else {
                description.setText(Loc.get("processComplete"));
            }

        } else { // no complete item loaded
            description.setText(Loc.get("processComplete"));
        }

    }

    @Override
    public boolean showCancel() {
        return false;
    }

    @Override
    public boolean showNext() {
        return false;
    }

    @Override
    public boolean showPrevious() {
        return false;
    }
}
