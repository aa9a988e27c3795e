package app.pension.estimates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.strings.Strings;
import portal.aqua.benefits.myBenefits.BenefitInfoViewHolder;
import portal.aqua.portal.R;
import portal.aqua.trusteed.pensionEstimates.entities.PensionEstimatesRow;

/**
 * The pension estimates table (A tree). viewMode 0 shows total, employer and employee columns, 1
 * the employer column only, 2 the employee column only. Set inflater, rows and viewMode first.
 */
public final class PensionEstimatesAdapter extends RecyclerView.Adapter<BenefitInfoViewHolder> {
    public LayoutInflater inflater;
    public List<PensionEstimatesRow> rows;
    public int viewMode;

    @Override
    public BenefitInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BenefitInfoViewHolder(inflater.inflate(R.layout.generic_row_pension_estimates, parent, false));
    }

    @Override
    public void onBindViewHolder(BenefitInfoViewHolder holder, int position) {
        PensionEstimatesRow row = rows.get(position);
        holder.benefitNameTx.setText(row.getLabel());
        if (viewMode == 0) {
            holder.policyTx.setText(Strings.get("total"));
            holder.policyNumberTx.setText(row.getTotalValue());
            holder.coverageTx.setText(Strings.get("employer"));
            holder.coverageAmountTx.setText(row.getEmployerValue());
            holder.effectiveDateTx.setText(Strings.get("employee"));
            holder.effectiveDateTextTx.setText(row.getEmployeeValue());
        } else {
            holder.policyTx.setText(Strings.get(viewMode == 1 ? "employer" : "employee"));
            holder.policyNumberTx.setText(viewMode == 1 ? row.getEmployerValue() : row.getEmployeeValue());
            holder.coverageTx.setText("");
            holder.coverageAmountTx.setText("");
            holder.effectiveDateTx.setText("");
            holder.effectiveDateTextTx.setText("");
        }
        holder.cobTx.setVisibility(View.GONE);
        holder.moreInfoLinearLayout.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return rows == null ? 0 : rows.size();
    }
}
