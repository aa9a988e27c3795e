package app.providers;

import portal.aqua.portal.R;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import listeners.ClickActionListener;

/**
 * Holds one provider row. Clicks on the row's R.id.claims_id_0509 layout go to ClickActionListener with
 * code 2 and this holder, attached once in the constructor.
 */
public final class ProviderViewHolder extends RecyclerView.ViewHolder {
    public final PairListAdapter adapter;
    public final RadioButton radioButton;
    public final LinearLayout contentLayout;
    public final TextView titleView;

    public ProviderViewHolder(final PairListAdapter adapter, final View view) {
        super(view);
        this.adapter = adapter;
        this.titleView = (TextView) view.findViewById(R.id.claims_id_0546);
        this.radioButton = (RadioButton) view.findViewById(R.id.claims_id_04d7);
        this.contentLayout = (LinearLayout) view.findViewById(R.id.claims_id_0523);
        ((LinearLayout) view.findViewById(R.id.claims_id_0509)).setOnClickListener(new ClickActionListener(2, this));
    }
}
