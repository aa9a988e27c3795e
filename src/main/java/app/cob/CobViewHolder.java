/*
 * Holds view references for one COB list row; the constructor only hands the row to the
 * superclass, so each field starts null.
 */
package app.cob;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class CobViewHolder extends RecyclerView.ViewHolder {
    public TextView benefitsView, detailView, nameView, relationshipView, iconView;
    public LinearLayout rowLayout;

    public CobViewHolder(View itemView) {
        super(itemView);
    }
}
