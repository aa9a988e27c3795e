/*
 * Caches the text views of one benefit-list row, looking each up by id once when the holder is
 * built so PortalListAdapter's type 0 binding can set text and visibility directly. The same
 * holder wraps both the header and the item layout, and any id absent from the inflated layout
 * leaves its field null.
 */
package dependents;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import portal.aqua.R;

public final class BenefitViewHolder extends RecyclerView.ViewHolder {
    public final TextView headerText;
    public final TextView nameText;
    public final TextView effectiveLabel;
    public final TextView effectiveDateText;
    public final TextView typeText;
    public final TextView amountText;
    public final TextView statusText;
    public final TextView dateText;
    public final TextView cobText;

    public BenefitViewHolder(final View view) {
        super(view);
        this.headerText = view.findViewById(R.id.txtSectionHeader);
        this.nameText = view.findViewById(R.id.txtName);
        this.effectiveLabel = view.findViewById(R.id.txtEffectiveLabel);
        this.effectiveDateText = view.findViewById(R.id.txtEffectiveDate);
        this.typeText = view.findViewById(R.id.txtType);
        this.amountText = view.findViewById(R.id.txtAmount);
        this.statusText = view.findViewById(R.id.txtStatus);
        this.dateText = view.findViewById(R.id.txtDate);
        this.cobText = view.findViewById(R.id.txtCOBBlurb);
    }
}
