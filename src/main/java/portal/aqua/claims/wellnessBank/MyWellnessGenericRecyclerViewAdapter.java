/*
 * Shows a list of key/value pairs in a RecyclerView. Position 0 is a header row that shows only
 * its key. Every other position is a row with the key, the value, and an info icon.
 * getItemViewType picks the row kind, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it from the shared mData list. Values that parse below zero turn red, the
 * last row is bold, and a pair whose getFont is set makes its icon open a popup with that text.
 */
package portal.aqua.claims.wellnessBank;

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

import androidx.annotation.NonNull;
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

public class MyWellnessGenericRecyclerViewAdapter extends RecyclerView.Adapter<MyWellnessGenericRecyclerViewAdapter.ViewHolder> {

    /**
     * View type codes: getItemViewType returns TYPE_HEADER for position 0 and TYPE_ITEM for every
     * other position, and onCreateViewHolder chooses the layout by them.
     */
    private final static int TYPE_HEADER = 0;
    private final static int TYPE_ITEM = 1;
    /**
     * The constructor stores the caller's list as given, and index 0 of it is the header pair.
     */
    private LinkedList<Pair> mData;
    private LayoutInflater mInflater;
    /**
     * Kept so createPopUp can build its dialog.
     */
    private Context mContext;
    private boolean isInfo;

    // data is passed into the constructor
    public MyWellnessGenericRecyclerViewAdapter(Context ctx, LinkedList<Pair> data) {
        this.mInflater = LayoutInflater.from(ctx);
        this.mContext = ctx;
        this.mData = data;
        this.isInfo = isInfo;
    }

    // inflates the cell layout from xml when needed
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The header uses header_row and items use generic_row5, so a holder's view lookups may
        // find nothing in one layout.
        if (viewType == TYPE_HEADER) {
            View view = mInflater.inflate(R.layout.header_row, parent, false);
            return new ViewHolder(view);
        } else if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.generic_row5, parent, false);
            return new ViewHolder(view);
        }
        // getItemViewType yields only the two types above, so this adapter's own types never reach
        // this line.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }


    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // The header binds only its key, and a null key hides it.
        if(position == 0){
           if(mData.get(position).getKey() == null){
               holder.key.setVisibility(View.GONE);
           }else{
               holder.key.setVisibility(View.VISIBLE);
               holder.key.setText(mData.get(position).getKey());
           }
        }else{
            // A null value collapses the whole row, container included. Both branches set every
            // view, because a recycled holder may carry the other state.
            if (mData.get(position).getValue() == null){
                holder.item.setVisibility(View.GONE);
                holder.value1.setVisibility(View.GONE);
                holder.value2.setVisibility(View.GONE);
                holder.key.setVisibility(View.GONE);
                holder.container.setVisibility(View.GONE);
            }else{
                holder.item.setVisibility(View.VISIBLE);
                holder.value1.setVisibility(View.VISIBLE);
                holder.value2.setVisibility(View.VISIBLE);
                holder.key.setVisibility(View.VISIBLE);
                holder.container.setVisibility(View.VISIBLE);
            }

            // The text is set even when the row is hidden.
            holder.key.setText(mData.get(position).getKey());
            holder.value1.setText(mData.get(position).getValue());

            // handle negative number
            BigDecimal dec = new BigDecimal(0);
            // If parsing throws, dec stays zero, so an unparseable value keeps the default colour.
            try {
                dec = Utils.parse(mData.get(position).getValue(), Locale.getDefault());
            }catch (Exception e){
            }
            // Only a value that parses below zero turns value1 red, e.g. "-12.50"; zero and
            // positive values keep the default text colour.
            if(dec.compareTo(new BigDecimal(0))<0){
                holder.value1.setTextColor(App.getContext().getResources().getColor(R.color.red));
            }else if(holder.defaultColor != null){
                holder.value1.setTextColor(holder.defaultColor);
            }

            // handle last row
            if(position==mData.size()-1){
                // Bolds the current typeface of the last row, for example position 4 of a
                // five-pair list.
                holder.value1.setTypeface(holder.value1.getTypeface(), Typeface.BOLD);
                holder.key.setTypeface(holder.key.getTypeface(), Typeface.BOLD);
            }else{
                // Typeface.create with NORMAL clears any bold left by a recycled holder that was
                // the last row.
                holder.value1.setTypeface(Typeface.create(holder.value1.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
                holder.key.setTypeface(Typeface.create(holder.key.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
            }


            //noinspection ConstantConditions
            FontManager.setAwesomeIcons(holder.value2, App.getContext(), "fonts/fontawesome.ttf");
            holder.value2.setText(App.getContext().getString(R.string.fa_info_circle));
            // INVISIBLE hides the icon but still keeps its space in the layout.
            if(mData.get(position).getFont()==null){
                holder.value2.setVisibility(View.INVISIBLE);
            }else{
                holder.value2.setVisibility(View.VISIBLE);
                // The position is read when the click happens, through getAdapterPosition, not the
                // position bound here.
                holder.value2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createPopUp(mData.get(holder.getAdapterPosition()).getFont());
                    }
                });
            }
        }
    }

    /**
     * Shows the given text as the dialog message. The dialog can be cancelled, and its OK button,
     * labelled through Loc, only dismisses it.
     */
    private void createPopUp(String messageID) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(true);
        builder.setMessage(messageID);
        builder.setPositiveButton(Loc.get("ok"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // The count includes the header at index 0.
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView key, value1, value2;
        LinearLayout item;
        LinearLayout container;
        /**
         * value1's text colours, captured once so onBindViewHolder can undo red. This is null when
         * the layout has no value1.
         */
        ColorStateList defaultColor;

        public ViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item);
            container = itemView.findViewById(R.id.container);
            key = itemView.findViewById(R.id.key);
            value1 = itemView.findViewById(R.id.value1);
            value2 = itemView.findViewById(R.id.value2);
            defaultColor = value1 != null ? value1.getTextColors() : null;
        }
    }

    /**
     * Only position 0 is a header.
     */
    private boolean isPositionHeader(int position) {
        return position == 0;
    }

}
