/*
 * Caches the label, value, subtitle and detail text views of one benefit-edit row. They are found
 * by id once, when the holder is built, so an adapter can refill them on every bind without
 * repeating the lookups.
 */
package dependents;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import portal.aqua.portal.R;

public final class BenefitEditViewHolder extends RecyclerView.ViewHolder {
    public final TextView labelView;
    public final TextView valueView;
    public final TextView subtitleView;
    public final TextView detailView;

    public BenefitEditViewHolder(View view) {
        super(view);
        this.labelView = (TextView) view.findViewById(R.id.textview_benefit_edit_label);
        this.valueView = (TextView) view.findViewById(R.id.textview_benefit_edit_value);
        this.subtitleView = (TextView) view.findViewById(R.id.textview_benefit_edit_subtitle);
        this.detailView = (TextView) view.findViewById(R.id.textview_benefit_edit_detail);
    }
}
