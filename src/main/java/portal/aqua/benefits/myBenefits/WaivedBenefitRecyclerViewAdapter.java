/*
 * Shows each waived benefit as one row with its name and waived date under localized labels, plus
 * a blurb shown only above the first row. getItemViewType marks position 0 as a header, but
 * onCreateViewHolder inflates the same layout for every type, so the header is only a TextView in
 * that layout whose visibility is switched at bind time.
 */
package portal.aqua.benefits.myBenefits;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;

import portal.aqua.entities.WaivedBenefit;
import portal.aqua.utils.dictionary.Loc;

public class WaivedBenefitRecyclerViewAdapter extends RecyclerView.Adapter<WaivedBenefitRecyclerViewAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private ArrayList<WaivedBenefit> mData;
    private final static int TYPE_HEADER = 0;  // Declaring Variable to Understand which View is being worked on
                                               // IF the View under inflation and population is Header or Item
    private final static int TYPE_ITEM = 1;

    public WaivedBenefitRecyclerViewAdapter(Context context, ArrayList<WaivedBenefit> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not read here, so header and item rows share this layout and any holder can
        // be rebound to any position.
        View view = mInflater.inflate(R.layout.generic_row9, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position indexes mData directly, so the header row is the first waived benefit itself
        // rather than an extra row; a list of three gives three rows.
        WaivedBenefit benefit = mData.get(position);
        String benefitName = benefit.getName();
        String waivedDate = benefit.getEffectiveDate();

        // The else branch is needed because holders are recycled: a holder that showed the blurb
        // at position 0 would otherwise keep it when rebound to a later row.
        if (position == 0) { // show the header blurb only on the first row
            holder.headerText.setVisibility(View.VISIBLE);
            holder.headerText.setText(Loc.get("waivedCoverageBlurb"));
        }else{
            holder.headerText.setVisibility(View.GONE);
        }

        holder.key1.setText(Loc.get("name"));
        holder.key2.setText(Loc.get("waivedDate"));
        holder.value1.setText(benefitName);
        holder.value2.setText(waivedDate);
    }

    // total count of rows
    @Override
    public int getItemCount() {
        // Matches the list size with no added header row; an empty list gives zero rows and no
        // blurb.
        return mData.size();
    }
    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    // stores and recycles views as they're scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView headerText;
        private TextView key1;
        private TextView key2;
        private TextView value1;
        private TextView value2;

        public ViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.headerText);
            key1 = itemView.findViewById(R.id.key1);
            value1 = itemView.findViewById(R.id.value1);
            key2 = itemView.findViewById(R.id.key2);
            value2 = itemView.findViewById(R.id.value2);
        }
    }
}
