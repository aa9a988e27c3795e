/*
 * Shows a user's overpayments for a chosen period: a period spinner, a list of entries, an
 * amount-owing line and a pay button. onCreateView binds the views, sets up the list adapter and
 * starts OverpaymentsLoadTask type 0 to fetch the periods. Choosing a period through
 * SelectionListener type 0 starts the entries load, and the pay button's ClickActionListener type
 * 0 opens paymentUrl. The load tasks write their results straight into this fragment's public
 * fields.
 */
package listeners;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import portal.aqua.portal.R;

import app.strings.Strings;

import dependents.PortalListAdapter;

public class OverpaymentsFragment extends Fragment {

    public TextView overpaymentsTitle, periodLabel;
    public Spinner periodSpinner;
    public RecyclerView recyclerView;
    public PortalListAdapter adapter;
    /**
     * Final because the entries load clears and refills this one list in place and then notifies
     * the adapter that was built from it.
     */
    public final ArrayList entries = new ArrayList();
    /**
     * Replaced by the periods load; spinner positions index it, so its order must match the
     * spinner labels.
     */
    public ArrayList periods = new ArrayList();
    public ProgressBar progressBar;
    public LinearLayout emptyStateLayout;
    public LinearLayout balanceLayout;
    public TextView amountOwingText;
    public Button payButton;
    /**
     * Null until the first period is chosen; SelectionListener compares against it to skip
     * reloading the same period.
     */
    public String selectedPeriodId = null;
    /**
     * While empty the pay click does nothing; each entries load clears it first and then fills it
     * from the first entry.
     */
    public String paymentUrl = "";

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_overpayments, container, false);

        overpaymentsTitle = view.findViewById(R.id.overpaymentsTitle);
        periodLabel = view.findViewById(R.id.periodLabel);
        periodSpinner = view.findViewById(R.id.periodSpinner);
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressBar);
        emptyStateLayout = view.findViewById(R.id.emptyStateLayout);
        balanceLayout = view.findViewById(R.id.balanceLayout);
        amountOwingText = view.findViewById(R.id.amountOwingText);
        payButton = view.findViewById(R.id.payButton);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new PortalListAdapter(getContext(), entries);
        recyclerView.setAdapter(adapter);

        overpaymentsTitle.setText(Strings.get("overpayments"));
        periodLabel.setText(Strings.get("period"));
        payButton.setText(Strings.get("payNow"));
        payButton.setOnClickListener(new ClickActionListener(0, this));
        payButton.setVisibility(View.GONE);

        // Only periods are fetched here, and entries follow once a period is selected.
        new OverpaymentsLoadTask(this, 0).execute(new Void[0]);
        return view;
    }
}
