/*
 * Fills claim history rows from ClaimHistoryEntry objects and, on a tap, replaces the
 * content_frame fragment with that claim's detail screen, keeping the list on the back stack.
 * onBindViewHolder fills the four text views, falling back to another field when the preferred one
 * is null. open records the tapped row in the shared static openedPosition, which checkItems
 * resets to -1. The list and the activity are held by reference.
 */
package portal.aqua.claims.history;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import portal.aqua.claims.ClaimSummaryFragment;
import portal.aqua.claims.eob.ViewEOBFragment;
import portal.aqua.entities.ClaimHistoryEntry;
import portal.aqua.portal.R;
import portal.aqua.utils.dictionary.Loc;

/**
 * The claim history list (tree P): one row per claim with its date, type, status and the action
 * it offers. A claim with a cheque opens its explanation of benefits, any other claim its summary.
 */
public class GenericRecyclerViewAdapter extends RecyclerView.Adapter<GenericRecyclerViewAdapter.ViewHolder> {

    /** The row whose action was last opened; -1 when none. */
    public static int openedPosition = -1;

    private final List<ClaimHistoryEntry> mData;
    private final LayoutInflater mInflater;
    private final FragmentActivity mActivity;

    public GenericRecyclerViewAdapter(Context context, List<ClaimHistoryEntry> data, FragmentActivity activity) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mActivity = activity;
    }

    /** Forgets the opened row, before the list is reloaded. */
    public static void checkItems() {
        openedPosition = -1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.claims_history_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ClaimHistoryEntry entry = mData.get(position);
        // The received date is preferred; the upload date is shown only when the received date is
        // null.
        String date = entry.getReceivedDate() != null ? entry.getReceivedDate() : entry.getUploadDate();
        holder.date.setText(date);
        holder.title.setText(entry.getType());
        // The payment status is shown when present, otherwise the general status.
        holder.status.setText(entry.getClaimPaymentStatus() != null ? entry.getClaimPaymentStatus() : entry.getStatus());
        holder.action.setText(entry.isHasCheque() ? Loc.get("explainationOfBenefits") : Loc.get("view"));
        // The position is read when the click happens, not when the row is bound, because recycled
        // rows can move after binding.
        holder.itemView.setOnClickListener(v -> open(holder.getBindingAdapterPosition()));
    }

    private void open(int position) {
        // getBindingAdapterPosition gives -1 when the row is no longer bound, for example while it
        // is being removed. A null activity leaves no fragment manager to navigate with.
        if (position < 0 || mActivity == null) {
            return;
        }
        openedPosition = position;
        ClaimHistoryEntry entry = mData.get(position);
        Fragment fragment;
        // The explanation-of-benefits screen needs a cheque id, so a claim flagged as having a
        // cheque but with a null cheque id falls back to the summary screen.
        if (entry.isHasCheque() && entry.getChequeId() != null) {
            fragment = ViewEOBFragment.newInstance(entry.getId(), entry.getChequeId());
        } else {
            fragment = new ClaimSummaryFragment();
            Bundle bundle = new Bundle();
            // Arguments set through a Bundle survive fragment re-creation, unlike constructor
            // parameters.
            bundle.putString("claimId", entry.getId());
            fragment.setArguments(bundle);
        }
        // addToBackStack lets Back return to the history list.
        mActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment).addToBackStack(null).commit();
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView date;
        final TextView title;
        final TextView status;
        final TextView action;

        ViewHolder(View view) {
            super(view);
            date = view.findViewById(R.id.claims_history_date);
            title = view.findViewById(R.id.claims_history_title);
            status = view.findViewById(R.id.claims_history_status);
            action = view.findViewById(R.id.claims_history_action);
        }
    }
}
