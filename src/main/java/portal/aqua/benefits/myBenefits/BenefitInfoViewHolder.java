/*
 * Holds the row views of generic_row_benefit_info for the three list adapters in this package.
 * Each adapter decides on bind which of these views it fills and which it hides, so the lookups
 * here run once per inflated row.
 */
package portal.aqua.benefits.myBenefits;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

public class BenefitInfoViewHolder extends RecyclerView.ViewHolder {

    public TextView header;

    public TextView benefitNameTx;
    public TextView policyTx;
    public TextView policyNumberTx;
    public TextView coverageTx;
    public TextView coverageAmountTx;
    public TextView effectiveDateTx;
    public TextView effectiveDateTextTx;
    public TextView cobTx;

    /**
     * Only BenefitsRecyclerViewAdapter uses the more-information views, as the tap target that
     * opens a benefit's detail screen.
     */
    public LinearLayout bottomLinearLayout;
    public LinearLayout moreInfoLinearLayout;
    public TextView moreInfoTx;
    public TextView moreInfoIconTx;

    public BenefitInfoViewHolder(View itemView) {
        super(itemView);

        // findViewById returns null for any id the row layout lacks, so a field is usable only if
        // the layout defines it.
        header = (TextView) itemView.findViewById(R.id.key);
        benefitNameTx = itemView.findViewById(R.id.benefitNameTx);
        policyTx = itemView.findViewById(R.id.policyTx);
        policyNumberTx = itemView.findViewById(R.id.policyNumberTx);
        coverageTx = itemView.findViewById(R.id.coverageTx);
        coverageAmountTx = itemView.findViewById(R.id.coverageAmountTx);
        effectiveDateTx = itemView.findViewById(R.id.effectiveDateTx);
        effectiveDateTextTx = itemView.findViewById(R.id.effectiveDateTextTx);
        cobTx = itemView.findViewById(R.id.cobTx);

        bottomLinearLayout = itemView.findViewById(R.id.bottomLinearLayout);
        moreInfoLinearLayout = itemView.findViewById(R.id.moreInfoLinearLayout);
        moreInfoTx = itemView.findViewById(R.id.moreInfoTx);
        moreInfoIconTx = itemView.findViewById(R.id.moreInfoIconTx);
    }
}
