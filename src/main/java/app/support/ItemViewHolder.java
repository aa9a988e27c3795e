package app.support;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.g0_2;

/**
 * The container, titleView and subtitleView fields are never assigned here and stay null until set
 * elsewhere.
 */
public final class ItemViewHolder extends g0_2 {

    public LinearLayout container;
    public TextView titleView;
    public TextView subtitleView;

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

}
