/*
 * Holds the five text views of one photo row, filled in by PhotoClaimAdapter.onCreateViewHolder;
 * removeText stays null unless the adapter uses the layout with a remove control.
 */
package app.claims2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class PhotoClaimViewHolder extends RecyclerView.ViewHolder {
    public TextView statusText;
    public TextView nameText;
    public TextView viewText;
    public TextView actionText;
    public TextView removeText;

    public PhotoClaimViewHolder(View view) {
        super(view);
    }
}
