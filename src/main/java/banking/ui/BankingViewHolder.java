/*
 * Holds the key and value text views of one list row so each bind reuses them instead of looking
 * them up again.
 */
package banking.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import portal.aqua.portal.R;

public final class BankingViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView valueView;

    public BankingViewHolder(View itemView) {
        super(itemView);
        this.titleView = (TextView)itemView.findViewById(R.id.key);
        this.valueView = (TextView)itemView.findViewById(R.id.value);
    }
}
