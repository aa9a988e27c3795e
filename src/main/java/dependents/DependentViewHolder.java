package dependents;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** The views of one dependent row of the edit list; DependentsEditAdapter fills the fields. */
public final class DependentViewHolder extends RecyclerView.ViewHolder {
    public TextView nameLabel, nameValue, relationshipLabel, relationshipValue, editIcon;
    public LinearLayout sectionOne, sectionTwo, sectionThree, editButton;

    public DependentViewHolder(View itemView) {
        super(itemView);
    }
}
