/*
 * Lists the dependents covered by a benefit in the shared row layout. The name and relationship go
 * in the name field and the effective date in the policy fields. The text from
 * Utils.detailStringDependents goes in the coordination field when it is not null.
 */
package portal.aqua.benefits.myBenefits;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;

import portal.aqua.entities.Dependent;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

/**
 * Adapter listing the dependents covered by a benefit.
 */

public class DependentInfoRecyclerViewAdapter extends RecyclerView.Adapter<BenefitInfoViewHolder> {

    /**
     * Must not be null, since bind and the row count both read it.
     */
    private ArrayList<Dependent> mDependents;
    private LayoutInflater mInflater;

    public DependentInfoRecyclerViewAdapter(Context context, ArrayList<Dependent> dependents) {
        mInflater = LayoutInflater.from(context);
        mDependents = dependents;
    }

    @Override
    public BenefitInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false; the RecyclerView attaches the row itself.
        View view = mInflater.inflate(R.layout.generic_row_benefit_info, parent, false);
        BenefitInfoViewHolder viewHolder = new BenefitInfoViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BenefitInfoViewHolder holder, int position) {
        Dependent currentDependent = mDependents.get(position);

        holder.benefitNameTx.setText(currentDependent.getNameAndRelationship());
        // Coverage and the row's own effective-date fields do not apply to a dependent, so they
        // are hidden and the policy fields carry the date.
        holder.coverageTx.setVisibility(View.GONE);
        holder.coverageAmountTx.setVisibility(View.GONE);
        holder.effectiveDateTx.setVisibility(View.GONE);
        holder.effectiveDateTextTx.setVisibility(View.GONE);
        holder.policyTx.setText(Loc.get("effectiveDate"));
        holder.policyNumberTx.setText(currentDependent.getEffectiveDate());

        // Hidden first and shown only for non-null text, so a recycled row never keeps an earlier
        // dependent's text.
        holder.cobTx.setVisibility(View.GONE);
        String coord = Utils.detailStringDependents(currentDependent);
        if (coord != null) {
            holder.cobTx.setVisibility(View.VISIBLE);
            holder.cobTx.setText(Utils.detailStringDependents(currentDependent));
        }
    }

    @Override
    public int getItemCount() {
        return mDependents.size();
    }

}
