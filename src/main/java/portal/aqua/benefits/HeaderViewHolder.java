/*
 * Holds the title view of a list header row, looked up once from the id key when the holder is
 * created.
 */
package portal.aqua.benefits;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import portal.aqua.portal.R;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;

    public HeaderViewHolder(View view) {
        super(view);
        this.titleView = (TextView) view.findViewById(R.id.key);
    }
}
