package banking.balance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.strings.Strings;
import app.trust.ui.BalanceAdapter;
import hsa.ui.BackgroundTask;
import portal.aqua.entities.TrustBalance;
import portal.aqua.entities.TrustBalanceDetails;
import portal.aqua.portal.R;

/**
 * The entries of one trust balance, vacation or stat holiday bank (A tree), opened from the
 * balances list; BackgroundTask 20 loads them into balances and calls updateVisibility.
 */
public final class BalanceFragment extends Fragment {
    /** The balance shown; set before the fragment is shown. */
    public TrustBalance details;
    public final ArrayList<TrustBalanceDetails> balances = new ArrayList<>();
    public BalanceAdapter balanceAdapter;
    public TextView titleView;
    public TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_balance, container, false);
        titleView = view.findViewById(R.id.titleTx);
        emptyView = view.findViewById(R.id.subtitle1);
        RecyclerView list = view.findViewById(R.id.recyclerView1);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        balanceAdapter = new BalanceAdapter(2);
        balanceAdapter.inflater = inflater;
        balanceAdapter.context = getActivity();
        balanceAdapter.items = balances;
        balanceAdapter.extra = details;
        list.setAdapter(balanceAdapter);
        updateVisibility(details.isVacation());
        new BackgroundTask(20, this).execute();
        return view;
    }

    /** Titles the list as the vacation bank or the stat holiday bank. */
    public void updateVisibility(boolean isVacation) {
        titleView.setText(Strings.get(isVacation ? "vacationBank" : "statHolidayBank"));
    }
}
