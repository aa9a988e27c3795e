/*
 * Shows each beneficiary of a benefit as one row of the shared benefit-info layout, reusing
 * BenefitInfoViewHolder's slots. The name and relationship go in the name field and the percentage
 * label and value go in the policy fields. The coverage, effective date and coordination fields
 * are hidden on every bind.
 */
package portal.aqua.benefits.myBenefits;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;

import portal.aqua.entities.Beneficiary;
import portal.aqua.utils.dictionary.Loc;

/**
 * Adapter listing the beneficiaries of a benefit with their percentage.
 */

public class BeneficiaryInfoRecycleViewAdapter extends RecyclerView.Adapter<BenefitInfoViewHolder> {

    /**
     * Read on every bind and for the row count, so it must not be null.
     */
    private ArrayList<Beneficiary> mBeneficiaries;
    private LayoutInflater mInflater;

    public BeneficiaryInfoRecycleViewAdapter(Context context, ArrayList<Beneficiary> beneficiaries) {
        mInflater = LayoutInflater.from(context);
        mBeneficiaries = beneficiaries;
    }

    @Override
    public BenefitInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView adds the row to itself.
        View view = mInflater.inflate(R.layout.generic_row_benefit_info, parent, false);
        BenefitInfoViewHolder viewHolder = new BenefitInfoViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BenefitInfoViewHolder holder, int position) {
        Beneficiary currentBeneficiary = mBeneficiaries.get(position);

        String beneficiaryNameRelationship = currentBeneficiary.getName();

        // Attach the relationship to the name if we have it.
        if (currentBeneficiary.getRelationship() != null && currentBeneficiary.getRelationship().getName() != null) {
            // A name A with relationship B shows as "A (B)"; without a relationship name only the
            // name is shown.
            beneficiaryNameRelationship += " (" + currentBeneficiary.getRelationship().getName() + ")";
        }

        // Display
        holder.benefitNameTx.setText(beneficiaryNameRelationship);
        // The policy label and number fields are reused here to show the beneficiary's percentage.
        holder.policyTx.setText(Loc.get("percentage"));
        holder.policyNumberTx.setText(currentBeneficiary.getPercentage());
        holder.coverageTx.setVisibility(View.GONE);
        holder.coverageAmountTx.setVisibility(View.GONE);
        holder.effectiveDateTx.setVisibility(View.GONE);
        holder.effectiveDateTextTx.setVisibility(View.GONE);
        holder.cobTx.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mBeneficiaries.size();
    }

}
