/*
 * Holds the two text views of one list row, a title view and a value view, found by id once when
 * the row view is wrapped.
 */
package app.preferences;

import portal.aqua.portal.R;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class PreferenceViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;

    public final TextView valueView;

    public PreferenceViewHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.key);
        valueView = view.findViewById(R.id.value);
    }
}
