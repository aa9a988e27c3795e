/*
 * Loads overpayment data off the main thread for an OverpaymentsFragment in one of two modes.
 * taskType 0 fetches the periods and fills the spinner; any other value fetches one period's
 * entries and fills the list and balance. onPreExecute resets the views on the UI thread,
 * doInBackground calls ContentManager and turns any exception into a null result, and
 * onPostExecute shows the data, an empty state or an error toast. The static latestEntriesTask
 * marks the newest entries load, so an older one that finishes later is dropped.
 */
package listeners;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import portal.aqua.entities.OverpaymentEntry;
import portal.aqua.entities.OverpaymentPeriod;
import portal.aqua.portal.R;
import portal.aqua.rest.ContentManager;

import app.state.AppSession;

import app.strings.Strings;

public final class OverpaymentsLoadTask extends AsyncTask {

    /**
     * 0 loads periods; any other value loads entries and expects a String[] whose first element is
     * the period id.
     */
    public final int taskType;
    public final OverpaymentsFragment owner;

    /**
     * Shared by all instances and touched only in the UI-thread callbacks. For example, choosing
     * period A and then B sets it to A and then to B, so if A's result arrives last it fails the
     * identity check and is ignored.
     */
    private static OverpaymentsLoadTask latestEntriesTask;

    public OverpaymentsLoadTask(OverpaymentsFragment fragment, int taskType) {
        this.taskType = taskType;
        this.owner = fragment;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch (this.taskType) {
            case 0:

                Void[] param = (Void[]) params;
                ArrayList<OverpaymentPeriod> overpaymentPeriods = null;
                try {
                    // Any exception is printed and leaves the result null, which onPostExecute
                    // treats as a failed fetch.
                    overpaymentPeriods = new ContentManager().getOverpaymentsPeriods(AppSession.userInfo.getEeClId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return overpaymentPeriods;
            default:

                String pId = ((String[]) params)[0];
                ArrayList<OverpaymentEntry> overpaymentResults = null;
                try {
                    overpaymentResults = new ContentManager().getOverpayments(AppSession.userInfo.getEeClId(), pId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return overpaymentResults;
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        // A fragment left while loading has no context for its toast or adapter.
        if (this.owner.getContext() == null) {
            return;
        }
        switch (this.taskType) {
            case 0:
                ArrayList periodsData = (ArrayList) result;

                super.onPostExecute(periodsData);
                OverpaymentsFragment ofragment = this.owner;
                int selectedIndex = 0;
                // A null result and an empty list are handled alike: the spinner stays unfilled,
                // the empty text is shown, and a short server error toast appears.
                if (periodsData == null || periodsData.isEmpty()) {
                    ofragment.progressBar.setVisibility(View.GONE);
                    ofragment.emptyStateLayout.setVisibility(View.VISIBLE);
                    ((TextView) ofragment.emptyStateLayout.findViewById(R.id.emptyText)).setText(Strings.get("transactionsEmptyList"));
                    Toast.makeText(ofragment.getContext(), Strings.getText("internalServerErrorBlurb"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Labels are added in the same order as periods, so one spinner position indexes
                // both.
                ofragment.periods = periodsData;
                List periodLabels = new ArrayList();
                Iterator<OverpaymentPeriod> iterator = ofragment.periods.iterator();
                while (iterator.hasNext()) {
                    periodLabels.add(iterator.next().getLabel());
                }

                ArrayAdapter adapter = new ArrayAdapter(ofragment.getContext(), android.R.layout.simple_spinner_item, periodLabels);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ofragment.periodSpinner.setAdapter(adapter);
                // The listener is attached before setSelection, so when the spinner reports the
                // chosen period, SelectionListener type 0 starts the entries load.
                ofragment.periodSpinner.setOnItemSelectedListener(new SelectionListener(0, ofragment));
                // Preselects the first period whose id is "ALL"; if none has it, index 0 stays.
                for (int index = 0; index < ofragment.periods.size(); index++) {
                    if ("ALL".equals(((OverpaymentPeriod) ofragment.periods.get(index)).getTimePeriodId())) {
                        selectedIndex = index;
                        break;
                    }
                }
                if (!ofragment.periods.isEmpty()) {
                    ofragment.periodSpinner.setSelection(selectedIndex);
                    return;
                }
                return;
            default:

                List dataEntries = (List) result;

                super.onPostExecute(dataEntries);
                // A result counts only if no newer entries load has started since this one.
                if (this != latestEntriesTask) {
                    return;
                }
                latestEntriesTask = null;
                OverpaymentsFragment ofragment2 = this.owner;
                ofragment2.progressBar.setVisibility(View.GONE);
                // The amount owing and the payment URL come from the first entry only, while all
                // entries go to the list.
                if (dataEntries != null && !dataEntries.isEmpty()) {
                    // Formats the amount in the device's default locale currency.
                    NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
                    ofragment2.amountOwingText.setText(Strings.get("amountOwing") + ": " + currencyFormat.format(((OverpaymentEntry) dataEntries.get(0)).getTotalOwing()));
                    ofragment2.paymentUrl = ((OverpaymentEntry) dataEntries.get(0)).getPaymentUrl();
                    ofragment2.balanceLayout.setVisibility(View.VISIBLE);
                    ofragment2.entries.addAll(dataEntries);
                    ofragment2.adapter.notifyDataSetChanged();
                } else if (dataEntries != null) {
                    ofragment2.emptyStateLayout.setVisibility(View.VISIBLE);
                    ((TextView) ofragment2.emptyStateLayout.findViewById(R.id.emptyText)).setText(Strings.get("transactionsEmptyList"));
                } else {
                    Toast.makeText(ofragment2.getContext(), Strings.getText("internalServerErrorBlurb"), Toast.LENGTH_LONG).show();
                    ofragment2.emptyStateLayout.setVisibility(View.VISIBLE);
                    ((TextView) ofragment2.emptyStateLayout.findViewById(R.id.emptyText)).setText(Strings.get("transactionsEmptyList"));
                }
                return;
        }
    }

    @Override
    public final void onPreExecute() {
        switch (this.taskType) {
            case 0:
                super.onPreExecute();
                this.owner.progressBar.setVisibility(View.VISIBLE);
                return;
            default:
                super.onPreExecute();
                // Clears everything an entries result fills, so a new period starts blank and the
                // pay click stays inert until a new URL arrives.
                OverpaymentsFragment ofragment = this.owner;
                ofragment.progressBar.setVisibility(View.VISIBLE);
                ofragment.emptyStateLayout.setVisibility(View.GONE);
                ofragment.balanceLayout.setVisibility(View.GONE);
                ofragment.paymentUrl = "";
                // Set synchronously when execute is called, so it is already in place before any
                // earlier task's onPostExecute can run.
                latestEntriesTask = this;
                ofragment.entries.clear();
                ofragment.adapter.notifyDataSetChanged();
                return;
        }
    }
}
