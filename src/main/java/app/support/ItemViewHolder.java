/*
 * RecyclerView row holder with public container, title and subtitle views. The constructor only
 * passes the item view to the base class and leaves all three null, so the code that creates the
 * holder must assign them.
 */
package app.support;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout container;
    public TextView titleView;
    public TextView subtitleView;

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

}
