/*
 * Handles the two clickable controls of the work-history screen, choosing its behaviour from the
 * type code fixed at construction. Type 0 smooth-scrolls the owner's list back to the first row.
 * Any other type builds a modal filter dialog whose period spinner is stored on the owner, so the
 * owner's loadRecords and updatePeriodLabel later read the chosen position from it. The spinner
 * must receive its adapter before its selection is restored from the owner's selectedIndex.
 */
package app.workhistory;

import portal.aqua.portal.R;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import listeners.SelectionListener;
import app.providers.DispatchClickListener;
import app.strings.Strings;
import app.util2.AppUtils;

public final class ClickAction implements View.OnClickListener {
    /**
     * WorkHistoryFragment passes 0 for the scroll-to-top button and 1 for the filter button; every
     * value other than 0 opens the dialog.
     */
    public final int type;
    public final WorkHistoryFragment owner;

    public ClickAction(WorkHistoryFragment owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(View clickedView) {
        switch(this.type) {
            case 0: {
                // Uses the static layout manager that WorkHistoryFragment.onCreateView installs,
                // so this only works after that view exists.
                WorkHistoryFragment.layoutManager.smoothScrollToPosition(this.owner.recyclerView, new RecyclerView.State(), 0);
                break;
            }
            default: {
                // Work period filter dialog
                String[] listWorkPeriod;
                AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.getContext());
                FrameLayout frameLayout = new FrameLayout(this.owner.getContext());
                // The dialog's view is an empty FrameLayout, and the filter layout is inflated
                // into it below, so the inflated content ends up inside the dialog.
                builder.setView(frameLayout);
                AlertDialog dialog = builder.create();
                View view = dialog.getLayoutInflater().inflate(R.layout.work_history_filter_dialog, frameLayout);
                // Back and outside touches cannot close the dialog; the apply button's listener,
                // which is handed the dialog, is the way out.
                dialog.setCancelable(false);
                TextView header = (TextView)view.findViewById(R.id.wh_filter_header);
                TextView title = (TextView)view.findViewById(R.id.wh_filter_title);
                // Replaces the owner's spinner each time the dialog opens; before the first
                // opening the field is null and the owner falls back to period index 0.
                this.owner.periodSpinner = (Spinner)view.findViewById(R.id.wh_period_spinner);
                // loadRecords uses the chosen position as an index into
                // AppSession.timePeriodsFilter, so the order of these options is what ties the two
                // lists together.
                listWorkPeriod = AppUtils.getSpinnerOptions("timePeriodsWorkHistory");
                Button applyButton = (Button)view.findViewById(R.id.wh_apply);
                header.setText(Strings.get("filters"));
                title.setText(Strings.get("workPeriod"));
                applyButton.setText(Strings.get("apply"));
                LinearLayout firstSection = view.findViewById(R.id.wh_section1);
                LinearLayout secondSection = view.findViewById(R.id.wh_section2);
                LinearLayout thirdSection = view.findViewById(R.id.wh_section3);
                // Hiding the three sections leaves only the header, title, period spinner and
                // apply button visible.
                firstSection.setVisibility(View.GONE);
                secondSection.setVisibility(View.GONE);
                thirdSection.setVisibility(View.GONE);
                // Raw resource IDs: the first is the row layout for the closed spinner, the second
                // becomes the drop-down row layout.
                int styleResId = 0x1090008;
                ArrayAdapter<String> periodAdapter = new ArrayAdapter<String>(view.getContext(), styleResId, listWorkPeriod);
                styleResId = 0x1090009;
                periodAdapter.setDropDownViewResource(styleResId);
                this.owner.periodSpinner.setAdapter(periodAdapter);
                this.owner.periodSpinner.setOnItemSelectedListener(new SelectionListener(5, this.owner));
                applyButton.setOnClickListener(new DispatchClickListener(12, this.owner, dialog));
                // Set after the adapter is attached so the position exists; with the default
                // selectedIndex of 0 the first option is shown.
                this.owner.periodSpinner.setSelection(this.owner.selectedIndex);
                dialog.show();
                // Registered after show(); DismissAction type 0 returns without doing anything.
                dialog.setOnDismissListener(new DismissAction(0));
                return;
            }
        }
    }
}
