package app.balance;

import android.view.View;

import app.trust.ui.BalanceAdapter;
import portal.aqua.entities.TrustBalance;

/** A tap on a balance's "more information" row (part: 0 text, 1 state icon, 2 chevron) opens the balance. */
public final class BalanceClickListener implements View.OnClickListener {
    public final BalanceAdapter adapter;
    public final TrustBalance balance;
    public final int part;

    public BalanceClickListener(BalanceAdapter adapter, TrustBalance balance, int part) {
        this.adapter = adapter;
        this.balance = balance;
        this.part = part;
    }

    @Override
    public void onClick(View view) {
        adapter.showBalance(balance);
    }
}
