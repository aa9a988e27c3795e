package app.balance;

import android.view.View;

import app.trust.ui.BalanceAdapter;
import portal.aqua.entities.TrustBalanceDetails;

/** A tap on a balance detail row (part: 0 label, 1 amount, 2 payment info, 3 icon) opens its work history. */
public final class DetailClickListener implements View.OnClickListener {
    public final BalanceAdapter adapter;
    public final TrustBalanceDetails details;
    public final int part;

    public DetailClickListener(BalanceAdapter adapter, TrustBalanceDetails details, int part) {
        this.adapter = adapter;
        this.details = details;
        this.part = part;
    }

    @Override
    public void onClick(View view) {
        adapter.showDetails(details);
    }
}
