/*
 * Handles the claims history screen's header clicks, with the action code fixed at construction
 * choosing the behavior. Code 0 smooth-scrolls the list to the top. Code 1 builds a non-cancelable
 * filter dialog with four spinners and stores them on the fragment, so that setLocalization and
 * reloadClaims later read their positions. FilterSelectionListener instances record each choice,
 * and the apply button is handed to DispatchClickListener with the dialog. Any other code swaps
 * the fragment for an overpayments screen on the back stack.
 */
package app.claims2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.providers.DispatchClickListener;
import app.strings.Strings;
import app.util2.AppUtils;
import app.workhistory.DismissAction;
import listeners.OverpaymentsFragment;
import portal.aqua.entities.TimePeriod;
import portal.aqua.portal.R;

public final class ActionClickListener implements View.OnClickListener
{
    /**
     * Code 0 and code 1 have their own branches; every other value, including 2 from the
     * fragment's overpayments button, takes the default branch.
     */
    public final int action;
    public final ClaimsHistoryFragment fragment;

    public ActionClickListener(ClaimsHistoryFragment fragment, int action)
    {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        int action = this.action;
        ClaimsHistoryFragment fragment = this.fragment;
        switch(action)
        {
            case 0:
                // Target position 0 is the first row; a fresh RecyclerView.State is built because
                // the call needs one and no live state is at hand here.
                fragment.layoutManager.smoothScrollToPosition(fragment.recyclerView, new RecyclerView.State(), 0);
                break;
            case 1:
                // Filter click
                String previousTimePeriodId = ClaimsHistoryFragment.lastTimePeriodId;
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                // The inflated options layout is attached to this empty FrameLayout, which was
                // already set as the builder's view, so it becomes the dialog's content without a
                // second setView.
                FrameLayout layout = new FrameLayout(fragment.getContext());
                builder.setView(layout);
                Dialog dialog = builder.create();
                View dialogView = dialog.getLayoutInflater().inflate(R.layout.claims_history_options, layout);
                // Back presses and outside taps cannot close the dialog, so the apply button,
                // which receives the dialog itself, is the path out.
                dialog.setCancelable(false);
                TextView filters = (TextView) dialogView.findViewById(R.id.filters_title);
                TextView timePeriod = (TextView) dialogView.findViewById(R.id.text_time_period);
                TextView claimType = (TextView) dialogView.findViewById(R.id.text_claim_type);
                TextView claimant = (TextView) dialogView.findViewById(R.id.text_claimant);
                TextView claimStatus = (TextView) dialogView.findViewById(R.id.text_claim_status);
                // These assignments replace any spinners left from an earlier dialog, so the
                // fragment always reads positions from the dialog on screen.
                fragment.timePeriodSpinner = (Spinner) dialogView.findViewById(R.id.spinner_time_period);
                fragment.claimTypeSpinner = (Spinner) dialogView.findViewById(R.id.spinner_claim_type);
                fragment.claimantSpinner = (Spinner) dialogView.findViewById(R.id.spinner_claimant);
                fragment.claimStatusSpinner = (Spinner) dialogView.findViewById(R.id.spinner_claim_status);
                // Descriptions are copied in list order, so spinner position i stands for
                // ClaimsHistoryFragment.timePeriods.get(i), the lookup the fragment performs.
                String[] timePeriodOptions = new String[ClaimsHistoryFragment.timePeriods.size()];
                for(int i = 0; i < ClaimsHistoryFragment.timePeriods.size(); ++i)
                    timePeriodOptions[i] = ((TimePeriod)ClaimsHistoryFragment.timePeriods.get(i)).getDescription();
                // These arrays must line up index for index with AppSession.claimTypesFilter, claimants
                // and claimStatuses. The fragment reads those lists using the same spinner
                // positions.
                String[] claimTypeOptions = AppUtils.getSpinnerOptions("claimTypes");
                String[] claimantOptions = AppUtils.getSpinnerOptions("claimants");
                String[] claimStatusOptions = AppUtils.getSpinnerOptions("claimStatuses");
                Button applyButton = (Button) dialogView.findViewById(R.id.button_apply);
                filters.setText(Strings.get("filters"));
                timePeriod.setText(Strings.get("timePeriod"));
                claimType.setText(Strings.get("claimType"));
                claimant.setText(Strings.get("claimant"));
                claimStatus.setText(Strings.get("claimStatus"));
                applyButton.setText(Strings.get("apply"));
                ArrayAdapter timePeriodAdapter = new ArrayAdapter(dialogView.getContext(), android.R.layout.simple_spinner_item, timePeriodOptions);
                timePeriodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                fragment.timePeriodSpinner.setAdapter(timePeriodAdapter);
                ArrayAdapter claimTypeAdapter = new ArrayAdapter(dialogView.getContext(), android.R.layout.simple_spinner_item, claimTypeOptions);
                claimTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                fragment.claimTypeSpinner.setAdapter(claimTypeAdapter);
                ArrayAdapter claimantAdapter = new ArrayAdapter(dialogView.getContext(), android.R.layout.simple_spinner_item, claimantOptions);
                claimantAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                fragment.claimantSpinner.setAdapter(claimantAdapter);
                ArrayAdapter claimStatusAdapter = new ArrayAdapter(dialogView.getContext(), android.R.layout.simple_spinner_item, claimStatusOptions);
                claimStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                fragment.claimStatusSpinner.setAdapter(claimStatusAdapter);
                // The second argument, 0 to 3, tells FilterSelectionListener which of the
                // fragment's index fields and spinnerSelections slots to update.
                fragment.timePeriodSpinner.setOnItemSelectedListener(new FilterSelectionListener(fragment, 0));
                fragment.claimTypeSpinner.setOnItemSelectedListener(new FilterSelectionListener(fragment, 1));
                fragment.claimantSpinner.setOnItemSelectedListener(new FilterSelectionListener(fragment, 2));
                fragment.claimStatusSpinner.setOnItemSelectedListener(new FilterSelectionListener(fragment, 3));
                applyButton.setOnClickListener(new DispatchClickListener(15, fragment, dialog));
                // Selections are restored from the positions last recorded by
                // FilterSelectionListener, so reopening the dialog shows the previous choices; all
                // start at 0, the first entry.
                fragment.timePeriodSpinner.setSelection(fragment.timePeriodIndex);
                fragment.claimTypeSpinner.setSelection(fragment.claimTypeIndex);
                fragment.claimantSpinner.setSelection(fragment.claimantIndex);
                fragment.claimStatusSpinner.setSelection(fragment.claimStatusIndex);
                dialog.show();
                // The dismiss listener is attached after show, so it only reacts to the dialog
                // closing.
                dialog.setOnDismissListener(new DismissAction(1));
                break;
            default:
                // Opens the overpayments screen
                String lastTimePeriodId = ClaimsHistoryFragment.lastTimePeriodId;
                OverpaymentsFragment overpaymentsFragment = new OverpaymentsFragment();
                FragmentManager fragmentManager = fragment.getParentFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Replacing into the fragment's own container id puts the overpayments screen
                // exactly where the history list was.
                transaction.replace(fragment.getId(), overpaymentsFragment);
                // With the transaction on the back stack, the back button returns to the claims
                // history.
                transaction.addToBackStack(null);
                transaction.commit();
                break;
        }
    }
}
