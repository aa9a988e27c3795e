/*
 * Caches the views of one enrolled-dependent row, so BalanceAdapter in mode 0 can fill them
 * without repeated lookups; onCreateViewHolder assigns every field.
 */
package app.trust.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class DependentHolder extends RecyclerView.ViewHolder {
	public TextView nameView;
	public TextView statusView;
	public TextView benefitsView;
	public TextView iconView;
	public LinearLayout rootLayout;
	public LinearLayout detailsLayout;
	public LinearLayout benefitsLayout;

	public DependentHolder(final View itemView) {
		super(itemView);
	}
}
