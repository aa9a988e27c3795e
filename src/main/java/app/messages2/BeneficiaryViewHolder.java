/*
 * A plain row holder: one container, an icon view, and label/value text pairs for the
 * beneficiary's name, relationship, birth date, percentage and trustee details.
 */
package app.messages2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** The views of one beneficiary row of an interactive message; BeneficiaryAdapter fills the fields. */
public final class BeneficiaryViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout container;
    public TextView beneficiaryLabel, fullName;
    public TextView relationshipLabel, relationshipValue, birthDateLabel, birthDateValue;
    public TextView percentageLabel, percentageValue;
    public TextView trusteeNameLabel, trusteeNameValue, trusteeRelationshipLabel, trusteeRelationshipValue;
    public TextView fontIcon;

    /**
     * Only passes the row view to RecyclerView.ViewHolder. No view is looked up here, so every
     * field is null until the adapter assigns it.
     */
    public BeneficiaryViewHolder(View itemView) {
        super(itemView);
    }
}
