/*
 * Serves three RecyclerView layouts chosen by the final `mode`. Mode 0 lists ClaimBenefits rows
 * that start a claim through ActionClickListener kind 1. Mode 1 renders each InteractiveQuestion
 * as text plus radio buttons that are reused across binds. Mode 2, created by the Context
 * constructor, treats items as Pair[] entries: position 0 is a header, and every other entry
 * becomes a key/value card built at creation time. In mode 2, `draft` collects a Benefit from the
 * shown pairs. The int constructor leaves `items` and `inflater` null, so callers assign them
 * before the list is shown.
 */
package app.claim.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.messages2.OptionViewHolder;
import app.messages2.QuestionOptionClickListener;
import app.strings.Strings;
import app.util2.AppUtils;

import com.bumptech.glide.FontCache;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import portal.aqua.portal.R;
import portal.aqua.benefits.HeaderViewHolder;
import portal.aqua.entities.Benefit;
import portal.aqua.entities.ClaimBenefits;
import portal.aqua.entities.Pair;
import portal.aqua.messages.interactive.entities.InteractiveQuestion;
import portal.aqua.messages.interactive.entities.InteractiveQuestionOption;
import portal.aqua.portal.App;

@SuppressWarnings("unchecked")
public final class BenefitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 0 is the benefit picker, 1 the interactive question list, and any other value the Pair[]
     * benefit summary; the value cannot change after construction.
     */
    public final int mode;

    public List items;
    public LayoutInflater inflater;

    /**
     * Its type depends on mode. In mode 0 it must be the Context used for fonts and strings; in
     * mode 2 it is a Benefit replaced for each body row created, so it ends up describing the last
     * body built.
     */
    public Object draft;

    /**
     * Every mode counts items, but mode 0 casts them to ArrayList, so items must be an ArrayList
     * there.
     */
    @Override
    public int getItemCount() {
        switch (mode) {
            case 0:
                return ((ArrayList<?>) this.items).size();
            case 1:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public long getItemId(int position) {
        switch (mode) {
            case 0:
                // In mode 0 the stable id is the entry's hashCode; other modes return the default
                // RecyclerView.NO_ID.
                return ((ClaimBenefits) ((ArrayList<ClaimBenefits>) this.items).get(position)).hashCode();
            default:
                return super.getItemId(position);
        }
    }

    /**
     * The parameter is really a position. Modes 0 and 2 return it unchanged, so each row gets its
     * own view type and holder, while mode 1 gets the base value 0 for every row.
     */
    @Override
    public int getItemViewType(int viewType) {
        switch (this.mode) {
            case 0:
                return viewType;
            case 2: {
                // the first row is the header (0); every other row is a body whose type is its
                // position, so each body is built from its own entry
                return viewType;
            }
            default:
                return super.getItemViewType(viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder origHolder, int position) {
        switch (mode) {
            case 0:
                BenefitHolder holder = (BenefitHolder) origHolder;
                // Shows the benefit description, and draws the right-angle glyph of the
                // fontawesome font in the icon view as a chevron.
                holder.titleView.setText((((ArrayList<ClaimBenefits>) items).get(position)).getDescription());
                TextView view = holder.iconView;
                Context context = (Context) draft;
                FontCache.setTypeface(view, context, "fonts/fontawesome.ttf");
                view.setText(context.getString(R.string.fa_angle_right));
                // Each bind installs a fresh listener holding this position, so a click selects
                // the benefit shown at that row.
                holder.rowLayout.setOnClickListener(new ActionClickListener(position, 1, this));
                break;
            case 1: {
                OptionViewHolder holder2 = (OptionViewHolder) origHolder;

                // A position past the end of items leaves the holder as it was.
                if (position < items.size()) {

                    InteractiveQuestion question = ((InteractiveQuestion) items.get(position));
                    View optionView = holder2.itemView;
                    TextView descriptionText = holder2.descriptionText;
                    ArrayList optionsHolderList = holder2.items;

                    ViewGroup radioGroup = optionView.findViewById(R.id.claims_id_04d8);

                    // A RadioButton is added, to both the holder's list and the group, only for
                    // options beyond the buttons the holder already has.
                    for (int i = optionsHolderList.size(); i < question.getOptions().size(); i++) {
                        TextView radioButton = new RadioButton(holder2.itemView.getContext());
                        optionsHolderList.add(radioButton);
                        radioButton.setGravity(Gravity.CENTER_VERTICAL);
                        radioGroup.addView(radioButton);
                    }

                    String questionText = question.getQuestionText();
                    AppUtils.setHtmlText(holder2.optionText, questionText);

                    if (question.getQuestionDescription().isEmpty()) {
                        descriptionText.setVisibility(View.GONE);
                    } else {
                        descriptionText.setVisibility(View.VISIBLE);
                        AppUtils.setHtmlText(descriptionText, question.getQuestionDescription());
                    }

                    ArrayList<InteractiveQuestionOption> options = question.getOptions();
                    // Hides and unchecks every button first, then shows and labels only the first
                    // options.size(), so leftover buttons stay hidden.
                    for (int i = 0; i < optionsHolderList.size(); i++) {
                        RadioButton button = (RadioButton) optionsHolderList.get(i);
                        button.setVisibility(View.GONE);
                        button.setChecked(false);
                    }

                    for (int i = 0; i < options.size(); i++) {
                        // A button is checked only when its option id equals the question's
                        // selected option id; a null selection leaves every button unchecked.
                        if (question.getSelectedOptionId() != null && options.get(i).getOptionId().equals(question.getSelectedOptionId())) {
                            RadioButton button = (RadioButton) optionsHolderList.get(i);
                            button.setChecked(true);
                        }

                        RadioButton button = (RadioButton) optionsHolderList.get(i);
                        button.setVisibility(View.VISIBLE);

                        String optionText = options.get(i).getOptionText();
                        AppUtils.setHtmlText((TextView) optionsHolderList.get(i), optionText);

                        ((RadioButton) optionsHolderList.get(i)).setOnClickListener(new QuestionOptionClickListener(this, question, options, i));
                    }
                }
                break;
            }
            default: {

                HeaderViewHolder healthHolder = (HeaderViewHolder) origHolder;

                // Mode 2 binding touches only the header. The title is hidden unless the first
                // pair's key is the localized "noBenefitsOnFile" text, which is then shown. Body
                // rows need no binding because their content was built in onCreateViewHolder.
                if (position == 0) {
                    healthHolder.titleView.setText(((Pair[]) items.get(position))[0].getKey());
                    healthHolder.titleView.setVisibility(View.GONE);
                }
                if (position == 0) {
                    if (((Pair[]) items.get(0))[0].getKey().equals(Strings.localize("noBenefitsOnFile"))) {
                        healthHolder.titleView.setVisibility(View.VISIBLE);
                        healthHolder.titleView.setText(Strings.localize("noBenefitsOnFile"));
                    }
                }
                break;
            }
        }
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder returnHolder = null;
        switch (mode) {
            case 0:
                // The mode 0 row holder caches the clickable row, title and icon views for
                // onBindViewHolder.
                View view = this.inflater.inflate(R.layout.claims_layout_0029, parent, false);
                BenefitHolder holder = new BenefitHolder(view);
                holder.rowLayout = view.findViewById(R.id.claims_id_00d0);
                holder.titleView = view.findViewById(R.id.claims_id_00cf);
                holder.iconView = view.findViewById(R.id.claims_id_00a3);
                returnHolder = holder;
                break;
            case 1:
                View optionView = this.inflater.inflate(R.layout.claims_layout_0145, parent, false);
                OptionViewHolder optionHolder = new OptionViewHolder(optionView);
                optionHolder.optionText = optionView.findViewById(R.id.claims_id_04cf);
                optionHolder.descriptionText = optionView.findViewById(R.id.claims_id_04ce);
                // Starting with an empty button list makes the first bind create one RadioButton
                // per option.
                optionHolder.items = new ArrayList();
                returnHolder = optionHolder;
                break;
            default:

                LayoutInflater inflater = this.inflater;
                List<Pair[]> items = this.items;


                // viewType 0 gives the header; any other is a body row's position (see
                // getItemViewType), and that row's holder is only ever bound at it.
                if (viewType == 0) {
                    View headerView = inflater.inflate(R.layout.claims_layout_00c7, parent, false);

                    returnHolder = new HeaderViewHolder(headerView);

                } else if (viewType > 0) {
                    // Each body is inflated fresh, and one row is appended to priceRow for each
                    // pair that survives the key filters below.
                    View bodyView = inflater.inflate(R.layout.claims_layout_00b2, parent, false);
                    LinearLayout priceRow = bodyView.findViewById(R.id.claims_id_0424);

                    priceRow.setBackground(ContextCompat.getDrawable(App.context, R.drawable.claims_drawable_0094));

                    CardView cardView = new CardView(App.context, null);
                    cardView.setBackgroundResource(R.drawable.claims_drawable_0094);
                    cardView.setCardElevation(10.0F);

                    // Each body starts a fresh Benefit that is filled from the recognised keys
                    // while its pairs are read.
                    draft = new Benefit();

                    // The body's rows come from the entry at its position, which is its view type.
                    for (int i = 0; i < (items.get(viewType)).length; i = i + 1) {

                        LinearLayout priceRowTemp = new LinearLayout(App.context);

                        LinearLayout.LayoutParams benefitRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
                        LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.9f);
                        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f);

                        priceRowTemp.setOrientation(LinearLayout.HORIZONTAL);

                        TextView keyLabel = new TextView(App.context);
                        TextView valueLabel = new TextView(App.context);

                        String key = (items.get(viewType))[i].getKey();
                        String value = (items.get(viewType))[i].getValue();

                        // Keys equal to the localized "carrier" or "status" are dropped entirely.
                        // String.matches requires the whole key to match the localized text read
                        // as a regular expression.
                        if (!key.matches(Strings.localize("carrier"))) {

                            if (!key.matches(Strings.localize("status"))) {


                                // Name, coverage amount, effective date and policy number are
                                // copied into the draft Benefit and are still displayed below.
                                if (key.matches(Strings.localize("name"))) {
                                    ((Benefit) draft).setName(value);
                                }
                                if (key.matches(Strings.localize("coverageAmount"))) {
                                    ((Benefit) draft).setCoverageAmount(value);
                                }
                                if (key.matches(Strings.localize("effectiveDate"))) {
                                    ((Benefit) draft).setEffectiveDate(value);
                                }
                                if (key.matches(Strings.localize("policyNumber"))) {
                                    ((Benefit) draft).setPolicyNumber(value);
                                }

                                // This key is compared literally rather than through
                                // Strings.localize, and rows with it are not shown.
                                if (!key.matches("benefitWithDependents")) {

                                    // An "amount" row is shown only with a non-empty value and is
                                    // relabelled as "coverage". For example, ("amount", "") is
                                    // skipped, while ("amount", "5000") shows as coverage 5000.
                                    if (!key.matches(Strings.localize("amount")) || (value != null && !value.isEmpty())) {

                                        if (key.matches(Strings.localize("amount"))) {
                                            key = Strings.localize("coverage");
                                        }
                                        keyLabel.setText(key);

                                        valueLabel.setText(value);
                                        keyLabel.setTextAppearance(App.context, R.style.claims_style_04fc);
                                        valueLabel.setTextAppearance(App.context, R.style.claims_style_0500);

                                        // Name rows are bold on both sides, and plan name rows
                                        // only on the value side.
                                        if (key.matches(Strings.localize("name"))) {
                                            keyLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                                            valueLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));


                                        }
                                        if (key.matches(Strings.localize("planName"))) {
                                            valueLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                        }

                                        // Both labels have zero width, so space is split by
                                        // weight: the key gets 0.9 / 2.4 = 37.5% of the row and
                                        // the value 1.5 / 2.4 = 62.5%.
                                        priceRowTemp.setLayoutParams(benefitRowParams);
                                        keyLabel.setLayoutParams(keyParams);
                                        valueLabel.setLayoutParams(valueParams);
                                        // A 3-pixel divider goes above every shown pair except
                                        // index 0. If the first pair was filtered out, the first
                                        // displayed row still gets a divider above it.
                                        if (i != 0) {
                                            LinearLayout divider = new LinearLayout(App.context);
                                            divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3));
                                            divider.setBackgroundResource(R.color.claims_color_001f);
                                            priceRow.addView(divider);
                                        }
                                        priceRowTemp.addView(keyLabel);
                                        priceRowTemp.addView(valueLabel);
                                        priceRow.addView(priceRowTemp);
                                    }
                                }
                            }
                        }

                    }
                    // Body rows reuse the HeaderViewHolder type; only their layout differs from
                    // the header.
                    returnHolder = new HeaderViewHolder(bodyView);
                }
                break;
        }

        return returnHolder;
    }


    /**
     * Builds the mode 2 summary adapter. items must be a list of Pair[] whose entry 0 is the
     * header.
     */
    public BenefitAdapter(Context context, ArrayList items) {
        super();
        this.mode = 2;
        this.items = Collections.emptyList();
        this.draft = new Benefit();
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Leaves items and inflater null; mode 0 also needs draft set to a Context before binding.
     */
    public BenefitAdapter(int mode) {
        super();
        this.mode = mode;
    }
}
