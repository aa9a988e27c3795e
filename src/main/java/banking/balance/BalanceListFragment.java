/*
 * Lists the member's trust balances. onCreateView reuses the single-balance layout under a
 * different title, binds a mode-3 BalanceAdapter to items, and only then starts the background
 * load that fills them.
 */
package banking.balance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

import app.strings.Strings;
import app.trust.ui.BalanceAdapter;
import hsa.ui.BackgroundTask;
import portal.aqua.entities.TrustBalance;
import portal.aqua.portal.R;

/**
 * The member's trust balances (A tree); BackgroundTask 21 loads AppSession.trustBalances into
 * items. A balance's "more information" row opens its BalanceFragment.
 */
public final class BalanceListFragment extends Fragment {
    /**
     * The adapter is handed this same list rather than a copy, so what the background load puts
     * here is what the list shows.
     */
    public final LinkedList<TrustBalance> items = new LinkedList<>();
    public BalanceAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_balance, container, false);
        ((TextView) view.findViewById(R.id.titleTx)).setText(Strings.get("trustBalances"));
        RecyclerView list = view.findViewById(R.id.recyclerView1);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BalanceAdapter(3);
        adapter.inflater = inflater;
        adapter.context = getActivity();
        adapter.items = items;
        // In this mode the adapter's extra is the primary colour as an int, while BalanceFragment
        // passes its TrustBalance in the same field.
        adapter.extra = getResources().getColor(R.color.colorPrimary, null);
        list.setAdapter(adapter);
        // Started after setAdapter, so the adapter and its list are in place when the task writes
        // to them.
        new BackgroundTask(21, this).execute();
        return view;
    }
}
