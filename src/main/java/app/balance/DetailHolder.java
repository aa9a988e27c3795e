/*
 * Holds the text views of one detail row; nothing here sets them, so they stay null until
 * assigned.
 */
package app.balance;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A trust balance detail row of BalanceAdapter kind 2. */
public final class DetailHolder extends RecyclerView.ViewHolder {
    public TextView amountLabel;
    public TextView amountView;
    public TextView paymentInfoView;
    public TextView iconView;

    /**
     * Only passes the row view to RecyclerView.ViewHolder.
     */
    public DetailHolder(View view) {
        super(view);
    }
}
