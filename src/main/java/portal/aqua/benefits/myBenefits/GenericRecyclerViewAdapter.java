/*
 * Builds cards of label/value rows from a list of Pair arrays: entry 0 backs a header row and each
 * later entry becomes one card. getItemViewType returns the position itself for items, so every
 * item has its own view type and its card is built once in onCreateViewHolder from
 * mData.get(viewType). onBindViewHolder then touches only the header, which stays hidden unless
 * its first key equals the localized no-benefits text. Keys are compared with String.matches, so
 * each localized label acts as a regular expression that must match the whole key.
 */
package portal.aqua.benefits.myBenefits;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import portal.aqua.entities.Benefit;
import portal.aqua.entities.Dependent;
import portal.aqua.entities.Pair;
import portal.aqua.portal.App;
import portal.aqua.utils.dictionary.Loc;

public class GenericRecyclerViewAdapter extends RecyclerView.Adapter<GenericRecyclerViewAdapter.ViewHolder> {

    /**
     * Items use their position as view type, so TYPE_ITEM only marks the lowest item type.
     */
    private final static int TYPE_HEADER = 0;
    private final static int TYPE_ITEM = 1;
    private List<Pair[]> mData = Collections.emptyList();
    private LayoutInflater mInflater;
    /**
     * Rebuilt for each created card from its name, coverage amount, effective date and policy
     * number pairs.
     */
    private Benefit mBenefit = new Benefit();

    // data is passed into the constructor
    public GenericRecyclerViewAdapter(Context context, List<Pair[]> data, ArrayList<Dependent> dependentArrayList) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            view = mInflater.inflate(R.layout.header_row, parent, false);
            return new ViewHolder(view);
        } else if (viewType >= TYPE_ITEM){
            view = mInflater.inflate(R.layout.generic_linear_layout, parent, false);
            // Rows and dividers for the card are added to this layout in pair order.
            LinearLayout rootLayout = view.findViewById(R.id.my_root);

            // Setup the background and make the border.
            rootLayout.setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.border_card));

            // Card for the benefit; it is not added to the layout.
            CardView card = new CardView(App.getContext());
            card.setBackgroundResource(R.drawable.border_card);
            card.setCardElevation(10);

            // Item rows exist only for positions 1 and up, and each item position has its own view
            // type, equal to the position. The card is built from mData.get(viewType) once, at
            // creation, and is only ever reused for that same position.
            mBenefit = new Benefit();

            // Build one key/value row for each pair of this entry, with a divider between rows.
            for (int i = 0; i < (mData.get(viewType)).length; i++) {
                LinearLayout linearLayout = new LinearLayout(App.getContext());
                // Key and value take width 0 and share the row by weight: 0.9 and 1.5 out of 2.4,
                // so the key gets 37.5 percent of the width and the value 62.5 percent.
                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
                LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.9f);
                LinearLayout.LayoutParams textLP1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f);

                linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                TextView key = new TextView(App.getContext());
                TextView value = new TextView(App.getContext());

                String keyStr = (mData.get(viewType)[i]).getKey();
                String valueStr = (mData.get(viewType)[i]).getValue();

                // Carrier and status pairs produce no row at all; because matches needs the whole
                // key to match, a key that merely contains the carrier label is kept.
                if (keyStr.matches(Loc.get("carrier")) == false && keyStr.matches(Loc.get("status")) == false) {
                    if (keyStr.matches(Loc.get("name"))) {
                        mBenefit.setName(valueStr);
                    }
                    if (keyStr.matches(Loc.get("coverageAmount"))) {
                        mBenefit.setCoverageAmount(valueStr);
                    }
                    if (keyStr.matches(Loc.get("effectiveDate"))) {
                        mBenefit.setEffectiveDate(valueStr);
                    }
                    if (keyStr.matches(Loc.get("policyNumber"))) {
                        mBenefit.setPolicyNumber(valueStr);
                    }

                    // Skip the dependents marker entry and empty amounts.
                    if (keyStr.matches("benefitWithDependents") || keyStr.matches(Loc.get("amount")) && (valueStr == null || valueStr.isEmpty())) {
                        continue;
                    }
                    // A remaining amount pair is relabelled as coverage; the bold checks below run
                    // on the new label.
                    if (keyStr.matches(Loc.get("amount"))) {
                        keyStr = Loc.get("coverage");
                    }
                    key.setText(keyStr);
                    value.setText(valueStr);

                    key.setTextAppearance(App.getContext(), R.style.textViewLeft);
                    value.setTextAppearance(App.getContext(), R.style.textViewRight);
                    if (keyStr.matches(Loc.get("name"))) {
                        key.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        value.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                    if (keyStr.matches(Loc.get("planName"))) {
                        value.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }

                    linearLayout.setLayoutParams(parms);
                    key.setLayoutParams(textLP);
                    value.setLayoutParams(textLP1);

                    // The divider test uses the pair index, not the number of rows added, so if
                    // pair 0 was skipped the first visible row still gets a line above it.
                    if (i != 0) {
                        LinearLayout line = new LinearLayout(App.getContext());
                        // LayoutParams sizes are in pixels, so the divider is 3 pixels tall across
                        // the full width.
                        LinearLayout.LayoutParams lineBox = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
                        line.setLayoutParams(lineBox);
                        line.setBackgroundResource(R.color.background_gray);
                        rootLayout.addView(line);
                    }

                    linearLayout.addView(key);
                    linearLayout.addView(value);
                    rootLayout.addView(linearLayout);
                }
            }


            return new ViewHolder(view);
        }
        // Reached only for a negative view type, which getItemViewType never returns for positions
        // 0 and up.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 3, for example, gets view type 3 and a card built from mData.get(3).
        if (isPositionHeader(position)) return TYPE_HEADER;
        else return position;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The header text is set and hidden for every first entry, then shown again only in the
        // no-benefits case.
        if (position == 0) {
            holder.header.setText(mData.get(position)[0].getKey());
            holder.header.setVisibility(View.GONE);
        }

        // Only the "no benefits on file" header is shown.
        if (position == 0 && mData.get(0)[0].getKey().equals(Loc.get("noBenefitsOnFile"))) {
            holder.header.setVisibility(View.VISIBLE);
            holder.header.setText(Loc.get("noBenefitsOnFile"));
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // Counts the header entry, so n cards need n + 1 entries.
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView header;

        public ViewHolder(View itemView) {
            super(itemView);
            // Bind reads the header only at position 0, whose row comes from header_row, so card
            // rows never rely on this lookup.
            header = (TextView) itemView.findViewById(R.id.key);
        }
    }

}
