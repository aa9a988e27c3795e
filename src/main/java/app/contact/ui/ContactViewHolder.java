/*
 * Holds the name and value text views of one contact list row, looked up once when the holder is
 * built.
 */
package app.contact.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import portal.aqua.portal.R;

public final class ContactViewHolder extends RecyclerView.ViewHolder {
    public final TextView valueView;
    public final TextView nameView;

    public ContactViewHolder(View v) {
        super(v);
        this.nameView = v.findViewById(R.id.item_field_name);
        this.valueView = v.findViewById(R.id.item_field_value);
    }
}
