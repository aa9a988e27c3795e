/*
 * Lists the benefits a claim can be filed under. A tap writes the chosen benefit onto the shared
 * claim in SubmissionFragment and moves to the next step. Before branching on the benefit's claim
 * type category, the tap clears the service items and selected provider left from an earlier
 * choice.
 */
package portal.aqua.claims.step1Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;

import portal.aqua.claims.Step;
import portal.aqua.claims.SubmissionFragment;
import portal.aqua.entities.ClaimBenefits;
import portal.aqua.utils.FontManager;

public class GenericRecyclerViewAdapter extends RecyclerView.Adapter<GenericRecyclerViewAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private ArrayList<ClaimBenefits> mData;
    private Context mContext;
    private FragmentActivity mActivity;

    // data is passed into the constructor
    public GenericRecyclerViewAdapter(Context context,
                               ArrayList<ClaimBenefits> data, FragmentActivity activity) {

        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mContext = context;
        this.mActivity = activity;

        //Removes any previous messages
        if (SubmissionFragment.MESSAGE_1.isShow())
            SubmissionFragment.sMessageManager.removeAtMessage(SubmissionFragment.sLinearLayout, 0, SubmissionFragment.MESSAGE_1, SubmissionFragment.MESSAGE_2);
        if (SubmissionFragment.MESSAGE_2.isShow())
            SubmissionFragment.sMessageManager.removeAtMessage(SubmissionFragment.sLinearLayout, 1, SubmissionFragment.MESSAGE_1, SubmissionFragment.MESSAGE_2);

    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = mInflater.inflate(R.layout.benefit_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Only the description is shown; the id and category are read when the row is tapped.
        holder.benefitName.setText(mData.get(position).getDescription());

        FontManager.setAwesomeIcons(holder.arrowAction, mContext, "fonts/fontawesome.ttf");
        holder.arrowAction.setText(mContext.getString(R.string.fa_angle_right));

        holder.benefitSelectionRow.setOnClickListener( (View v) -> {
            SubmissionFragment.sBack = true;
            // The id, display name and category come from the tapped entry; the category set here
            // is the one the other adapters compare against medical and dental.
            SubmissionFragment.sClaim.setBenefitId( mData.get(position).getId() );
            SubmissionFragment.BENEFIT_SELECTED = mData.get(position).getDescription();
            SubmissionFragment.sClaim.setClaimTypeCategoryId(mData.get(position).getClaimTypeCategoryId());

            // The guard allows a list that was never created. Clearing it keeps service items
            // picked under another benefit from carrying over.
            if (SubmissionFragment.sServiceItemsList != null )
                SubmissionFragment.sServiceItemsList.clear(); //Reset service item list

            SubmissionFragment.sSelectedProvider = null;
            // HSA and wellness claims (compared ignoring case) skip the yes/no questions and go
            // straight to choosing an entry method; every other category starts at workers'
            // compensation.
            if (SubmissionFragment.sClaim.getClaimTypeCategoryId().equalsIgnoreCase("hsa") || SubmissionFragment.sClaim.getClaimTypeCategoryId().equalsIgnoreCase("wellness")) {
                SubmissionFragment.goToStep(Step.DATA_ENTRY_METHOD);
            } else {
                SubmissionFragment.goToStep(Step.WORKER_COMPENSATION);
            }
        });
    }

    // total number of rows
    @Override
    public int getItemCount()
    {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout benefitSelectionRow;
        TextView benefitName;
        TextView arrowAction;

        public ViewHolder(View itemView) {
            super(itemView);

            benefitSelectionRow = itemView.findViewById(R.id.benefit_selection);
            benefitName = itemView.findViewById(R.id.benefit_name);
            arrowAction = itemView.findViewById(R.id.arrow_action);

        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are each benefit's hashCode widened to long.
        return mData.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are never shared between rows.
        return position;
    }
}
