/*
 * Adapts a list of key/value Pair rows for a RecyclerView, treating the first entry as a header
 * with its own layout and hidden key text. Every other entry is shown as a generic row with its
 * key and value. The adapter keeps the list it is given rather than a copy, so entries added to
 * that list show after a notify call.
 */
package portal.aqua.profile.bank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.Collections;
import java.util.List;

import portal.aqua.entities.Pair;

public class BankingInfoRecyclerViewAdapter extends RecyclerView.Adapter<BankingInfoRecyclerViewAdapter.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private List<Pair> mData = Collections.emptyList();
    private LayoutInflater mInflater;

    // data is passed into the constructor
    public BankingInfoRecyclerViewAdapter(Context context, List<Pair> data) {
        this.mInflater = LayoutInflater.from(context);
        // The reference replaces the empty default, so the caller's later changes to the list are
        // what gets displayed.
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if( viewType == TYPE_HEADER){
            View view = mInflater.inflate(R.layout.header_row, parent, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }
        else if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.generic_row, parent, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }
        // Reached only for a view type other than the two that getItemViewType returns.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The header's key is set and then hidden, and its value is never set.
        if( position == 0 ) { // Adding header, kept hidden
            holder.key.setText(mData.get(position).getKey());
            holder.key.setVisibility(View.GONE);
        }
        else{ // Values
            holder.key.setText(mData.get(position).getKey());
            holder.value.setText(mData.get(position).getValue());
        }

    }

    // total number of rows
    @Override
    public int getItemCount() {
        // The count includes the header entry: four pairs give one hidden header and three visible
        // rows.
        return mData.size();
    }

    private boolean isPositionHeader (int position) {
        return position == 0;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView key;
        public TextView value;

        public ViewHolder(View itemView) {
            super(itemView);
            key     = itemView.findViewById(R.id.key);
            value   = itemView.findViewById(R.id.value);
        }
    }

}
