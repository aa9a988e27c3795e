package app.claims.handler;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

// the row view holder, holds the text fields of a claim row
public final class ClaimRowViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TextView subtitleText;
    public TextView dateText;
    public TextView statusText;
    public TextView amountText;

    /**
     * The text fields start null, and whoever binds the row must assign them from itemView.
     */
    public ClaimRowViewHolder(View itemView) {
        super(itemView);
    }
}
