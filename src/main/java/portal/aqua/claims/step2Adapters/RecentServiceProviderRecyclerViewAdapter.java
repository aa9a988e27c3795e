/*
 * Shows recent service providers as a single-choice list in which tapping a row toggles its radio
 * button, and appends a search row under the last item that jumps to the provider search step. The
 * selection lives in static fields, so it is shared with SubmissionFragment and survives view
 * recycling. The constructor resets that selection, SubmissionFragment's search inputs and any
 * shown messages. A row click writes the chosen provider and its label into SubmissionFragment,
 * changes the next-step button, and rebinds every row so that only the row at lastSelectedPosition
 * stays checked.
 */
package portal.aqua.claims.step2Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.Collections;
import java.util.List;

import portal.aqua.claims.Step;
import portal.aqua.claims.SubmissionFragment;
import portal.aqua.entities.ServiceProvider;
import portal.aqua.portal.App;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.dictionary.Loc;

public class RecentServiceProviderRecyclerViewAdapter extends RecyclerView.Adapter<RecentServiceProviderRecyclerViewAdapter.ViewHolder> {
    private List<ServiceProvider> mData = Collections.emptyList();
    private LayoutInflater mInflater;
    private Context mContext;
    private FragmentActivity mActivity;
    /**
     * Static, so every instance shares it; -1 means no row is selected, and the constructor resets
     * it for each new list.
     */
    private static int lastSelectedPosition = -1;
    /**
     * Provider of the checked row, or null when nothing is selected; kept in step with
     * lastSelectedPosition by the row click handler.
     */
    public static ServiceProvider currentSelection;
    /**
     * Colours are resolved once per adapter from the application context, not on each bind.
     */
    Integer colorBlack = App.getContext().getColor(R.color.black);
    Integer colorPrimary = App.getContext().getColor(R.color.colorPrimary);
    Integer colorPrimaryDark = App.getContext().getColor(R.color.colorPrimaryDark);
    Integer colorBackgroundGray = App.getContext().getColor(R.color.background_gray);




