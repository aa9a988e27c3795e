package wellness;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import portal.aqua.portal.R;

/**
 * Looks up the row's views once when the holder is created. findViewById returns null for any id
 * that is missing from the inflated layout.
 */
public final class WellnessItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView amountView;
    public final TextView dateView;
    public final LinearLayout detailLayout;
    public final LinearLayout rootLayout;
    public final TextView statusView;
    public final TextView titleView;

    public WellnessItemViewHolder(View view) {
        super(view);
        this.rootLayout = (LinearLayout) view.findViewById(R.id.wellnessitemlayout);
        this.detailLayout = (LinearLayout) view.findViewById(R.id.wellnessdetaillayout);
        this.titleView = (TextView) view.findViewById(R.id.wellnessitemtitle);
        this.amountView = (TextView) view.findViewById(R.id.wellnessitemamount);
        this.dateView = (TextView) view.findViewById(R.id.wellnessitemdate);
        this.statusView = (TextView) view.findViewById(R.id.wellnessitemstatus);
    }
}
