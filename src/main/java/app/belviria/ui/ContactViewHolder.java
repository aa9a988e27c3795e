/*
 * Holds the views of one contact row. The constructor only stores the item view, and
 * AuthorizedContactAdapter.onCreateViewHolder fills every field right after creating the holder.
 */
package app.belviria.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ContactViewHolder extends RecyclerView.ViewHolder {

    public TextView deleteIcon;
    public LinearLayout container;
    public TextView nameView;
    public TextView pinLabel;
    public TextView pinView;
    public TextView expiryLabel;
    public TextView expiryView;


    public ContactViewHolder(View view) {
        super(view);
    }
}
