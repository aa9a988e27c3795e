/*
 * Adapts drug search results to single-choice RecyclerView rows. Each row shows the drug's name,
 * DIN, chemical name, strength and dosage beside a radio button. The chosen row is tracked in the
 * static fields lastSelectedPosition and currentSelection, which DrugSearchFragment reads when OK
 * is pressed. The adapter dims or brightens that fragment's static footer to match the selection,
 * and giveNewData resets the selection whenever new results arrive.
 */
package portal.aqua.benefits.checkCoverage.drugSearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;

import portal.aqua.entities.Drug;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class DrugSearchRecyclerViewAdapter extends RecyclerView.Adapter<DrugSearchRecyclerViewAdapter.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 0;

    private ArrayList<Drug> mData;
    private LayoutInflater mInflater;

    /**
     * -1 means no row is selected; being static, the value is shared by all adapter instances.
     */
    private static int lastSelectedPosition = -1;

    public static Drug currentSelection;

    // Data is passed into the constructor
    public DrugSearchRecyclerViewAdapter(Context context, ArrayList<Drug> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // Replaces the displayed data and clears the current selection.
    public void giveNewData(ArrayList<Drug> data) {
        lastSelectedPosition = -1;
        this.currentSelection = null;
        // Empties the previous list object before switching references; data must be non-null
        // because getItemCount and binding read it.
        this.mData.clear();
        this.mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.service_provider_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DrugSearchRecyclerViewAdapter.ViewHolder viewHolder,
                                 int holderPosition) {

        android.util.Log.v("DEBUG", "------- " + mData.get(
                holderPosition).getDin() + " : " + mData.get(
                        holderPosition).getDrugName() + " : " + mData.get(
                        holderPosition).getChemicalName() + " : " + mData.get(
                        holderPosition).getStrength() + " : " + mData.get(holderPosition).getDosage());

        android.util.Log.v("DEBUG", "------- Total Results: " + mData.size());


        // Builds the row as HTML: the bold drug name and DIN, then a <br/> and the chemical name,
        // strength and dosage.
        Utils.setHtmlTextForTextView("<b>" + mData.get(
                holderPosition).getDrugName() + "</b> " + Loc.get(
                "din") + " " + mData.get(
                holderPosition).getDin() + "<br/>" + mData.get(
                holderPosition).getChemicalName() + " - " + mData.get(
                holderPosition).getStrength() + ", " + mData.get(
                holderPosition).getDosage() + " " + Loc.get(
                "dosage"), viewHolder.mainText);

        // The radio button follows the stored selection, so a recycled view shows the right state
        // after notifyDataSetChanged.
        viewHolder.radioButton.setChecked(
                lastSelectedPosition == viewHolder.getBindingAdapterPosition());

        viewHolder.rowWrapperLayout.setOnClickListener((View vClickView) -> {

            // Tapping toggles the row. An unchecked row becomes the only selection, and
            // notifyDataSetChanged rebinds the others so they uncheck. A checked row clears the
            // selection and dims the footer.
            if (!viewHolder.radioButton.isChecked()) {
                viewHolder.radioButton.setChecked(true);
                lastSelectedPosition = viewHolder.getBindingAdapterPosition();
                currentSelection = mData.get(lastSelectedPosition);
                DrugSearchFragment.sFooterLinearLayout.setAlpha(1.0f);
                DrugSearchFragment.sFooterLinearLayout.setFocusable(true);
                DrugSearchFragment.sFooterLinearLayout.requestFocus();
                notifyDataSetChanged();
            } else {
                viewHolder.radioButton.setChecked(false);
                lastSelectedPosition = -1;
                currentSelection = null;
                DrugSearchFragment.sFooterLinearLayout.setAlpha(0.20f);
            }
        });

        // A single result is selected again each time it binds, so OK works without a tap. With
        // more rows, the footer stays dimmed while nothing is selected.
        if (mData.size() == 1) {
            viewHolder.radioButton.setChecked(true);
            lastSelectedPosition = viewHolder.getBindingAdapterPosition();
            currentSelection = mData.get(lastSelectedPosition);
            DrugSearchFragment.sFooterLinearLayout.setAlpha(1.0f);
            DrugSearchFragment.sFooterLinearLayout.setFocusable(true);
            DrugSearchFragment.sFooterLinearLayout.requestFocus();
        } else if (this.currentSelection == null) {
            DrugSearchFragment.sFooterLinearLayout.setAlpha(0.20f);
        }

    }



    /**
     * Attaches a click listener that only logs the clicked position.
     */
    public void addEvent(View v, final int position) {
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                android.util.Log.v("DEBUG", "------- ITEM " + position + " CLICKED");
            }
        });
    }

    // Total number of rows to be populated.
    @Override public int getItemCount() {
        return mData.size();
    }

    /**
     * Caches the row's text, radio button and clickable wrapper so they are looked up once per
     * view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mainText;
        LinearLayout rowWrapperLayout;
        RadioButton radioButton;

        public ViewHolder(final View itemView) {
            super(itemView);

            mainText = itemView.findViewById(R.id.service_provider);
            radioButton = itemView.findViewById(R.id.radioButton);
            rowWrapperLayout = itemView.findViewById(R.id.row_wrapper);
        }
    }
}
