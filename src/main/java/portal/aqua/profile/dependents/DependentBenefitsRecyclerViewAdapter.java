/*
 * Renders a benefit list whose first entry is a placeholder. Position 0 inflates the header layout
 * and hides its key view. Every later position inflates the benefit row and shows the name and
 * effective date, plus an optional notice built from getCobEffectiveDate. Because the list is held
 * by reference, the caller's edits to it are what getItemCount and binding see.
 */
package portal.aqua.profile.dependents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.List;

import portal.aqua.entities.Benefit;
import portal.aqua.utils.dictionary.Loc;

public class DependentBenefitsRecyclerViewAdapter
        extends RecyclerView.Adapter<DependentBenefitsRecyclerViewAdapter.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private List<Benefit> mData;
    private LayoutInflater mInflater;

    // data is passed into the constructor
    public DependentBenefitsRecyclerViewAdapter(Context context, List<Benefit> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public DependentBenefitsRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view =  mInflater.inflate(R.layout.header_row, parent, false);
            return new ViewHolder(view);
        } else if (viewType == TYPE_ITEM) {

            View view =  mInflater.inflate(R.layout.generic_row_benefit_info, parent, false);
            return new ViewHolder(view);
        }
        // getItemViewType yields only TYPE_HEADER or TYPE_ITEM, so this return is reached only for
        // some other view type.
        return null;
    }

    // the first row is the header, all others are items
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position 0 holds the placeholder entry, so nothing is bound from it; the header holder's
        // key view is hidden instead.
        if(position == 0) {
            holder.header.setVisibility(View.GONE);
            return;
        }
        Benefit someData = mData.get(position);
        holder.benefitNameTx.setText(someData.getName());
        // The row's policy label and value views are reused to show the effective-date label and
        // the date itself.
        holder.policyTx.setText(Loc.get("effectiveDate"));
        holder.policyNumberTx.setText(someData.getEffectiveDate());

        // These views are hidden on every item row; the effective date is shown through the policy
        // views above instead.
        holder.coverageTx.setVisibility(View.GONE);
        holder.coverageAmountTx.setVisibility(View.GONE);
        holder.effectiveDateTx.setVisibility(View.GONE);
        holder.effectiveDateTextTx.setVisibility(View.GONE);


        // Visibility is set in both branches because holders are recycled, and a row without a
        // date could otherwise keep an earlier row's notice. Every literal [placeholder] token in
        // the localized blurb is replaced by the date string. A null or empty date hides the
        // notice.
        String cobDate = someData.getCobEffectiveDate();
        if (cobDate != null && !cobDate.isEmpty()){
            holder.cobTx.setVisibility(View.VISIBLE);
            String cobBlurb = Loc.get("cobBenefitBlurb");
            cobBlurb = cobBlurb.replace("[placeholder]", cobDate);
            holder.cobTx.setText(cobBlurb);
        }else{
            holder.cobTx.setVisibility(View.GONE);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // This count includes the placeholder, so one header entry plus three benefits reports
        // four rows.
        return mData.size();
    }

    /**
     * the subviews that each row has.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView header;


        public TextView benefitNameTx;
        public TextView policyTx;
        public TextView policyNumberTx;
        public TextView coverageTx;
        public TextView coverageAmountTx;
        public TextView effectiveDateTx;
        public TextView effectiveDateTextTx;
        public TextView cobTx;

        public ViewHolder(View itemView) {
            super(itemView);
            // The same holder class serves both layouts. onBindViewHolder touches header only at
            // position 0 and the benefit fields only at later positions.
            this.header =  itemView.findViewById(R.id.key);

            benefitNameTx = itemView.findViewById(R.id.benefitNameTx);
            policyTx = itemView.findViewById(R.id.policyTx);
            policyNumberTx = itemView.findViewById(R.id.policyNumberTx);
            coverageTx = itemView.findViewById(R.id.coverageTx);
            coverageAmountTx = itemView.findViewById(R.id.coverageAmountTx);
            effectiveDateTx = itemView.findViewById(R.id.effectiveDateTx);
            effectiveDateTextTx = itemView.findViewById(R.id.effectiveDateTextTx);

            cobTx = itemView.findViewById(R.id.cobTx);
        }
    }

    // whether the given position holds the header row
    private boolean isPositionHeader(int position) {
        return position == 0;

    }
}
