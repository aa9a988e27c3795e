/*
 * Binds BeneficiaryEditable items into a three-row, six-field card for a RecyclerView, in
 * read-only or editable mode. Public flags, set by the owner after construction, choose the
 * first-row content and whether rows are tappable. In editable mode a tap opens the pension or
 * welfare single-beneficiary editor by type string, passes the enrollment flag on, and pushes it
 * on the back stack. The data list is held by reference, so owners change it in place and then
 * call notifyDataSetChanged.
 */
package portal.aqua.profile.beneficiaries;

import android.content.Context;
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

import portal.aqua.entities.BeneficiaryEditable;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.dictionary.Loc;

public class BeneficiariesRecyclerViewAdapter  extends RecyclerView.Adapter<BeneficiariesRecyclerViewAdapter.ViewHolder> {

    /**
     * The constructor replaces this with the caller's list; getItemCount reads that list directly.
     */
    private List<BeneficiaryEditable> mData = Collections.emptyList();
    private LayoutInflater mInflater;
    Context mContext;
    /**
     * Compared to "PENSION" only inside the editable click handler; any other value, such as
     * "WELFARE", selects the welfare editor, so it must be non-null when isEditable is true.
     */
    private String mType;
    public boolean isEditable = false;
    public boolean isEnrollment = false;
    /**
     * True shows benefit type and name in the first row; false moves the name left and blanks the
     * right pair.
     */
    public boolean showBenefit = false;

    public BeneficiariesRecyclerViewAdapter(Context context, List<BeneficiaryEditable> data, String type) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mData = data;
        this.mType = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.generic_row_6data_info, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Skips binding for a position past the end of the list, for example after the list shrank
        // before notifyDataSetChanged ran.
        if (position >= mData.size()) {
            return;
        }

        BeneficiaryEditable beneficiary = mData.get(position);

        if (showBenefit) {
            holder.leftALabelTx.setText(Loc.get("benefit"));
            holder.leftATx.setText(beneficiary.getBeneficiaryTypeName());
            holder.rightALabelTx.setText(Loc.get("beneficiary"));
            holder.rightATx.setText(beneficiary.getFullName());
        }
        else {
            holder.leftALabelTx.setText(Loc.get("beneficiary"));
            holder.leftATx.setText(beneficiary.getFullName());
            // Cleared because holders are reused; otherwise a recycled row could keep another
            // row's right-column text.
            holder.rightALabelTx.setText("");
            holder.rightATx.setText("");
        }

        holder.leftBLabelTx.setText(Loc.get("relationship"));
        holder.leftBTx.setText(beneficiary.getRelationshipCodeName());

        holder.rightBLabelTx.setText(Loc.get("birthDate"));
        holder.rightBTx.setText(beneficiary.getBirthdate());

        holder.leftCLabelTx.setText(Loc.get("contingentName"));
        holder.leftCTx.setText(beneficiary.getContingentFullName());

        holder.rightCLabelTx.setText(Loc.get("percentage"));
        // The percentage gets a sign appended, so 50 is shown as "50%".
        holder.rightCTx.setText(beneficiary.getPercentage() + "%");


        if (isEditable) {
            holder.icon.setVisibility(View.VISIBLE);
            FontManager.setAwesomeIcons(holder.icon, mContext, "fonts/fontawesome.ttf");
            holder.icon.setText(mContext.getString(R.string.fa_angle_right));
            // The listener captures this row's beneficiary; if instanceToEdit returns null, the
            // tap does nothing.
            holder.itemLayout.setOnClickListener(view -> {
                if (mType.equals("PENSION")) {
                    PensionBeneficiaryEditFragment fragment = PensionBeneficiaryEditFragment.instanceToEdit(beneficiary);
                    if (fragment != null) {
                        fragment.isEnrollment = isEnrollment;
                        FragmentTransaction transaction = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.content_frame, fragment);
                        // Added to the back stack so back returns to this list.
                        transaction.addToBackStack("two");
                        transaction.commit();
                    }
                }
                else {
                    BeneficiaryEditFragment fragment = BeneficiaryEditFragment.instanceToEdit(beneficiary);
                    if (fragment != null) {
                        fragment.isEnrollment = isEnrollment;
                        FragmentTransaction transaction = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.content_frame, fragment);
                        transaction.addToBackStack("two");
                        transaction.commit();
                    }
                }
            });
        }
        else {
            // Read-only rows are made non-clickable.
            holder.itemLayout.setClickable(false);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the card's views once per inflated row so each bind only sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;

        // First row
        public TextView leftALabelTx;
        public TextView rightALabelTx;
        public TextView leftATx;
        public TextView rightATx;

        // Second row
        public TextView leftBLabelTx;
        public TextView rightBLabelTx;
        public TextView leftBTx;
        public TextView rightBTx;

        // Third row
        public TextView leftCLabelTx;
        public TextView rightCLabelTx;
        public TextView leftCTx;
        public TextView rightCTx;

        public TextView icon;

        public ViewHolder(View itemView) {
            super(itemView);

            itemLayout = (LinearLayout) itemView.findViewById(R.id.itemLayout);

            leftALabelTx = (TextView) itemView.findViewById(R.id.leftALabelTx);
            rightALabelTx = (TextView) itemView.findViewById(R.id.rightALabelTx);
            leftATx = (TextView) itemView.findViewById(R.id.leftATx);
            rightATx = (TextView) itemView.findViewById(R.id.rightATx);

            leftBLabelTx = (TextView) itemView.findViewById(R.id.leftBLabelTx);
            rightBLabelTx = (TextView) itemView.findViewById(R.id.rightBLabelTx);
            leftBTx = (TextView) itemView.findViewById(R.id.leftBTx);
            rightBTx = (TextView) itemView.findViewById(R.id.rightBTx);

            leftCLabelTx = (TextView) itemView.findViewById(R.id.leftCLabelTx);
            rightCLabelTx = (TextView) itemView.findViewById(R.id.rightCLabelTx);
            leftCTx = (TextView) itemView.findViewById(R.id.leftCTx);
            rightCTx = (TextView) itemView.findViewById(R.id.rightCTx);

            // The icon id is resolved through a different R class than the other views.
            icon = (TextView) itemView.findViewById(com.dalvoza.R.id.icon);
        }
    }
}
