/*
 * Shows the final enrolment screen. The constructor inflates the generic form layout, fills the
 * message with the completion text and shows a single OK button; a click on that button asks the
 * callback to leave the form flow. Previous, Next and Cancel are all hidden, so that button is the
 * only way out.
 */
package portal.aqua.enrollment.forms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvoza.R;

import portal.aqua.portal.App;
import portal.aqua.utils.dictionary.Loc;

public class FinishedForm extends Form {
    View view = null;

    TextView message = null;
    Button button = null;

    public FinishedForm() {
        LayoutInflater inflater = (LayoutInflater)App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view = inflater.inflate(aqua.portal.grouphealth.ca.R.layout.form_generic, null);
        message = view.findViewById(R.id.message);
        button = view.findViewById(aqua.portal.grouphealth.ca.R.id.button);

        message.setText(Loc.get("enrolmentCompleteBlurb"));
        button.setVisibility(View.VISIBLE);
        button.setText(Loc.get("ok"));

        // The callback is set after construction, so it is read at click time; a click before
        // setCallback does nothing.
        button.setOnClickListener(v -> {
            if (pCallback != null)
                pCallback.formGoToExit();
        });
    }

    @Override public String getTitle() {
        return Loc.get("enrolmentComplete");
    }

    @Override public View getView() { return view; }

    @Override public boolean showPrevious() {
        return false;
    }

    @Override public boolean showNext() {
        return false;
    }

    @Override public boolean showCancel() { return false; }
}
