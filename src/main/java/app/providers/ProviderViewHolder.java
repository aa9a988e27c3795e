package app.providers;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import listeners.ClickActionListener;

/**
 * Holds one provider row. Clicks on the row's 2131363081 layout go to ClickActionListener with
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
        this.titleView = (TextView) view.findViewById(2131363142);
        this.radioButton = (RadioButton) view.findViewById(2131363031);
        this.contentLayout = (LinearLayout) view.findViewById(2131363107);
        ((LinearLayout) view.findViewById(2131363081)).setOnClickListener((View.OnClickListener) new ClickActionListener(2, this));
    }
}
