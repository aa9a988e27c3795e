/*
 * Builds the reports menu: it inflates the layout, adds one plan maximums button whose clicks go
 * to a MultiClickHandler built with this fragment, and sets the title.
 */
package app.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.strings.Strings;
import app.attachment.MultiClickHandler;

import portal.aqua.portal.R;

public class ReportsMenuFragment extends Fragment {

    public LinearLayout container;

    public TextView titleView;

    public View rootView;

    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reports_menu, container, false);
        // Both ids must be present in the inflated layout, or setText and addView throw
        // NullPointerException.
        titleView = rootView.findViewById(R.id.txtViewTitle);
        // The container parameter shadows the field, so the field is reached through
        // this.container.
        this.container = rootView.findViewById(R.id.claimContainer);
        Button planMaximumsReportButton = new Button(this.getContext());
        planMaximumsReportButton.setText(Strings.get("planMaximumsReport"));
        planMaximumsReportButton.setAllCaps(false);
        planMaximumsReportButton.setBackgroundResource(R.color.colorPrimary);
        planMaximumsReportButton.setTextColor(this.getResources().getColor(R.color.white));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are pixels; the button fills the width less 100 px on each side.
        layoutParams.setMargins(100, 20, 100, 20);
        planMaximumsReportButton.setLayoutParams(layoutParams);
        // setTextSize with one argument takes scaled pixels, so 17 follows the user's font scale.
        planMaximumsReportButton.setTextSize(17);
        MultiClickHandler multiClickHandler = new MultiClickHandler(11, this);
        planMaximumsReportButton.setOnClickListener(multiClickHandler);
        this.container.addView(planMaximumsReportButton);
        this.titleView.setText(Strings.get("reports"));
        return rootView;
    }
}
