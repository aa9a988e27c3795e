/*
 * Binds each detail item to a row with a title, an "amount" key/value pair and a chevron icon, and
 * opens a work history screen when a row is tapped. It reads the list the details fragment owns,
 * so the row count follows that list's current size. Taps on any of four views in a row call
 * changeFragmentToRow. That method builds a WorkHistoryFragment from the balance type and the
 * row's selector, then swaps it into content_frame on the back stack.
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

import java.util.ArrayList;

import portal.aqua.entities.TrustBalance;
import portal.aqua.entities.TrustBalanceDetails;
import portal.aqua.trusteed.workHistory.WorkHistoryFragment;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.dictionary.Loc;

public class TrustBalancesDetailsRecyclerViewAdapter extends RecyclerView.Adapter<TrustBalancesDetailsRecyclerViewAdapter.ViewHolder> {

    /**
     * Shared with the fragment rather than copied; getItemCount and onBindViewHolder read its
     * current contents.
     */
    private ArrayList<TrustBalanceDetails> mData;
    private LayoutInflater mInflater;
    /**
     * Must be a FragmentActivity, because changeFragmentToRow casts it to one.
     */
    private Context mContext;
    /**
     * Its type is passed to every work history screen opened from this list.
     */
    private TrustBalance mBalance = null;

    // data is passed into the constructor
    public TrustBalancesDetailsRecyclerViewAdapter(Context context, ArrayList<TrustBalanceDetails> data, TrustBalance balance) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mData = data;
        mBalance = balance;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.generic_row_title_keyvalue, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Final so the click lambdas capture this row's item; they run later, when the row is
        // tapped.
        final TrustBalanceDetails tb = mData.get(position);

        holder.title.setText(tb.getPaymentInfo());
        holder.key.setText(Loc.get("amount"));
        holder.value.setText(tb.getTransactionAmount());


        // Set on every bind because holders are recycled across positions.
        FontManager.setAwesomeIcons(holder.icon, mContext, "fonts/fontawesome.ttf");
        holder.icon.setText(mContext.getResources().getString(R.string.fa_angle_right));

        // make the whole row clickable
        holder.key.setOnClickListener(
                v -> changeFragmentToRow(tb));

        holder.value.setOnClickListener(
                v -> changeFragmentToRow(tb));

        holder.title.setOnClickListener(
                v -> changeFragmentToRow(tb));

        // Each of the four views gets the same listener, so a tap anywhere on them opens the same
        // item.
        holder.icon.setOnClickListener(
                v -> changeFragmentToRow(tb));

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // view holder class for this recycler view
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView key;
        public TextView value;
        public TextView subtitle;
        public TextView title;
        public TextView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            key = itemView.findViewById(R.id.key);
            value = itemView.findViewById(R.id.value);
            title = itemView.findViewById(R.id.title);

            subtitle = itemView.findViewById(R.id.subtitle);
            // Hidden once when the holder is created; no bind shows it again, so it stays hidden
            // for the holder's life.
            subtitle.setVisibility(View.GONE);
            icon = itemView.findViewById(R.id.icon);
        }
    }


    // call appropriate fragment for clicked row
    public void changeFragmentToRow(final TrustBalanceDetails tb) {

        WorkHistoryFragment fragment = WorkHistoryFragment.newInstanceForBalance(mBalance.getType(), tb.getWorkHistorySelect());
        // When no fragment is built for this row, the tap does nothing.
        if (fragment == null) {
            return;
        }

        // The cast relies on the adapter's context being the hosting activity, which is what the
        // details fragment passes via getContext().
        FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replacing content_frame removes the details screen, and addToBackStack lets Back return
        // to it; onResume then finds mDetails filled and skips the reload.
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.addToBackStack("x");
        fragmentTransaction.commit();

    }

}
