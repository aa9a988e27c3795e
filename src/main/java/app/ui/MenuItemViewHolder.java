/*
 * A RecyclerView row holder that keeps only a title TextView slot for its row view.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class MenuItemViewHolder extends RecyclerView.ViewHolder {
    public TextView title;

    public MenuItemViewHolder(View view) {
        super(view);
    }
}
