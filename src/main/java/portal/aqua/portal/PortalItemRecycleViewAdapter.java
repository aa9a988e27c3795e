/*
 * Feeds a RecyclerView with portal menu rows, one per PortalItemData in the list given to the
 * constructor. onCreateViewHolder inflates the row layout, ViewHolder caches its views, and
 * onBindViewHolder writes the localized label, the icon glyph and its font. It then either dims
 * the row or attaches the item's listener. Each position reports its own view type, so a holder is
 * never moved between positions.
 */
package portal.aqua.portal;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.Collections;
import java.util.List;

import portal.aqua.utils.FontManager;
import portal.aqua.utils.dictionary.Loc;

public class PortalItemRecycleViewAdapter extends RecyclerView.Adapter<PortalItemRecycleViewAdapter.ViewHolder> {

    private List<PortalItemData> mData = Collections.emptyList();
    private LayoutInflater mInflater;

    private Context mContext;

    // data is passed into the constructor
    public PortalItemRecycleViewAdapter(Context context, List<PortalItemData> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mData = data;

    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_portal_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        PortalItemData aItem = mData.get(position);

        // Only the first row gets a 20dp top margin, converted to pixels with the screen density;
        // at density 2.0, for example, it becomes 40px.
        if (position == 0) {
            float dp10 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources().getDisplayMetrics());

            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) holder.itemLayout.getLayoutParams();
            marginParams.setMargins(0, (int) dp10, 0, 0);
            holder.itemLayout.setLayoutParams(marginParams);
        }

        holder.itemText.setText(Loc.get(aItem.getKey()));
        holder.iconText.setText(aItem.getIcon());
        // The font comes from the item, so rows can use different icon fonts.
        FontManager.setAwesomeIcons(holder.iconText, holder.iconText.getContext(),mData.get(position).getFont());

        // Disabled rows get no listener, so taps on them do nothing, and they are drawn at half
        // opacity instead.
        if (aItem.isDisabled()) {
            holder.itemText.setAlpha((float) 0.5);
            holder.iconText.setAlpha((float) 0.5);
        } else {
            holder.itemText.setOnClickListener(aItem.getListener());
            holder.iconText.setOnClickListener(aItem.getListener());
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // A distinct view type per position keeps RecyclerView from rebinding a holder from one
        // row to another, so the top margin set for position 0 never shows on other rows.
        return position;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView itemText;
        public TextView iconText;
        public TextView itemSubText;
        public LinearLayout itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            iconText = (TextView) itemView.findViewById(R.id.iconText);
            itemText = (TextView) itemView.findViewById(R.id.itemText);
            itemSubText = (TextView) itemView.findViewById(R.id.itemSubText);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.itemLayout);
        }
    }
}
