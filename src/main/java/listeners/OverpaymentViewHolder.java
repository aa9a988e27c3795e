/*
 * Holds the date, status, amount and balance text views of one overpayment row; the constructor
 * only passes the row view to RecyclerView.ViewHolder.
 */
package listeners;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class OverpaymentViewHolder extends RecyclerView.ViewHolder {
    public TextView dateText, statusText, amountText, balanceText;

    public OverpaymentViewHolder(View itemView) {
        super(itemView);
    }
}
