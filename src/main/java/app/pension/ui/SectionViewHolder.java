/*
 * Holds two text views and a container for one RecyclerView row; the constructor only passes the
 * item view up, so callers must set the fields.
 */
package app.pension.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SectionViewHolder extends RecyclerView.ViewHolder {
    public TextView primaryText;
    public TextView secondaryText;
    public LinearLayout container;

    public SectionViewHolder(View view) {
        super(view);
    }
}
