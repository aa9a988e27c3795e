/*
 * RecyclerView view holder that looks up two sets of views once, in its constructor. One set is
 * the wellness item layout with its title, amount, date and status views; the other is the top and
 * bottom rows with key, value, icon and aux detail views. All the references are final, so binding
 * code reuses them without further lookups.
 */
package wellness;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import portal.aqua.portal.R;

public final class WellnessItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView amountView;
    public final TextView dateView;
    public final LinearLayout detailLayout;
    public final LinearLayout rootLayout;
    public final TextView statusView;
    public final TextView titleView;
    public final TextView keyView;
    public final TextView valueView;
    public final TextView iconView;
    public final TextView auxView;
    public final LinearLayout topRow;
    public final LinearLayout bottomRow;

    public WellnessItemViewHolder(View view) {
        super(view);
        // findViewById returns null for an id that is not in the inflated layout, so a holder
        // built from one layout may carry nulls for the other set.
        this.rootLayout = (LinearLayout) view.findViewById(R.id.wellnessitemlayout);
        this.detailLayout = (LinearLayout) view.findViewById(R.id.wellnessdetaillayout);
        this.titleView = (TextView) view.findViewById(R.id.wellnessitemtitle);
        this.amountView = (TextView) view.findViewById(R.id.wellnessitemamount);
        this.dateView = (TextView) view.findViewById(R.id.wellnessitemdate);
        this.statusView = (TextView) view.findViewById(R.id.wellnessitemstatus);
        // PairAdapter (kinds other than 0) binds the same row views as DetailViewHolder.
        this.topRow = (LinearLayout) view.findViewById(R.id.top_row);
        this.bottomRow = (LinearLayout) view.findViewById(R.id.bottom_row);
        this.keyView = (TextView) view.findViewById(R.id.detail_key);
        this.valueView = (TextView) view.findViewById(R.id.detail_value);
        this.iconView = (TextView) view.findViewById(R.id.detail_icon);
        this.auxView = (TextView) view.findViewById(R.id.detail_aux);
    }
}
