/*
 * Shows each beneficiary of an interactive message as a row of up to three localized label/value
 * pairs: name and relationship, birth date and percentage, and trustee name and relationship.
 * Tapping a row opens an InteractiveBeneficiaryEditFragment for that entry. The adapter hands that
 * fragment the very list object it displays, plus the trustee age limit and the description text,
 * which are held here only to pass on. The Context given to the constructor must be a
 * FragmentActivity, because the tap handler casts it to open the edit screen.
 */
package portal.aqua.messages.interactive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.Collections;
import java.util.List;

import portal.aqua.messages.interactive.entities.InteractiveBeneficiaryEditable;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.dictionary.Loc;

/**
 * This class is the adapter that allows to display a list of beneficiaries
 */

public class InteractiveBeneficiariesRecyclerViewAdapter extends RecyclerView.Adapter<InteractiveBeneficiariesRecyclerViewAdapter.ViewHolder> {


    /**
     * The empty default is always replaced in the constructor; whatever list the constructor
     * receives sets the row count.
     */
    private List<InteractiveBeneficiaryEditable> mData = Collections.emptyList();
    Context mContext;
    private LayoutInflater mInflater;
    /**
     * Never read for display; it is only forwarded to the edit fragment.
     */
    private int mTrusteeAgeLimit;
    private String mBeneficiaryDescription = "";

    // data is passed into the constructor
    public InteractiveBeneficiariesRecyclerViewAdapter(Context context, List<InteractiveBeneficiaryEditable> data, int trusteeAgeLimit, String description) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        // The list is stored by reference, so later changes to it show up only after the adapter
        // is notified of them.
        this.mData = data;
        this.mTrusteeAgeLimit = trusteeAgeLimit;
        this.mBeneficiaryDescription = description;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = mInflater.inflate(R.layout.generic_row_6data_info, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // This guard leaves the recycled holder showing whatever it was last bound to.
        if(position >= mData.size()) {
            return;
        }

        final InteractiveBeneficiaryEditable editable = mData.get(position);
        holder.leftALabelTx.setText(Loc.get("beneficiary"));
        holder.leftATx.setText(editable.getFullName());
        holder.rightALabelTx.setText(Loc.get("relationship"));
        // The stored relationship code is turned into localized text; for example "SPOUSE" becomes
        // Loc.get("spouse").
        holder.rightATx.setText(getRelationshipStringFromId(editable.getRelationship()));
        holder.leftBLabelTx.setText(Loc.get("birthDate"));
        holder.leftBTx.setText(editable.getBirthdate());
        holder.rightBLabelTx.setText(Loc.get("percentage"));
        // The percentage is shown with a sign appended, so 50 displays as "50%".
        holder.rightBTx.setText(editable.getPercentage() + "%");
        // The trustee pair appears only when both the first and last name are non-null and
        // non-empty. A trustee with only a first name is hidden entirely.
        if(editable.getTrusteeFirstName() != null && ! editable.getTrusteeFirstName().isEmpty()
                && editable.getTrusteeLastName() != null && ! editable.getTrusteeLastName().isEmpty() ) {
            holder.leftCLabelTx.setText(Loc.get("trusteeName"));
            holder.leftCTx.setText(editable.getTrusteeFirstName() + " " + editable.getTrusteeLastName());
            holder.rightCLabelTx.setText(Loc.get("trusteeRelationship"));
            holder.rightCTx.setText(getRelationshipStringFromId(editable.getTrusteeRelationship()));
            holder.leftCLabelTx.setVisibility(TextView.VISIBLE);
            holder.leftCTx.setVisibility(TextView.VISIBLE);
            holder.rightCLabelTx.setVisibility(TextView.VISIBLE);
            holder.rightCTx.setVisibility(TextView.VISIBLE);
        } else {
            // Both branches set visibility because holders are recycled; without this, a row that
            // once showed a trustee would keep showing those views.
            holder.leftCLabelTx.setVisibility(TextView.GONE);
            holder.leftCTx.setVisibility(TextView.GONE);
            holder.rightCLabelTx.setVisibility(TextView.GONE);
            holder.rightCTx.setVisibility(TextView.GONE);
        }

        holder.icon.setVisibility(LinearLayout.VISIBLE);
        FontManager.setAwesomeIcons(holder.icon, mContext, "fonts/fontawesome.ttf");

        holder.icon.setText(mContext.getString(R.string.fa_angle_right));


        // editable is captured per bind, so a tap always edits the entry this holder currently
        // shows.
        holder.itemLayout.setOnClickListener((v) -> {
            InteractiveBeneficiaryEditFragment fragment = InteractiveBeneficiaryEditFragment.instanceToEdit(editable);
            // If instanceToEdit returns null, the tap does nothing.
            if(fragment != null) {
                fragment.setDescriptionString(mBeneficiaryDescription);
                // The edit screen gets the whole list, not just the tapped entry.
                fragment.setList(mData);
                fragment.setTrusteeAgeLimit(mTrusteeAgeLimit);
                FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, fragment);
                // Adding the transaction to the back stack lets Back return to this list.
                transaction.addToBackStack("two");
                transaction.commit();
            }
        });

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Maps the fixed relationship codes to localized labels. Any code not listed in the switch
     * yields an empty string, which leaves the text blank.
     */
    public String getRelationshipStringFromId(String id) {
        switch (id) {
            case "PARENT":
                return Loc.get("parent");
            case "SPOUSE":
                return Loc.get("spouse");
            case "SIBLING":
                return Loc.get("sibling");
            case "CHILD":
                return Loc.get("child");
            case "OTHER":
                return Loc.get("other");
            case "CHARITY":
                return Loc.get("charity");
            case "GRANDPARENT":
                return Loc.get("grandparent");
            case "ESTATE":
                return Loc.get("estate");
            case "FRIEND":
                return Loc.get("friend");
        }
        return "";
    }



    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder   {

        public LinearLayout itemLayout;

        public TextView leftALabelTx;
        public TextView rightALabelTx;
        public TextView leftATx;
        public TextView rightATx;

        public TextView leftBLabelTx;
        public TextView rightBLabelTx;
        public TextView leftBTx;
        public TextView rightBTx;

        public TextView leftCLabelTx;
        public TextView rightCLabelTx;
        public TextView leftCTx;
        public TextView rightCTx;

        public TextView icon;

        public ViewHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.itemLayout);

            leftALabelTx = itemView.findViewById(R.id.leftALabelTx);
            rightALabelTx = itemView.findViewById(R.id.rightALabelTx);
            leftATx = itemView.findViewById(R.id.leftATx);
            rightATx = itemView.findViewById(R.id.rightATx);

            leftBLabelTx = itemView.findViewById(R.id.leftBLabelTx);
            rightBLabelTx = itemView.findViewById(R.id.rightBLabelTx);
            leftBTx = itemView.findViewById(R.id.leftBTx);
            rightBTx = itemView.findViewById(R.id.rightBTx);

            leftCLabelTx = itemView.findViewById(R.id.leftCLabelTx);
            rightCLabelTx = itemView.findViewById(R.id.rightCLabelTx);
            leftCTx = itemView.findViewById(R.id.leftCTx);
            rightCTx = itemView.findViewById(R.id.rightCTx);

            // The icon id comes from the com.dalvoza resource class, not the app's own R.
            icon = itemView.findViewById(com.dalvoza.R.id.icon);

        }

    }

}
