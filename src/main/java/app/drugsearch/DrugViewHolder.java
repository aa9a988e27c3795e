/*
 * Holds the views of one drug row for a RecyclerView; the constructor only passes the row view up,
 * so container, nameView and radio stay null until they are assigned.
 */
package app.drugsearch;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class DrugViewHolder extends RecyclerView.ViewHolder
{
    public LinearLayout container;
    public TextView nameView;
    public RadioButton radio;

    public DrugViewHolder(View v)
    {
        super(v);
    }
}
