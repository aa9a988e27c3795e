/*
 * Shows a list of Pair rows in a RecyclerView and picks one of five row layouts from each pair's
 * contents. getItemViewType chooses the type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder calls getItemViewType again to fill the views of that type. ViewHolder looks up
 * all six view ids in every row. findViewById gives null for ids a layout lacks, so each bind
 * branch touches only the fields used by its own type.
 */
package portal.aqua.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.Collections;
import java.util.List;

import portal.aqua.claims.ToolTipHelper;
import portal.aqua.entities.Pair;
import portal.aqua.portal.App;
import portal.aqua.utils.dictionary.Loc;

public class PairRecycleViewAdapter extends RecyclerView.Adapter<PairRecycleViewAdapter.ViewHolder> {

    /**
     * Marker put in a pair's value to make it a header; getItemViewType compares against the same
     * literal "HEADER".
     */
    public static final String ROW_HEADER = "HEADER";
    private static final int TYPE_HEADER = 0, TYPE_SINGLE = 1, TYPE_KEYVALUE = 2, TYPE_BUTTON = 3, TYPE_KV_TOOLTIP = 4;
    private List<Pair> mData = Collections.emptyList();
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Resolved once from the application context and used for the text and chevron of button rows.
     */
    Integer colorPrimary = App.getContext().getColor(R.color.colorPrimary);

    // data is passed into the constructor
    public PairRecycleViewAdapter(Context context, List<Pair> data) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            view = mInflater.inflate(R.layout.header_row, parent, false);
        }
        else if (viewType == TYPE_BUTTON) {
            view = mInflater.inflate(R.layout.generic_row6, parent, false);
        }
        else if (viewType == TYPE_SINGLE) {
            view = mInflater.inflate(R.layout.generic_row4, parent, false);
        }
        else if (viewType == TYPE_KV_TOOLTIP) {
            view = mInflater.inflate(R.layout.generic_row_with_tooltip, parent, false);
        }
        else {
            view = mInflater.inflate(R.layout.generic_row, parent, false);
        }
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        Pair pair = mData.get(position);
        if (pair != null && pair.getValue().equals("HEADER")) {
            return TYPE_HEADER;
        }
        else {
            if (pair.getOnClick() != null) {
                return TYPE_BUTTON;
            }
            else if (pair.getKey() != null && !pair.getKey().isEmpty()) {
                if (pair.getAux() != null) {
                    return TYPE_KV_TOOLTIP;
                }
                else {
                    return TYPE_KEYVALUE;
                }
            } else {
                return TYPE_SINGLE;
            }
        }
    }

    // binds the data to the views we created for each row
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Pair pair = mData.get(position);
        int type = getItemViewType(position);

        if (type == TYPE_HEADER) {
            // Header rows show the key, because the value only holds the marker.
            holder.key.setText(pair.getKey());
        }
        else if (type == TYPE_SINGLE) {
            holder.key1.setText(pair.getValue());
            holder.key1.setTextColor(Color.BLACK);
        }
        else if (type == TYPE_BUTTON) {
            holder.key1.setText(pair.getKey());
            holder.value1.setText(pair.getValue());
            holder.key1.setTextColor(colorPrimary);
            // value3 shows the FontAwesome angle-right glyph as a chevron. The same listener is
            // set on all three views, so a tap anywhere on the row's text triggers it.
            FontManager.setAwesomeIcons(holder.value3, mContext, FontManager.FONTAWESOME);
            holder.value3.setText(mContext.getResources().getString(R.string.fa_angle_right));
            holder.value3.setTextColor(colorPrimary);
            holder.key1.setOnClickListener(pair.getOnClick());
            holder.value1.setOnClickListener(pair.getOnClick());
            holder.value3.setOnClickListener(pair.getOnClick());
        }
        else { //TYPE_KEYVALUE or TYPE_KV_TOOLTIP
            holder.key.setText(pair.getKey());
            holder.value.setText(pair.getValue());

            if (type == TYPE_KV_TOOLTIP) {
                // Only made visible, never hidden. RecyclerView reuses holders only within one
                // view type, so tooltip holders are not bound as plain key-value rows. The aux key
                // is resolved through Loc.getWithContact, and the tooltip opens from either the
                // label or the icon.
                holder.tooltip.setVisibility(View.VISIBLE);
                FontManager.setAwesomeIcons(holder.tooltip, App.getContext(), FontManager.FONTAWESOME);
                holder.tooltip.setText(App.getContext().getString(R.string.fa_info_circle));
                holder.key.setOnClickListener(new ToolTipHelper(Loc.getWithContact(pair.getAux()), mContext));
                holder.tooltip.setOnClickListener(new ToolTipHelper(Loc.getWithContact(pair.getAux()), mContext));
            }
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView key, value, key1, value1, value3, tooltip;

        public ViewHolder(View itemView) {
            super(itemView);
            key = (TextView)itemView.findViewById(R.id.key);
            value = (TextView)itemView.findViewById(R.id.value);
            key1 = (TextView)itemView.findViewById(R.id.key1);
            value1 = (TextView)itemView.findViewById(R.id.value1);
            value3 = (TextView)itemView.findViewById(R.id.value3);
            tooltip = (TextView)itemView.findViewById(R.id.tooltip);
        }
    }
}