    public RecentServiceProviderRecyclerViewAdapter(Context context, List<ServiceProvider> data, FragmentActivity activity) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mContext = context;
        this.mActivity = activity;
        // A new provider list starts with no selection and no leftover search inputs.
        SubmissionFragment.sSearchInputs.clear();
        this.lastSelectedPosition = -1;
        this.currentSelection = null;
        // Shown messages at slots 0 and 1 are removed so they do not stay above the provider list.
        if(SubmissionFragment.MESSAGE_1.isShow()){
            SubmissionFragment.sMessageManager.removeAtMessage(SubmissionFragment.sLinearLayout, 0, SubmissionFragment.MESSAGE_1, SubmissionFragment.MESSAGE_2);
        }
        if(SubmissionFragment.MESSAGE_2.isShow()){
            SubmissionFragment.sMessageManager.removeAtMessage(SubmissionFragment.sLinearLayout, 1, SubmissionFragment.MESSAGE_1, SubmissionFragment.MESSAGE_2);
        }

    }

    // inflates the row layout from xml when needed
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's root parameters apply.
        View view = mInflater.inflate(R.layout.service_provider_previous_row, parent, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins here are in pixels, not dp.
        layoutParams.setMargins(5, 0, 5, 0);
        view.setLayoutParams(layoutParams);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        ServiceProvider serviceProvider = mData.get(position);
        holder.serviceProvider.setText(serviceProvider.nameAndAddressString());
        // The checked state comes from the static position on every bind, so a recycled or rebound
        // row never keeps a stale check.
        holder.radioButton.setChecked(lastSelectedPosition == position);
        //add a search bar after the last result
        if(position >= mData.size()-1){
            addSearchBar(holder.searchLayout);
        }

    }



    @Override
    public long getItemId(int position) {
        return mData.size();
    }

    // total number of cells
    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Adds a spacer and a search row to the given layout; the "search" tag check makes repeated
     * binds of the same holder add them only once.
     */
    private void addSearchBar(LinearLayout layout) {
        //does search element already exist?
        if (layout.findViewWithTag("search") == null) {

            //add space between
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            // The spacer is 25 pixels tall.
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    25, 1);


            // Rows are inflated with no parent, so their layout parameters are set explicitly
            // below.
            LayoutInflater inflater = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View emptySpaceRow = inflater.inflate(R.layout.empty_space_row, null);
            emptySpaceRow.setLayoutParams(lp2);
            emptySpaceRow.setElevation(0);

            View searchRow = inflater.inflate(R.layout.search_bar, null);
            lp1.setMargins(10, 20, 10, 8);
            searchRow.setLayoutParams(lp1);
            searchRow.setElevation(25);


            TextView textView = (TextView) searchRow.findViewById(com.dalvoza.R.id.text);
            TextView arrow = (TextView) searchRow.findViewById(R.id.arrow_action);
            TextView yesNoIcon = (TextView) searchRow.findViewById(R.id.yes_no_icon);
            LinearLayout linearLayout_top = (LinearLayout) searchRow.findViewById(R.id.row_wrapper);

            LinearLayout linearLayout_divider = (LinearLayout) searchRow.findViewById(R.id.divider);
            // Sets the divider to a 1-pixel line.
            LinearLayout.LayoutParams lp_top = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1, 1);
            linearLayout_divider.setLayoutParams(lp_top);

            //set icons
            FontManager.setAwesomeIcons(arrow, mContext, "fonts/fontawesome.ttf");
            arrow.setText(mContext.getString(R.string.fa_angle_right));
            arrow.setTextColor(colorPrimary);

            FontManager.setAwesomeIcons(yesNoIcon, mContext, "fonts/fontawesome.ttf");
            yesNoIcon.setTextColor(colorPrimary);
            yesNoIcon.setText(mContext.getString(R.string.fa_search));

            textView.setText(Loc.get("searchForServiceProvider"));
            textView.setTextColor(colorPrimary);


            // Tapping the search row moves the submission flow to the provider search step.
            linearLayout_top.setOnClickListener(v -> {
                SubmissionFragment.goToStep(Step.SEARCH_SERVICE_PROVIDER);
            });

            // The tag must be set before the views are added so the check at the top finds it on
            // the next bind.
            searchRow.setTag("search");
            layout.addView(emptySpaceRow);
            layout.addView(searchRow);

        }

    }


    @Override

    public int getItemViewType(int position) {

        // Each position gets its own view type, and RecyclerView only reuses holders within a
        // type, so the search bar added to the last row's holder is never reused for another
        // position.
        return position;

    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView serviceProvider;
        LinearLayout rowWrapperLayout;
        RadioButton radioButton;
        LinearLayout searchLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            serviceProvider = (TextView) itemView.findViewById(R.id.service_provider);
            radioButton = itemView.findViewById(R.id.radioButton);
            searchLayout = itemView.findViewById(R.id.search_linear_layout);
            rowWrapperLayout = itemView.findViewById(R.id.row_wrapper);

            // Tapping a row toggles it: an unchecked row becomes the single selection and a
            // checked row clears it.
            rowWrapperLayout.setOnClickListener(v -> {


                if(!radioButton.isChecked()) {
                    radioButton.setChecked(true);
                    // Uses the holder's current adapter position, not the position at bind time.
                    lastSelectedPosition = getAdapterPosition();
                    currentSelection = mData.get(lastSelectedPosition);
                    // A selection makes the next-step button fully opaque and gives it focus.
                    SubmissionFragment.sNextStepLinearLayout.setAlpha(1f);
                    SubmissionFragment.sNextStepLinearLayout.setFocusable(true);
                    SubmissionFragment.sNextStepLinearLayout.requestFocus();
                    // A null display name becomes an empty string, so the label reads as the
                    // localized "provider" text, a colon, a space and the name.
                    String sp = (RecentServiceProviderRecyclerViewAdapter.currentSelection.getDisplayName() == null) ?"":RecentServiceProviderRecyclerViewAdapter.currentSelection.getDisplayName() ;
                    SubmissionFragment.sSelectedProvider = Loc.get("provider")+": "+sp;
                    // Rebinding all rows unchecks the previously selected row, because the bind
                    // compares each position with lastSelectedPosition.
                    notifyDataSetChanged();
                }
                else{
                    // Deselecting clears the label and selection and dims the next-step button to
                    // 20% opacity.
                    SubmissionFragment.sSelectedProvider = null;
                    radioButton.setChecked(false);
                    lastSelectedPosition = -1;
                    currentSelection = null;
                    SubmissionFragment.sNextStepLinearLayout.setAlpha(.2f);
                }

            });


        }

    }


}
