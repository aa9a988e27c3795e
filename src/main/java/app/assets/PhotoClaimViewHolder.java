/*
 * Wraps one list row for a RecyclerView; the constructor only passes the row view to the base
 * class and sets no text fields.
 */
package app.assets;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

//Holds the views of a list row

public class PhotoClaimViewHolder extends RecyclerView.ViewHolder {

    public TextView detailView;
    public TextView subtitleView;
    public TextView titleView;

    public PhotoClaimViewHolder(View view) {
        super(view);
    }

}
