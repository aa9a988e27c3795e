/*
 * Shows a list of key/value pairs in a RecyclerView, with the first pair as a header row and every
 * other pair as a detail row. getItemViewType picks the row type per position, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills the ViewHolder's views from mData,
 * colouring negative amounts red and bolding the last row. A pair whose getFont() is non-null gets
 * a clickable info icon that opens createPopUp with that text in an AlertDialog built on mContext.
 * The list is held by reference, so a caller that changes it must notify the adapter itself.
 */
package portal.aqua.claims.hsaBank;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.Locale;

import portal.aqua.entities.Pair;
import portal.aqua.portal.App;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class HsaGenericRecyclerViewAdapter extends RecyclerView.Adapter<HsaGenericRecyclerViewAdapter.ViewHolder> {

    /**
     * Row source: index 0 is the header pair and indexes 1 onward are detail pairs, so
     * getItemCount is simply its size.
     */
    private LinkedList<Pair> mData;
    private LayoutInflater mInflater;
    private Context mContext;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private boolean isInfo;

    // data is passed into the constructor
    public HsaGenericRecyclerViewAdapter(Context context, LinkedList<Pair> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mData = data;
        this.isInfo = isInfo;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns TYPE_HEADER or TYPE_ITEM, so the null return at the end is
        // not reached through it.
        if (viewType == TYPE_HEADER) {
            View view = mInflater.inflate(R.layout.header_row, parent, false);
            return new ViewHolder(view);
        } else if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.generic_row5, parent, false);
            return new ViewHolder(view);
        }
        return null;
    }


    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }


    // binds the data to the view holders
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Header row: only the key view is used, and it is hidden when the header's key is null.
        if (position == 0) {
            if (mData.get(position).getKey() == null) {
                holder.key.setVisibility(View.GONE);
            } else {
                holder.key.setVisibility(View.VISIBLE);
                holder.key.setText(mData.get(position).getKey());
            }
        } else {
            // A null value hides every view of the row; the block that follows runs for all detail
            // rows.
            if (mData.get(position).getValue() == null) {
                holder.item.setVisibility(View.GONE);
                holder.value1.setVisibility(View.GONE);
                holder.value2.setVisibility(View.GONE);
                holder.key.setVisibility(View.GONE);
                holder.container.setVisibility(View.GONE);
            }
            {
                holder.key.setText(mData.get(position).getKey());

                holder.value1.setText(mData.get(position).getValue());

                // Starts at zero so an unparsable value, whose exception is swallowed, counts as
                // non-negative and keeps the default colour; if "-5.00" parses to -5 it turns red,
                // while text that fails to parse stays default.
                BigDecimal balanceDecimal = new BigDecimal(0);
                try {
                    balanceDecimal = Utils.parse(mData.get(position).getValue(), Locale.getDefault());
                } catch (Exception e) {
                }

                // Both branches set a colour because holders are recycled; without the else, a
                // reused view that was red would stay red.
                if (balanceDecimal.compareTo(new BigDecimal(0)) < 0)
                    holder.value1.setTextColor(App.getContext().getResources().getColor(R.color.red));
                else
                    holder.value1.setTextColor(holder.defaultValue1Colors);
                // The last position is drawn bold and every other row is reset to normal, again
                // because of recycling; with 4 pairs, position 3 is bold and positions 1 and 2 are
                // normal.
                if (position == mData.size() - 1) {
                    holder.value1.setTypeface(holder.value1.getTypeface(), Typeface.BOLD);
                    holder.key.setTypeface(holder.key.getTypeface(), Typeface.BOLD);
                } else {
                    holder.value1.setTypeface(Typeface.create(holder.value1.getTypeface(), Typeface.NORMAL));
                    holder.key.setTypeface(Typeface.create(holder.key.getTypeface(), Typeface.NORMAL));
                }

                FontManager.setAwesomeIcons(holder.value2, App.getContext(), "fonts/fontawesome.ttf");
                holder.value2.setText(App.getContext().getString(R.string.fa_info_circle));

                // The pair's getFont() text is used as the popup message; null makes the icon
                // INVISIBLE, which unlike GONE keeps its space in the layout.
                if (mData.get(position).getFont() == null)
                    holder.value2.setVisibility(View.INVISIBLE);
                else {
                    holder.value2.setVisibility(View.VISIBLE);
                    holder.value2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Looks up the position at click time rather than bind time, so the
                            // message follows the item if the list shifts.
                            createPopUp(mData.get(holder.getAdapterPosition()).getFont());
                        }
                    });
                }
            }
        }
    }

    /**
     * Shows strMessage in a cancelable dialog whose single button, labelled through Loc.get("ok"),
     * only dismisses it.
     */
    private void createPopUp(String strMessage) {
        AlertDialog.Builder defaultResultBack = new AlertDialog.Builder(mContext);
        defaultResultBack.setCancelable(true);
        defaultResultBack.setMessage(strMessage);
        defaultResultBack.setPositiveButton(Loc.get("ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        defaultResultBack.create().show();
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView key;
        public TextView value1;
        public TextView value2;
        /**
         * Text colours of value1 as inflated, kept so onBindViewHolder can restore them after
         * showing a negative amount in red.
         */
        ColorStateList defaultValue1Colors;

        LinearLayout item;
        LinearLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item);
            container = itemView.findViewById(com.dalvoza.R.id.container);
            key = itemView.findViewById(R.id.key);
            value1 = itemView.findViewById(R.id.value1);
            // value1 may be missing from the header layout, so the colours are read only when the
            // view is found.
            if (value1 != null)
                defaultValue1Colors = value1.getTextColors();
            value2 = itemView.findViewById(R.id.value2);
        }
    }

    /**
     * Position 0 is the only header, matching the position == 0 case in onBindViewHolder.
     */
    private boolean isPositionHeader(int position) {
        return position == 0;
    }
}
