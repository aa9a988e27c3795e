/*
 * Shows a modal alert with a fixed message and a single OK button whenever a view it listens to is
 * clicked. initToolTipFor builds one helper and attaches it to an info-icon label and to an
 * optional text label, so tapping either opens the same alert.
 */
package portal.aqua.claims;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import aqua.portal.grouphealth.ca.R;

import portal.aqua.portal.App;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.dictionary.Loc;

public class ToolTipHelper implements View.OnClickListener {


    private String message;
    private Context context;

    public ToolTipHelper(String message){
        this.message = message;
    }

    public ToolTipHelper(String message, Context context){
        this.message = message;
        this.context = context;
    }
    @Override
    public void onClick(View view) {

        // A helper built without a context falls back to SubmissionFragment.sActivity on its first
        // click and keeps it in the field for later clicks; if that is null too, the click does
        // nothing.
        if(context== null){
            if(SubmissionFragment.sActivity == null)
                return;

            context = SubmissionFragment.sActivity;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        // The alert cannot be closed by back or an outside tap, so the OK button, whose listener
        // is empty, is the only way to dismiss it.
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.setPositiveButton(Loc.get("ok"),(dialogInterface, i) -> { });
        dialog.show();
    }

    static public ToolTipHelper initToolTipFor(String message, TextView tooltipMark, TextView tooltipText, Activity activity){
        ToolTipHelper toolTipHelper = new ToolTipHelper(message, activity);
        // Either label may be null, and each is wired only when present.
        if(tooltipMark != null) {
            FontManager.setAwesomeIcons(tooltipMark, App.getContext(), "fonts/fontawesome.ttf");
            tooltipMark.setText(App.getContext().getString(R.string.fa_info_circle));
            tooltipMark.setOnClickListener(toolTipHelper);
        }

        if(tooltipText != null){
            tooltipText.setOnClickListener(toolTipHelper);
        }

        return toolTipHelper;
    }
}
