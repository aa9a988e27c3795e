/*
 * RecyclerView holder with five public TextView slots for an EOB row; the constructor only passes
 * the view up, so callers assign the fields.
 */
package app.claims;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ClaimEobViewHolder extends RecyclerView.ViewHolder {

	public TextView titleView;
	public TextView dateView;
	public TextView amountView;
	public TextView subtitleView;
	public TextView detailView;

    public ClaimEobViewHolder (View view) {
	    super(view);
    }
}
