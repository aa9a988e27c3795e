package app.balance;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A trust balance row (or the "more information" button row after it) of BalanceAdapter kind 3. */
public final class BalanceHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public TextView updatedView;
    public TextView amountView;
    public TextView moreInfoView;
    public TextView stateView;
    public TextView iconView;

    public BalanceHolder(View view) {
        super(view);
    }
}
