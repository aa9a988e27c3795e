/*
 * Lists the dependents of a coordination-of-benefits record in a RecyclerView, one row per
 * COBDependent showing its name with relationship and its selected benefits. Tapping a row builds
 * a four-item checklist of that dependent's dental, medical, drug and vision flags and swaps a
 * MultipleSelectFragment into the activity's content frame, on the back stack. The chosen flags go
 * back through the callback given to the constructor, together with the row position. The adapter
 * never writes to the dependents itself; it only reads the list it was handed.
 */
package portal.aqua.benefits.cob;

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

import java.util.ArrayList;
import java.util.Arrays;

import portal.aqua.entities.COBDependent;
import portal.aqua.portal.App;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.dictionary.Loc;
import portal.aqua.utils.multipleselect.MultipleSelectFragment;

public class COBDependentsRecyclerViewAdapter extends RecyclerView.Adapter<COBDependentsRecyclerViewAdapter.ViewHolder> {
    Integer colorPrimary = App.getContext().getColor(R.color.colorPrimary);
    private ArrayList<COBDependent> mData;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Passed, along with the row position, to each MultipleSelectFragment opened from a row.
     */
    MultipleSelectFragment.MultipleSelectInterface mCallback;

    // data is passed into the constructor
    public COBDependentsRecyclerViewAdapter (Context context, ArrayList<COBDependent> data, MultipleSelectFragment.MultipleSelectInterface callback) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // The list is held by reference, so getDependents returns this same object and changes the
        // owner makes show after a notify call.
        this.mData = data;
        this.mCallback = callback;
    }

    public ArrayList<COBDependent> getDependents () {
        return mData;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.generic_row_title_keyvalue, parent, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not density-independent units.
        params.setMargins(5, 0, 5, 0);
        view.setLayoutParams(params);

        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null list binds nothing; getItemCount already reports zero rows then, so this is only
        // a guard.
        if (mData == null)  {
            return;
        }

        final COBDependent dep = mData.get(position);
        holder.key.setTextSize(11);
        holder.title.setText(dep.getNameAndRelationship());
        holder.subtitle.setText(dep.getRelationshipCode());
        holder.key.setText(dep.selectedBenefits());
        // Only the key column carries data in this row style; value is hidden so it takes no
        // space.
        holder.value.setVisibility(View.GONE);

        FontManager.setAwesomeIcons(holder.icon, mContext, "fonts/fontawesome.ttf");
        holder.icon.setText(mContext.getResources().getString(R.string.fa_angle_right));

        // The lambda captures the position at bind time, and that index into mData is what the
        // callback later receives.
        holder.selectableLayout.setOnClickListener(v -> changeFragmentToSelect(dep, position));
    }

    private void changeFragmentToSelect(COBDependent dep, int position) {

        // The order of labels and choices must line up: dental, medical, prescription drugs,
        // vision are indexes 0 to 3, which is the order CoordOfBenefitEditFragment.onCheckChange
        // reads back.
        ArrayList labels = new ArrayList<>(Arrays.asList(
                Loc.get("dental"),
                Loc.get("medical"),
                Loc.get("prescriptionDrugs"),
                Loc.get("visionCare")
                ));

        ArrayList choices = new ArrayList<>(Arrays.asList(
                dep.isHasDentalCoverage(),
                dep.isHasMedicalCoverage(),
                dep.isHasDrugCoverage(),
                dep.isHasVisionCoverage()
        ));

        MultipleSelectFragment newFrag = MultipleSelectFragment.newInstance(Loc.get("coveredDependents"), dep.getNameAndRelationship(), labels, choices, mCallback, position);
        if (newFrag == null) {
            return;
        }

        // The constructor's context must be a FragmentActivity; any other context throws
        // ClassCastException here.
        FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replacing the content frame while adding to the back stack lets Back return to the
        // screen that holds this list.
        fragmentTransaction.replace(R.id.content_frame, newFrag);

        fragmentTransaction.addToBackStack("x");
        fragmentTransaction.commit();
    }

    // total number of rows
    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout selectableLayout;
        public TextView key;
        public TextView value;
        public TextView title;
        public TextView subtitle;

        public TextView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            key = itemView.findViewById(R.id.key);
            value = itemView.findViewById(R.id.value);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            subtitle.setVisibility(View.GONE);
            icon = itemView.findViewById(R.id.icon);
            selectableLayout = itemView.findViewById(R.id.selectableLayout);
        }
    }

}
