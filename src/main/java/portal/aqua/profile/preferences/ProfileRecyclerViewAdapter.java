/*
 * Renders a list of Pair rows in two layouts. getItemViewType marks a row as a header when its
 * value equals ROW_HEADER and as an item otherwise. onCreateViewHolder inflates header_row or
 * generic_row for that type, and onBindViewHolder fills the key, plus the value for item rows. The
 * list given to the constructor is read directly on each call, so callers change rows by mutating
 * it and notifying.
 */
package portal.aqua.profile.preferences;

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

public class ProfileRecyclerViewAdapter extends RecyclerView.Adapter<ProfileRecyclerViewAdapter.ViewHolder> {

    public static final String ROW_HEADER = "HEADER";
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private List<Pair> mData = Collections.emptyList();
    private LayoutInflater mInflater;

    // data is passed into the constructor
    public ProfileRecyclerViewAdapter(Context context, List<Pair> data) {

        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = mInflater.inflate(R.layout.header_row, parent, false);
            return new ViewHolder(view);
        } else if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.generic_row, parent, false);
            return new ViewHolder(view);
        }
        // Not reached for types from getItemViewType, which only returns TYPE_HEADER or TYPE_ITEM.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        Pair pair = mData.get(position);
        // A null pair counts as an item row. A pair is a header only when its value equals the
        // ROW_HEADER text exactly.
        if (pair != null) {
            if (pair.getValue().equals(ROW_HEADER)) {
                return TYPE_HEADER;
            }
        }
        return TYPE_ITEM;
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int rowType = getItemViewType(position);
        if (rowType == TYPE_HEADER) {
            // Header rows show only the key text; their value view is left untouched.
            holder.key.setText(mData.get(position).getKey());
        } else {
            holder.key.setText(mData.get(position).getKey());
            holder.value.setText(mData.get(position).getValue());
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Either field is null when the inflated layout has no view with that id.
         */
        public TextView key, value;

        public ViewHolder(View itemView) {
            super(itemView);
            key = itemView.findViewById(R.id.key);
            value = itemView.findViewById(R.id.value);
        }
    }

}
