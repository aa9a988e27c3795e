/*
 * Drives the provider-search step of a claim submission as a RecyclerView list whose first row is
 * a search form, whose second row is a "provider not found" choice, and whose remaining rows are
 * provider results. Text typed into the header is copied by text watchers into
 * SubmissionFragment's shared sSearchInputs map, and the same watchers dim or light the magnifier
 * icon; tapping the icon hides the keyboard and calls SubmissionFragment.search(). Tapping a
 * result or the not-found row toggles a single selection held in static fields, updates
 * SubmissionFragment's selected-provider label and next-step layout, and rebinds every row so only
 * one radio button stays checked. Most selection state is static and outlives each adapter, so the
 * constructor resets it before the list is used.
 */
package portal.aqua.claims.step2Adapters;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import portal.aqua.claims.SubmissionFragment;
import portal.aqua.entities.ServiceProvider;
import portal.aqua.portal.App;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class ExpandableRecyclerViewAdapter extends RecyclerView.Adapter<ExpandableRecyclerViewAdapter.ViewHolder> {

    /**
     * Colors are read once from the application context when the adapter is built.
     */
    Integer colorBlack, colorPrimary, colorPrimaryDark, colorBackgroundGray, colorRed;
    private LayoutInflater mInflater;
    private List<ServiceProvider> mData = Collections.emptyList();
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_NOT_FOUND= 1;
    private static final int TYPE_ITEM = 2;
    /**
     * Static, so the individual/facility toggle choice carries over to later adapter instances;
     * the constructor does not reset it.
     */
    private static boolean individualSelected = true;
    private Context mContext;
    /**
     * Adapter position of the checked row, or -1 when nothing is checked; holds 1 when the
     * not-found row is chosen, and each bind compares it against the row's position to set its
     * radio button.
     */
    private static int lastSelectedPosition = -1;
    /**
     * The provider chosen from the results, or null when nothing is chosen or the not-found row is
     * chosen.
     */
    public static ServiceProvider currentSelection;
    /**
     * Radio button of the programmatically built not-found row; it is reassigned each time that
     * row is built, so it always points at the newest one.
     */
    public static RadioButton unableToFindProviderRadioButton;
    private FragmentActivity mActivity;
    public static int end;
    /**
     * Magnifier icon from the most recently inflated header; the header bind, the search click and
     * the text watchers all read this field rather than the holder.
     */
    TextView glassMagnifier;
    /**
     * Set by the constructor and cleared on the first header bind, so watchers, hints and toggle
     * listeners are attached only once per adapter.
     */
    public static boolean firstTime;


    /**
     * Resets the shared static selection so a new result list starts with nothing chosen and the
     * next step not yet enabled by a stale choice.
     */
    public ExpandableRecyclerViewAdapter(Context context, List<ServiceProvider> data, FragmentActivity activity) {
        Context con = App.getContext();
        colorBlack = con.getColor(R.color.black);
        colorPrimary = con.getColor(R.color.colorPrimary);
        colorPrimaryDark = con.getColor(R.color.colorPrimaryDark);
        colorBackgroundGray = con.getColor(R.color.background_gray);
        colorRed = con.getColor(R.color.red);

        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mContext = context;
        this.mActivity = activity;
        ExpandableRecyclerViewAdapter.firstTime = true;
        ExpandableRecyclerViewAdapter.lastSelectedPosition = -1;
        ExpandableRecyclerViewAdapter.currentSelection = null;
        // The not-found radio button may still belong to a row from an earlier list, so it is
        // unchecked here to match the cleared position.
        if (unableToFindProviderRadioButton != null) {
            unableToFindProviderRadioButton.setChecked(false);
        }
        // Removes the two submission messages if they are showing; MESSAGE_1 is removed at index 0
        // before MESSAGE_2 is checked and removed at index 1.
        if (SubmissionFragment.MESSAGE_1.isShow()) {
            SubmissionFragment.sMessageManager.removeAtMessage(SubmissionFragment.sLinearLayout, 0, SubmissionFragment.MESSAGE_1, SubmissionFragment.MESSAGE_2);
        }
        if (SubmissionFragment.MESSAGE_2.isShow()) {
            SubmissionFragment.sMessageManager.removeAtMessage(SubmissionFragment.sLinearLayout, 1, SubmissionFragment.MESSAGE_1, SubmissionFragment.MESSAGE_2);
        }
    }

    /**
     * Picks the layout by view type: 0 is the search header, 1 the not-found row, 2 a provider
     * row; the header's magnifier view is captured into glassMagnifier at inflation.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        if (viewType == TYPE_HEADER) {
            view = mInflater.inflate(R.layout.service_provider_search_with_button_toggle, parent, false);
            glassMagnifier = (TextView) view.findViewById(R.id.img_arrow0);
        }
        if (viewType == TYPE_NOT_FOUND){
            view = mInflater.inflate(R.layout.service_provider_not_found_row, parent, false);
        }
        if (viewType == TYPE_ITEM) {
            view = mInflater.inflate(R.layout.service_provider_row, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The view type is recomputed from the holder's current binding position rather than the
        // position argument.
        int viewType = getItemViewType(holder.getBindingAdapterPosition());
        switch (viewType) {
            case TYPE_HEADER: {
                FontManager.setAwesomeIcons(glassMagnifier,this.mContext,"fonts/fontawesome.ttf");
                glassMagnifier.setText(App.getContext().getString(R.string.fa_search));
                // Header setup that must not repeat, since addTextWatcher adds a new listener on
                // each call and repeated calls would stack watchers on the same fields.
                if (ExpandableRecyclerViewAdapter.firstTime){
                    ExpandableRecyclerViewAdapter.firstTime = false;
                    glassMagnifier.setAlpha((float)0.2);
                    // Corner radius of 10dp converted to pixels for this screen; for example, on a
                    // density of 2.0 it becomes 20px.
                    final float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            10f, App.getContext().getResources().getDisplayMetrics());
                    // RoundRectShape takes eight values, an x and y radius for each of the four
                    // corners, so all corners get the same rounding.
                    final float[] outerR = new float[] {radius, radius, radius, radius, radius, radius, radius, radius};
                    ShapeDrawable backgroundDrawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
                    Paint p = backgroundDrawable.getPaint();
                    p.setColor(ContextCompat.getColor(App.getContext(), R.color.background_gray));
                    holder.toggleButtonLayout.setBackground(backgroundDrawable);
                    // The numeric type argument selects which sSearchInputs key the watcher
                    // writes: 1 lastName, 2 firstName, 3 facilityName, 4 telephone.
                    addTextWatcher(holder.lastName, 1);
                    holder.lastName.setHint(Loc.get("lastName"));
                    addTextWatcher(holder.firstName, 2);
                    addTextWatcher(holder.facilityName, 3);
                    addTextWatcher(holder.phone, 4);

                    holder.firstName.setHint(Loc.get("firstName"));
                    holder.facilityName.setHint(Loc.get("facilityName"));
                    holder.phone.setHint(Loc.get("telephone"));

                    holder.button1.setText(Loc.get("individual"));
                    holder.button2.setText(Loc.get("facility"));

                    holder.textView.setText(Loc.get("aboveFieldsRequired"));

                    // Restores the toggle to the static choice, which may have been set by an
                    // earlier adapter instance.
                    if (individualSelected){
                        setIndividualSelected(holder);
                    }else{
                        setFacilitySelected(holder);
                    }
                    // Each toggle click records the choice in the static flag before restyling, so
                    // a later header bind shows the same mode.
                    holder.button1.setOnClickListener(view -> {
                        individualSelected = true;
                        setIndividualSelected(holder);
                    });
                    holder.button2.setOnClickListener(view -> {
                        individualSelected = false;
                        setFacilitySelected(holder);
                    });
                }

                // Runs on every header bind so the fields show the values kept in sSearchInputs,
                // for example after the header row is recycled and rebound.
                expandSearchInputs(holder.lastName, holder.firstName, holder.facilityName, holder.phone);

                if (glassMagnifier != null){
                    glassMagnifier.setOnClickListener(view -> {
                        // A search is started only when Utils.allEmpty does not report all four
                        // fields empty; otherwise the tap does nothing.
                        if (!Utils.allEmpty(holder.lastName, holder.firstName, holder.facilityName, holder.phone)){
                            Utils.hideSoftKeyboard(mActivity);
                            SubmissionFragment.search();
                        }
                    });
                }
            }
            break;

            case TYPE_NOT_FOUND:{
                // The not-found content is added into the holder's aboveLinearLayout, and the
                // holder's own row wrapper is hidden so the row is not shown twice.
                addUnableToFindProviderRow(holder.aboveLinearLayout, holder.getBindingAdapterPosition());
                holder.rowWrapperLayout.setVisibility(View.GONE);
                // Re-syncs the shared radio button on every bind, checked only when the stored
                // position equals this row's position.
                unableToFindProviderRadioButton.setChecked(lastSelectedPosition == holder.getBindingAdapterPosition());
            }
            break;

            case TYPE_ITEM:{
                if (getItemViewType(holder.getBindingAdapterPosition()) == TYPE_ITEM){
                    // Rows backed by a null element are left without text or a click listener.
                    if (mData.get(holder.getBindingAdapterPosition()) != null){
                        ServiceProvider serviceProvider = mData.get(holder.getBindingAdapterPosition());
                        holder.serviceProviderText.setText(serviceProvider.combinedString());
                        holder.radioButton.setChecked(lastSelectedPosition == holder.getBindingAdapterPosition());
                        holder.rowWrapperLayout.setOnClickListener(view -> {
                            if (!holder.radioButton.isChecked()) {
                                holder.radioButton.setChecked(true);
                                // Builds the label as the localized "provider" word, a colon and
                                // the display name; a null display name yields the word and colon
                                // with nothing after them.
                                String finalString = Loc.get("provider") + ": ";
                                String displayName = serviceProvider.getDisplayName() == null ? "" : serviceProvider.getDisplayName();
                                finalString += displayName;
                                SubmissionFragment.sSelectedProvider = (finalString );
                                // Position and provider are stored together, so currentSelection
                                // always matches the row recorded in lastSelectedPosition.
                                lastSelectedPosition = holder.getBindingAdapterPosition();
                                ExpandableRecyclerViewAdapter.currentSelection = mData.get(lastSelectedPosition);
                                SubmissionFragment.sNextStepLinearLayout.setAlpha(1);
                                SubmissionFragment.sNextStepLinearLayout.setFocusable(true);
                                SubmissionFragment.sNextStepLinearLayout.requestFocus();
                                // Rebinding all rows unchecks whichever radio button was
                                // previously checked, because each row's check state is recomputed
                                // from lastSelectedPosition.
                                notifyDataSetChanged();
                            } else {
                                // Tapping an already checked row deselects it: the label, position
                                // and provider are cleared and the next-step layout is dimmed back
                                // to 0.2 alpha.
                                SubmissionFragment.sSelectedProvider = (null);
                                holder.radioButton.setChecked(false);
                                lastSelectedPosition = -1;
                                ExpandableRecyclerViewAdapter.currentSelection = null;
                                SubmissionFragment.sNextStepLinearLayout.setAlpha((float)0.2);
                            }
                        });
                    }
                }
            }
            break;

            default:
        }
    }

    /**
     * Individual mode raises button1 and leaves it untinted, since multiplying by white keeps a
     * background's colors, while button2 is flattened and tinted gray.
     */
    private void setIndividualSelected(ViewHolder holder) {
        holder.button1.setElevation(10);
        holder.button2.setElevation(0);

        // BlendModeColorFilter exists only from API 29 (Q), so older devices take the PorterDuff
        // overload instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            holder.button1.getBackground().setColorFilter(new BlendModeColorFilter(Color.WHITE, BlendMode.MULTIPLY));
            holder.button2.getBackground().setColorFilter(new BlendModeColorFilter(ContextCompat.getColor(App.getContext(), R.color.background_gray), BlendMode.MULTIPLY));
        } else {
            holder.button1.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

            holder.button2.getBackground().setColorFilter(ContextCompat.getColor(App.getContext(), R.color.background_gray), PorterDuff.Mode.MULTIPLY);
        }

        holder.lastName.setVisibility(View.VISIBLE);
        holder.firstName.setVisibility(View.VISIBLE);
        holder.facilityName.setVisibility(View.GONE);
        // Clearing the hidden field fires its text watcher, which stores "" for facilityName so a
        // hidden value is not used in the search.
        holder.facilityName.setText("");
    }

    /**
     * Mirror of setIndividualSelected: button2 is raised and untinted, button1 tinted gray, and
     * the name fields are hidden.
     */
    private void setFacilitySelected(ViewHolder holder) {
        holder.button1.setElevation(0);
        holder.button2.setElevation(10);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            holder.button1.getBackground().setColorFilter(new BlendModeColorFilter(ContextCompat.getColor(App.getContext(), R.color.background_gray), BlendMode.MULTIPLY));
            holder.button2.getBackground().setColorFilter(new BlendModeColorFilter(Color.WHITE, BlendMode.MULTIPLY));
        } else {
            holder.button1.getBackground().setColorFilter(ContextCompat.getColor(App.getContext(), R.color.background_gray), PorterDuff.Mode.MULTIPLY);
            holder.button2.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        }

        holder.lastName.setVisibility(View.GONE);
        // As in individual mode, clearing a hidden field fires its watcher and blanks that key in
        // sSearchInputs.
        holder.lastName.setText("");
        holder.firstName.setVisibility(View.GONE);
        holder.firstName.setText("");
        holder.facilityName.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the not-found row in code and adds it to parentLayout; layoutItemId is the adapter
     * position stored in lastSelectedPosition when this row is chosen.
     */
    public void addUnableToFindProviderRow(LinearLayout parentLayout, int layoutItemId){
        // The tag set at the end of the build marks the row as already added, so rebinding the
        // same holder does not add a duplicate.
        if (parentLayout.findViewWithTag("notFound") == null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0 , 0);
            LayoutInflater inflater = ( LayoutInflater ) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View emptySpace = inflater.inflate(R.layout.empty_space_row, null);
            emptySpace.setLayoutParams(spaceParams);
            emptySpace.setElevation(0);

            View lnr = inflater.inflate(R.layout.service_provider_not_found_row, null);
            lnr.setLayoutParams(layoutParams);
            TextView serviceProviderText = lnr.findViewById(R.id.service_provider);
            LinearLayout.LayoutParams middle= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            unableToFindProviderRadioButton = (RadioButton) lnr.findViewById(R.id.radioButton);
            LinearLayout rowWrapper = lnr.findViewById(R.id.row_wrapper);
            // setMargins takes pixels, so the top gap is 60px whatever the screen density.
            middle.setMargins(0,60,0,0);
            lnr.setLayoutParams(middle);
            serviceProviderText.setText(Loc.get("providerNotFoundLabel"));
            serviceProviderText.setTypeface(null, Typeface.BOLD);
            // The single-argument setTextSize uses scaled pixels, so this is 15sp.
            serviceProviderText.setTextSize(15);
            unableToFindProviderRadioButton.setChecked(lastSelectedPosition == layoutItemId);
            // Choosing not-found clears currentSelection but still enables the next step; tapping
            // again deselects it and dims the next step.
            rowWrapper.setOnClickListener(view -> {
                if (!unableToFindProviderRadioButton.isChecked()) {
                    unableToFindProviderRadioButton.setChecked(true);
                    ExpandableRecyclerViewAdapter.currentSelection = null;
                    lastSelectedPosition = layoutItemId;
                    SubmissionFragment.sNextStepLinearLayout.setAlpha(1);
                    notifyDataSetChanged();
                } else {
                    unableToFindProviderRadioButton.setChecked(false);
                    lastSelectedPosition = -1;
                    SubmissionFragment.sNextStepLinearLayout.setAlpha((float)0.2);
                }
                // Runs for both branches, so choosing or clearing the not-found row always leaves
                // no provider label.
                SubmissionFragment.sSelectedProvider = (null);
            });
            parentLayout.addView(lnr);
            // A list of size 2 holds only the header and not-found positions, so the spacer is
            // added only when there are provider rows, for example size 5 with three results.
            if (mData.size() != 2) {
                parentLayout.addView(emptySpace);
            }
            lnr.setTag("notFound");
        }
    }

    /**
     * The id is the element's hashCode, so two equal elements at different positions get the same
     * id.
     */
    @Override
    public long getItemId(int position) {
        return mData.get(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * One holder class serves all three layouts; findViewById returns null for ids a layout lacks,
     * so each field is set only for the row types whose layout contains it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mWrapperLayout;
        TextView serviceProviderText;
        RadioButton radioButton;
        LinearLayout rowWrapperLayout;
        EditText lastName;
        LinearLayout aboveLinearLayout;
        Button button1;
        Button button2;
        EditText firstName;
        EditText facilityName;
        EditText phone;
        LinearLayout toggleButtonLayout;
        TextView textView;

        public ViewHolder(View view) {
            super(view);
            mWrapperLayout = ( LinearLayout ) view.findViewById(R.id.lnr_parent0);
            serviceProviderText = ( TextView ) view.findViewById(R.id.service_provider);
            radioButton = ( RadioButton ) view.findViewById(R.id.radioButton);
            rowWrapperLayout = ( LinearLayout ) view.findViewById(R.id.row_wrapper);
            lastName = ( EditText ) view.findViewById(R.id.last_name);
            aboveLinearLayout = ( LinearLayout ) view.findViewById(R.id.above_linear_layout);
            button1 = ( Button ) view.findViewById(R.id.button1);
            button2 = ( Button ) view.findViewById(R.id.button2);
            firstName = view.findViewById(R.id.first_name);
            facilityName = view.findViewById(R.id.facility_name);
            phone = view.findViewById(R.id.phone);
            toggleButtonLayout = view.findViewById(R.id.toggleButton);
            textView = view.findViewById(R.id.textView);
        }
    }

    /**
     * Makes the view visible and animates its layout height between its current height and
     * targetHeight with a decelerating curve, requesting a new layout on each animation frame.
     */
    public static void expand(final View v, int duration, int targetHeight) {

        int prevHeight  = v.getHeight();
        v.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
        valueAnimator.addUpdateListener(animation -> {
            v.getLayoutParams().height = (Integer) animation.getAnimatedValue();
            v.requestLayout();
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);

        valueAnimator.reverse();
        valueAnimator.start();
    }

    /**
     * Writes the non-empty stored search values into editText joined by ", " in the order last
     * name, first name, facility name, telephone; for example a last name and telephone give
     * "lastname, telephone".
     */
    public void collapseSearchInputs(EditText editText) {

        String hintText = "";
        if (SubmissionFragment.sSearchInputs.get("lastName") != null && !SubmissionFragment.sSearchInputs.get("lastName").equals(""))
            hintText += SubmissionFragment.sSearchInputs.get("lastName");
        if (SubmissionFragment.sSearchInputs.get("firstName") != null && !SubmissionFragment.sSearchInputs.get("firstName").equals("")) {
            if (hintText != "")
                hintText += ", ";
            hintText += SubmissionFragment.sSearchInputs.get("firstName");
        }
        if (SubmissionFragment.sSearchInputs.get("facilityName") != null && !SubmissionFragment.sSearchInputs.get("facilityName").equals(""))
        {
            if (hintText != "")
                hintText += ", ";
            hintText += SubmissionFragment.sSearchInputs.get("facilityName");
        }
        if (SubmissionFragment.sSearchInputs.get("telephone") != null && !SubmissionFragment.sSearchInputs.get("telephone").equals(""))
        {
            if (hintText != "")
                hintText += ", ";
            hintText += SubmissionFragment.sSearchInputs.get("telephone");
        }
        editText.setText(hintText);
    }

    /**
     * Copies each non-empty stored value into its field; only lastName is cleared when no value is
     * stored, while the other fields keep their current text.
     */
    public void expandSearchInputs(EditText lastName, EditText firstName, EditText facilityName, EditText phone)
    {
        if (SubmissionFragment.sSearchInputs.get("lastName") != null && !SubmissionFragment.sSearchInputs.get("lastName").equals("")) {
            lastName.setText(SubmissionFragment.sSearchInputs.get("lastName"));
        }else{
            lastName.setText("");
        }
        if (SubmissionFragment.sSearchInputs.get("firstName") != null && !SubmissionFragment.sSearchInputs.get("firstName").equals("")) {
            firstName.setText(SubmissionFragment.sSearchInputs.get("firstName"));
        }
        if (SubmissionFragment.sSearchInputs.get("facilityName") != null && !SubmissionFragment.sSearchInputs.get("facilityName").equals("")) {
            facilityName.setText(SubmissionFragment.sSearchInputs.get("facilityName"));
        }
        if (SubmissionFragment.sSearchInputs.get("telephone") != null && !SubmissionFragment.sSearchInputs.get("telephone").equals("")) {
            phone.setText(SubmissionFragment.sSearchInputs.get("telephone"));
        }
    }

    /**
     * Each watcher copies the field's full text into sSearchInputs after every change and then
     * updates the magnifier's alpha.
     */
    private void addTextWatcher(EditText editText, int type) {
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String text = editText.getText().toString();
                switch(type) {
                    case 1:
                        // Text containing a comma is not stored as the last name, so a joined
                        // summary like the one collapseSearchInputs writes does not overwrite the
                        // stored last name.
                        if (!text.contains(","))
                            SubmissionFragment.sSearchInputs.put("lastName", text);
                        break;
                    case 2:
                        SubmissionFragment.sSearchInputs.put("firstName", text);
                        break;
                    case 3:
                        SubmissionFragment.sSearchInputs.put("facilityName", text);
                        break;
                    case 4:
                        SubmissionFragment.sSearchInputs.put("telephone", text);
                }
                System.out.println(glassMagnifier.toString());
                // The magnifier is drawn at 0.2 alpha while all four inputs are empty and at full
                // alpha once any of them has text.
                if (glassMagnifier != null) {
                    if (emptySearchInputs(SubmissionFragment.sSearchInputs)) {
                        glassMagnifier.setAlpha((float)0.2);
                    } else {
                        glassMagnifier.setAlpha(1);
                    }
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
    }

    /**
     * Returns true for a null map or when every one of the four keys is missing or ""; for example
     * a map holding only telephone "" is empty, while any non-empty firstName makes it false.
     */
    public boolean emptySearchInputs(HashMap map)
    {
        if (map != null)
        {
            if (map.get("lastName") != null && !map.get("lastName").equals(""))
                return false;
            if (map.get("firstName") != null && !map.get("firstName").equals(""))
                return false;
            if (map.get("facilityName") != null && !map.get("facilityName").equals(""))
                return false;
            if (map.get("telephone") != null && !map.get("telephone").equals(""))
                return false;
        }
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        //position 0 is the search header, position 1 the "provider not found" row, the rest are providers
        switch (position) {
            case 0: return TYPE_HEADER;
            case 1: return TYPE_NOT_FOUND;
            default: return TYPE_ITEM;
        }
    }
}
