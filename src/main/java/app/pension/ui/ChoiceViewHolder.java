/*
 * Holds the four views of one Yes/No row; the constructor only passes the item view up, so
 * ChoiceAdapter.onCreateViewHolder fills the fields.
 */
package app.pension.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ChoiceViewHolder extends RecyclerView.ViewHolder {
    public TextView checkView;
    public TextView labelView;
    public LinearLayout row;
    public TextView valueView;

    public ChoiceViewHolder(View view) {
        super(view);
    }
}
