/*
 * Shows each pension estimate row as a label plus up to three caption/value slots, reusing the
 * benefit row view holder. The column mode fixed at construction decides whether the slots hold
 * the total, employer and employee values or only a single employer or employee value.
 */
package portal.aqua.trusteed.pensionEstimates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.List;

import portal.aqua.benefits.myBenefits.BenefitInfoViewHolder;
import portal.aqua.trusteed.pensionEstimates.entities.PensionEstimatesRow;
import portal.aqua.utils.dictionary.Loc;

public class PensionEstimateRecyclerViewAdapter extends RecyclerView.Adapter<BenefitInfoViewHolder> {

    /**
     * Column modes; PensionEstimatesFragment picks one according to which value column is blank
     * across all rows.
     */
    public static final int SHOW_COLUMNS_ALL = 0;
    public static final int SHOW_COLUMNS_EMPLOYER = 1;
    public static final int SHOW_COLUMNS_EMPLOYEE = 2;

    Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied, so getItemCount and binding read the caller's list directly.
     */
    private List<PensionEstimatesRow> mData;
    private int mShowColumns = SHOW_COLUMNS_ALL;

    // data is passed into the constructor
    public PensionEstimateRecyclerViewAdapter(Context context, List<PensionEstimatesRow> data, int showColumns) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mData = data;
        this.mShowColumns = showColumns;
    }

    // inflates the row layout from xml when needed
    @Override
    public BenefitInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.generic_row_pension_estimates, parent, false);
        return new BenefitInfoViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(BenefitInfoViewHolder holder, int position) {
        // Here the holder's policy, coverage and effective-date views serve only as three generic
        // caption/value slots.
        PensionEstimatesRow data = mData.get(position);
        holder.benefitNameTx.setText(data.getLabel());

        // A mode outside the three constants writes no slot, so the holder keeps whatever text it
        // had before.
        if(mShowColumns == SHOW_COLUMNS_ALL){
            holder.policyTx.setText(Loc.get("total"));
            holder.policyNumberTx.setText(data.getTotalValue());

            holder.coverageTx.setText(Loc.get("employer"));
            holder.coverageAmountTx.setText(data.getEmployerValue());

            holder.effectiveDateTx.setText(Loc.get("employee"));
            holder.effectiveDateTextTx.setText(data.getEmployeeValue());

        } else if(mShowColumns == SHOW_COLUMNS_EMPLOYER){
            holder.policyTx.setText(Loc.get("employer"));
            holder.policyNumberTx.setText(data.getEmployerValue());

            // The unused slots get empty text so only the one chosen column shows in single-column
            // modes.
            holder.coverageTx.setText("");
            holder.coverageAmountTx.setText("");

            holder.effectiveDateTx.setText("");
            holder.effectiveDateTextTx.setText("");

        } else if(mShowColumns == SHOW_COLUMNS_EMPLOYEE){
            holder.policyTx.setText(Loc.get("employee"));
            holder.policyNumberTx.setText(data.getEmployeeValue());

            holder.coverageTx.setText("");
            holder.coverageAmountTx.setText("");

            holder.effectiveDateTx.setText("");
            holder.effectiveDateTextTx.setText("");
        }

        // Every row hides the cob text and the more-info section, whatever the mode.
        holder.cobTx.setVisibility(View.GONE);

        holder.moreInfoLinearLayout.setVisibility(View.GONE);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

}
