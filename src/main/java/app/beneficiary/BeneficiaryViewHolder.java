package app.beneficiary;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** The views of one beneficiary row; BeneficiaryAdapter fills the fields when it creates it. */
public final class BeneficiaryViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout card;
    public TextView primaryLabel, secondaryLabel, primaryValue, secondaryValue;
    public TextView relationshipLabel, relationshipValue, birthDateLabel, birthDateValue;
    public TextView contingentLabel, contingentValue, percentageLabel, percentageValue;
    public TextView editIcon;

    public BeneficiaryViewHolder(View itemView) {
        super(itemView);
    }
}
