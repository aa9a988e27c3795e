/*
 * Binds the balance summary, in which each item is either a balance row or a "more information"
 * button row, chosen by the item's isButton flag. Button items show no data of their own. Each one
 * opens a TrustBalancesDetailsFragment for the item at position - 1, so list order matters: a
 * button item belongs right after its balance.
 */
package portal.aqua.trusteed.trustBalances;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.LinkedList;

import portal.aqua.entities.TrustBalance;
import portal.aqua.portal.App;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.dictionary.Loc;

public class TrustBalancesRecyclerViewAdapter extends RecyclerView.Adapter<TrustBalancesRecyclerViewAdapter.ViewHolder> {

    private LinkedList<TrustBalance> mData;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Read once per adapter from the application context and used for the button text and chevron.
     */
    Integer colorPrimary = App.getContext().getColor(R.color.colorPrimary);

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_BALANCE = 0;
    private static final int TYPE_BUTTON = 1;

    // data is passed into the constructor
    public TrustBalancesRecyclerViewAdapter(Context context, LinkedList<TrustBalance> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Button items get generic_row6 (key1/value1/value3); all others get generic_row_tally
        // (text/amount/date); the holder looks up all six ids in either layout, so fields missing
        // from that layout are null and only the matching branch in onBindViewHolder touches them.
        if (viewType == TYPE_BUTTON) {
            view = mInflater.inflate(R.layout.generic_row6, parent, false);
        } else {
            view = mInflater.inflate(R.layout.generic_row_tally, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a list of [vacation balance, button, stat balance, button] gives types 0,
        // 1, 0, 1.
        TrustBalance tbb = mData.get(position);
        if (tbb.isButton()) {
            return TYPE_BUTTON;
        } else {
            return TYPE_BALANCE;
        }
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // a button row opens the details of the balance listed just above it
        if (position > 0 && getItemViewType(position) == TYPE_BUTTON) {
            // In that example, position 3 yields the stat balance at position 2; the position > 0
            // test keeps position - 1 from going below zero.
            final TrustBalance tb = mData.get(position - 1);

            holder.key1.setTextColor(colorPrimary);
            // The icon font is set on every bind because holders are recycled.
            FontManager.setAwesomeIcons(holder.value3, mContext, "fonts/fontawesome.ttf");
            holder.value3.setText(mContext.getResources().getString(R.string.fa_angle_right));
            holder.value3.setTextColor(colorPrimary);

            holder.key1.setText(Loc.get("moreInformation"));

            // All three views capture the balance above, so a tap on any of them opens its
            // details.
            holder.key1.setOnClickListener(
                    v -> changeFragmentToDetails(tb));

            holder.value1.setOnClickListener(
                    v -> changeFragmentToDetails(tb));

            holder.value3.setOnClickListener(
                    v -> changeFragmentToDetails(tb));

        } else {
            final TrustBalance tb = mData.get(position);

            if (tb.getUpdatedDate() != null) {
                // The localized text must contain "[placeholder]"; the updated date is substituted
                // for it. A null date clears the date view.
                String dt2 = Loc.get("lastUpdated").replace("[placeholder]", tb.getUpdatedDate());
                holder.date.setText(dt2);
            } else {
                holder.date.setText("");
            }

            // Balance rows show the name and the preformatted amount; the date line was set just
            // above.
            holder.text.setText(tb.getName());

            holder.amount.setText(tb.getAmountFormatted());
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // view holder class for this recycler view
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView text;
        public TextView amount;
        public TextView date;

        public TextView key1;
        public TextView value1;
        public TextView value3;

        /**
         * Looks up all six views in whichever layout was inflated; views that layout lacks come
         * back null.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            amount = itemView.findViewById(R.id.totalTxRow);
            date = itemView.findViewById(R.id.date);

            key1 = itemView.findViewById(R.id.key1);
            value1 = itemView.findViewById(R.id.value1);
            value3 = itemView.findViewById(R.id.value3);

        }
    }

    public void changeFragmentToDetails(TrustBalance tb) {
        TrustBalancesDetailsFragment fragment = TrustBalancesDetailsFragment.newInstance(tb);
        if (fragment == null) {
            return;
        }

        // The context must be the hosting FragmentActivity. Replacing content_frame and adding to
        // the back stack lets Back return to the summary, whose onResume finds mBalances filled
        // and does not reload.
        FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.addToBackStack("x");
        fragmentTransaction.commit();
    }
}
