/*
 * Holds the six text views of one detail row (code, name, dosage, form, strength and route); the
 * constructor assigns none of them, so each stays null until it is set.
 */
package app.util2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class DetailViewHolder extends RecyclerView.ViewHolder
{
    public TextView codeView;
    public TextView nameView;
    public TextView dosageView;
    public TextView formView;
    public TextView strengthView;
    public TextView routeView;

    public DetailViewHolder(View v)
    {
        super(v);
    }
}
