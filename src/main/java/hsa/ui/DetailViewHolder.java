/*
 * Holds the views of one PairAdapter row, looked up once when the holder is built so that binding
 * does not search the view tree again. Any id missing from the inflated layout leaves its field
 * null, because findViewById returns null in that case.
 */
package hsa.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import portal.aqua.portal.R;

public final class DetailViewHolder extends RecyclerView.ViewHolder {
    public final TextView keyView;
    public final TextView valueView;
    public final TextView iconView;
    public final LinearLayout bottomRow;
    public final LinearLayout topRow;
    public final TextView auxView;

    public DetailViewHolder(View itemView) {
        super(itemView);
        topRow = itemView.findViewById(R.id.top_row);
        bottomRow = itemView.findViewById(R.id.bottom_row);
        keyView = itemView.findViewById(R.id.detail_key);
        valueView = itemView.findViewById(R.id.detail_value);
        iconView = itemView.findViewById(R.id.detail_icon);
        auxView = itemView.findViewById(R.id.detail_aux);
    }
}
