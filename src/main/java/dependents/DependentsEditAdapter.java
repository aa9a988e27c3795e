/*
 * Feeds a RecyclerView with one row per dependent in AppSession.dependentsResponseAlt, read afresh
 * on each count and bind. onCreateViewHolder inflates item_dependent and fills
 * DependentViewHolder's fields after construction. onBindViewHolder hides three sections, writes
 * name and relationship, shows a pencil icon and wires the row to the edit form. inflater must be
 * set before the adapter is attached, as DependentsEditFragment does.
 */
package dependents;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.state.AppSession;
import app.strings.Strings;

import portal.aqua.entities.Dependent;
import portal.aqua.portal.R;

public final class DependentsEditAdapter extends RecyclerView.Adapter {
    public LayoutInflater inflater;

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        // A missing response counts as an empty list rather than an error.
        if (AppSession.dependentsResponseAlt == null) {
            return 0;
        }
        return AppSession.dependentsResponseAlt.getCollection().size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemViewType(int i) {
        // Every row uses the same view type, so the position argument plays no part.
        return 1;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        DependentViewHolder dependentViewHolder = (DependentViewHolder) holder;
        dependentViewHolder.sectionOne.setVisibility(View.GONE);
        dependentViewHolder.sectionTwo.setVisibility(View.GONE);
        dependentViewHolder.sectionThree.setVisibility(View.GONE);
        dependentViewHolder.nameLabel.setText(Strings.get("name"));
        // The name is first and last name joined by one space; the middle name is left out.
        dependentViewHolder.nameValue.setText(((Dependent) AppSession.dependentsResponseAlt.getCollection().get(i)).getFirstName() + " " + ((Dependent) AppSession.dependentsResponseAlt.getCollection().get(i)).getLastName());
        dependentViewHolder.relationshipLabel.setText(Strings.get("relationship"));
        // The relationship is dereferenced without a check, so each listed dependent must carry
        // one.
        dependentViewHolder.relationshipValue.setText(((Dependent) AppSession.dependentsResponseAlt.getCollection().get(i)).getRelationship().getName());
        TextView textView = dependentViewHolder.editIcon;
        textView.setVisibility(View.VISIBLE);
        // The icon view gets the Font Awesome font so the pencil string renders as a glyph rather
        // than text.
        portal.aqua.utils.FontManager.setAwesomeIcons(textView, this.inflater.getContext(), "fonts/fontawesome.ttf");
        textView.setText(this.inflater.getContext().getString(R.string.pencil_alt));
        // The listener keeps the bound position and looks the dependent up in the session list
        // only when tapped, so the list must still hold that index then.
        dependentViewHolder.editButton.setOnClickListener(new DependentItemClickListener(i, 0));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = this.inflater.inflate(R.layout.item_dependent, viewGroup, false);
        DependentViewHolder dependentViewHolder = new DependentViewHolder(inflate);
        dependentViewHolder.nameLabel = (TextView) inflate.findViewById(R.id.textview_item_dependent_name_label);
        dependentViewHolder.relationshipLabel = (TextView) inflate.findViewById(R.id.textview_item_dependent_relationship_label);
        dependentViewHolder.nameValue = (TextView) inflate.findViewById(R.id.textview_item_dependent_name_value);
        dependentViewHolder.relationshipValue = (TextView) inflate.findViewById(R.id.textview_item_dependent_relationship_value);
        dependentViewHolder.editIcon = (TextView) inflate.findViewById(R.id.textview_item_dependent_edit_icon);
        dependentViewHolder.sectionOne = (LinearLayout) inflate.findViewById(R.id.linear_layout_item_details_link_title_wrapper);
        dependentViewHolder.sectionTwo = (LinearLayout) inflate.findViewById(R.id.linear_layout_item_details_components_wrapper);
        dependentViewHolder.sectionThree = (LinearLayout) inflate.findViewById(R.id.linear_layout_item_details_extra_text_wrapper);
        dependentViewHolder.editButton = (LinearLayout) inflate.findViewById(R.id.linear_layout_dependent_item_section_wrapper);
        return dependentViewHolder;
    }
}
