/*
 * Holds three text views for a summary row; the constructor leaves them null, so the binding code
 * must assign them.
 */
package app.messages3;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SummaryViewHolder extends RecyclerView.ViewHolder
{
    public TextView titleView;
    public TextView subtitleView;
    public TextView dateView;

    public SummaryViewHolder(View view) {
        super(view);
    }
}
