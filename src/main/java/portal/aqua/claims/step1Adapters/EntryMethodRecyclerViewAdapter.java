/*
 * Shows the ways a claim's data can be entered as a list of tappable rows, then sends the user on
 * from the row tapped. Each Pair supplies the icon glyph (key), title (value), HTML body (aux) and
 * icon font. A tap passes the row position to changeFragment, which either moves the shared
 * SubmissionFragment to another step or pushes a PhotoClaimFragment. Both paths read and write
 * static state on those fragments, so the current claim must be set before any row is tapped.
 */
package portal.aqua.claims.step1Adapters;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.Collections;
import java.util.List;

import portal.aqua.claims.Step;
import portal.aqua.claims.SubmissionFragment;
import portal.aqua.claims.photo.PhotoClaimFragment;
import portal.aqua.entities.Pair;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.dictionary.Loc;

public class EntryMethodRecyclerViewAdapter extends RecyclerView.Adapter<EntryMethodRecyclerViewAdapter.ViewHolder> {

    private List<Pair> mData = Collections.emptyList();
    private LayoutInflater mInflater;
    private Context mContext;
    private FragmentActivity mActivity;


    /**
     * The caller's list is kept as is, not copied, so the Quick Pay removal below also changes the
     * caller's list. That list must then be mutable and non-empty.
     */
    public EntryMethodRecyclerViewAdapter(Context context, List<Pair> data, FragmentActivity activity) {

        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        mContext = context;
        this.mActivity = activity;

        //Removes any previous messages
        if (SubmissionFragment.MESSAGE_1.isShow())
            SubmissionFragment.sMessageManager.removeAtMessage(SubmissionFragment.sLinearLayout, 0, SubmissionFragment.MESSAGE_1, SubmissionFragment.MESSAGE_2);
        if (SubmissionFragment.MESSAGE_2.isShow())
            SubmissionFragment.sMessageManager.removeAtMessage(SubmissionFragment.sLinearLayout, 1, SubmissionFragment.MESSAGE_1, SubmissionFragment.MESSAGE_2);

        //Removes the Quick Pay option when not eligible.
        if(!eligibleForQuickPay()) {
            // Only index 0 is checked, matched by its localized title; removing it shifts every
            // later option up one place.
            if (mData.get(0).getValue().equals(Loc.get("quickPay")))
                mData.remove(0);
        }
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.data_entry_method, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.icon.setText(mData.get(position).getKey());
        holder.title.setText(mData.get(position).getValue());
        holder.body.setText(Html.fromHtml(mData.get(position).getAux()));
        holder.arrowAction.setText(mContext.getString(R.string.fa_angle_right));

        FontManager.setAwesomeIcons(holder.arrowAction, mContext, "fonts/fontawesome.ttf");
        // The arrow always uses the bundled Font Awesome file, while the row icon uses the font
        // path carried by its own entry.
        FontManager.setAwesomeIcons(holder.icon, mContext, mData.get(position).getFont());

        // The lambda captures the position at bind time, so a tap opens whichever option sat at
        // that index then.
        holder.dataEntryLayout.setOnClickListener((View v) ->
                changeFragment(position)
        );

    }

    /**
     * Only positions 0 and 1 are handled; any other value leaves mFrag null and reaches the log
     * branch below.
     */
    public void changeFragment(int position) {

        PhotoClaimFragment mFrag = null;

        // With a single option left, it is the photo entry
        if (mData.size() == 1) {
            // For example, in a one-row list a tap at position 0 becomes position 1 here.
            position = 1;
        }

        switch (position) {
            case 0: //Manual Entry
                //Medical -> post from quick pay screen
                if (SubmissionFragment.sClaim.getClaimTypeCategoryId().equalsIgnoreCase("medical")) {
                    SubmissionFragment.goToStep(Step.QUICK_PAY);
                } else {
                    SubmissionFragment.sStep3CameFrom = Step.DATA_ENTRY_METHOD;
                    SubmissionFragment.goToStep(Step.SERVICE_SELECTION);
                }
                break;

            case 1: //Photo Entry
                // Static step markers on both fragments are set before the photo fragment is
                // created, so it opens at the photo claim step with no earlier screen recorded.
                SubmissionFragment.sStepNumber = Step.QUICK_SUBMIT;
                PhotoClaimFragment.sCameFrom = null;
                mFrag = new PhotoClaimFragment();
                PhotoClaimFragment.sCurrentStep = Step.PHOTO_CLAIM;
                break;
        }

        if (mFrag != null) {
            // The cast needs an activity context passed to the constructor. The fragment replaces
            // content_frame and joins the back stack, so Back returns to this list.
            FragmentTransaction transaction = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, mFrag);
            transaction.addToBackStack(null);
            transaction.commit();
        } else {
            Log.e(this.getClass().getName(), "Error in creating fragment");
        }

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView icon;
        TextView title;
        TextView body;
        TextView arrowAction;
        LinearLayout dataEntryLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title_text);
            body = itemView.findViewById(R.id.body_text);
            arrowAction = itemView.findViewById(R.id.arrow_action);
            dataEntryLayout = itemView.findViewById(R.id.data_entry_layout);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are the entry's hashCode widened to long, so equal entries get equal ids.
        return mData.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for that same position.
        return position;
    }

    // Quick Pay is currently always available.
    public boolean eligibleForQuickPay() {
        return true;
    }

}
