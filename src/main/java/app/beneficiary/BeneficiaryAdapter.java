/*
 * Binds BeneficiaryEditable rows into the beneficiary card layout for a RecyclerView. The item
 * list is held by reference, so its owner can refill it and then call notifyDataSetChanged. Two
 * flags, set by the owning fragment after construction, shape each card. pensionMode swaps which
 * fields fill the two top slots. showEditActions shows a chevron and makes the card dispatch a
 * click for its row; without it the card is not clickable.
 */
package app.beneficiary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import app.providers.DispatchClickListener;
import app.strings.Strings;
import portal.aqua.entities.BeneficiaryEditable;
import portal.aqua.portal.R;

public final class BeneficiaryAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final LayoutInflater inflater;
    public final String sectionName;
    public boolean showEditActions = false;
    public boolean compact = false;
    public boolean pensionMode = false;
    /**
     * Replaced by the constructor's list, so this empty default matters only before that
     * assignment.
     */
    public List items = Collections.EMPTY_LIST;

    public BeneficiaryAdapter(Context context, List items, String sectionName) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.sectionName = sectionName;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BeneficiaryViewHolder holder = (BeneficiaryViewHolder) viewHolder;
        List list = this.items;
        // A position at or past the list's end binds nothing and leaves the holder's views
        // unchanged.
        if (position < list.size()) {
            BeneficiaryEditable beneficiaryEdit = (BeneficiaryEditable) list.get(position);
            // Pension rows lead with the benefit type and put the name second. Other rows show
            // only the name and set the second slot to empty text so it shows nothing.
            if (this.pensionMode) {
                holder.primaryLabel.setText(Strings.get("benefit"));
                holder.primaryValue.setText(beneficiaryEdit.getBeneficiaryTypeName());
                holder.secondaryLabel.setText(Strings.get("beneficiary"));
                holder.secondaryValue.setText(beneficiaryEdit.getFullName());
            } else {
                holder.primaryLabel.setText(Strings.get("beneficiary"));
                holder.primaryValue.setText(beneficiaryEdit.getFullName());
                holder.secondaryLabel.setText("");
                holder.secondaryValue.setText("");
            }
            TextView relationshipLabel = holder.relationshipLabel;
            View row = holder.card;
            TextView editTv = holder.editIcon;
            relationshipLabel.setText(Strings.get("relationship"));
            holder.relationshipValue.setText(beneficiaryEdit.getRelationshipCodeName());
            holder.birthDateLabel.setText(Strings.get("birthDate"));
            holder.birthDateValue.setText(beneficiaryEdit.getBirthdate());
            holder.contingentLabel.setText(Strings.get("contingentName"));
            holder.contingentValue.setText(beneficiaryEdit.getContingentFullName());
            holder.percentageLabel.setText(Strings.get("percentage"));
            // The value is joined with a trailing percent sign; for example, 50 is shown as "50%".
            holder.percentageValue.setText(beneficiaryEdit.getPercentage() + "%");
            if (this.showEditActions) {
                editTv.setVisibility(View.VISIBLE);
                Context context = this.context;
                portal.aqua.utils.FontManager.setAwesomeIcons(editTv, context, "fonts/fontawesome.ttf");
                editTv.setText(context.getString(R.string.fa_angle_right));
                // A new listener capturing this row's entity is installed on every bind, so a
                // recycled card always dispatches for the row it currently shows.
                row.setOnClickListener(new DispatchClickListener(9, this, beneficiaryEdit));
                return;
            }
            // In read-only mode no listener is set, and the card stops reacting to clicks; the
            // chevron keeps whatever visibility the layout gives it.
            row.setClickable(false);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row view itself.
        View view = this.inflater.inflate(R.layout.benficiary_fragment_row, viewGroup, false);
        // Every view lookup happens once per holder here, so binding only sets text and listeners.
        BeneficiaryViewHolder holder = new BeneficiaryViewHolder(view);
        holder.card = (LinearLayout) view.findViewById(R.id.cardView);
        holder.primaryLabel = (TextView) view.findViewById(R.id.benName);
        holder.secondaryLabel = (TextView) view.findViewById(R.id.planName);
        holder.primaryValue = (TextView) view.findViewById(R.id.benValue);
        holder.secondaryValue = (TextView) view.findViewById(R.id.planValue);
        holder.relationshipLabel = (TextView) view.findViewById(R.id.relName);
        holder.birthDateLabel = (TextView) view.findViewById(R.id.bdName);
        holder.relationshipValue = (TextView) view.findViewById(R.id.relValue);
        holder.birthDateValue = (TextView) view.findViewById(R.id.bdValue);
        holder.contingentLabel = (TextView) view.findViewById(R.id.cbName);
        holder.percentageLabel = (TextView) view.findViewById(R.id.psName);
        holder.contingentValue = (TextView) view.findViewById(R.id.cbValue);
        holder.percentageValue = (TextView) view.findViewById(R.id.psValue);
        holder.editIcon = (TextView) view.findViewById(R.id.editIcon);
        return holder;
    }
}
