package app.pension.estimates;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dispatch.GenericDialogClickListener;
import app.strings.Strings;
import hsa.ui.BackgroundTask;
import portal.aqua.portal.R;
import portal.aqua.trusteed.pensionEstimates.entities.PensionEstimatesResponse;

/**
 * The member's pension estimates (A tree): BackgroundTask 19 loads them into pensionEstimates and
 * adds a header card and the estimates table to container, then calls updateSummary, which shows
 * the disclaimer; its OK accepts it on the server. The button shows the disclaimer again.
 */
public final class PensionEstimatesFragment extends Fragment {
    public PensionEstimatesResponse pensionEstimates;
    public LinearLayout container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pension_estimates, parent, false);
        ((TextView) view.findViewById(R.id.titleTx)).setText(Strings.get("pensionEstimates"));
        container = view.findViewById(R.id.linearLayout);
        Button button = view.findViewById(R.id.modalButton);
        button.setText(Strings.get("showDisclaimerAgain"));
        button.setOnClickListener(v -> updateSummary());
        new BackgroundTask(19, this).execute();
        return view;
    }

    /** Shows the disclaimer of the loaded estimates; OK accepts it. */
    public void updateSummary() {
        if (pensionEstimates == null) {
            return;
        }
        new AlertDialog.Builder(getContext())
                .setTitle(Strings.get("disclaimer"))
                .setMessage(Html.fromHtml(pensionEstimates.getDisclaimerText(), Html.FROM_HTML_MODE_COMPACT))
                .setCancelable(false)
                .setPositiveButton(Strings.get("ok"), new GenericDialogClickListener(10))
                .show();
    }

    /** Null, "" and amounts of zero ("$0.00", "0,00 $") count as empty. */
    public static boolean isEmptyValue(String s) {
        return s == null || s.isEmpty() || s.trim().startsWith("$0.00") || s.trim().startsWith("0,00");
    }
}
