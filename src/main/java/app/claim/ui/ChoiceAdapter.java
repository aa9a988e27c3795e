/*
 * Binds yes/no rows for the claim questionnaire, or menu rows, depending on mode. In mode 0, a
 * click creates an ActionClickListener of kind 0, which reads the row label back, calls addAnswer
 * and advances the claim step. addAnswer appends to the answer list of the shared
 * ClaimSubmitFragment.claim. Mode 1 rows take their text, font and click handler from each
 * MenuListItem.
 */
package app.claim.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adjudication.ClaimSubmitFragment;

import androidx.recyclerview.widget.RecyclerView;

import app.strings.Strings;
import app.support.ItemViewHolder;
import app.support.MenuListItem;

import com.bumptech.glide.FontCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import portal.aqua.portal.R;
import portal.aqua.entities.ClaimAnswer;
import portal.aqua.portal.App;

/**
 * mode is fixed at construction. Mode 0 (no-argument constructor) shows yes/no String rows; mode 1
 * shows MenuListItem rows. Mode 0 leaves items, inflater and context null, so callers set them before
 * use.
 */
public final class ChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int mode;

    public List items;
    public LayoutInflater inflater;
    public Context context;

    /**
     * Maps step 2 to the answer key "wcb", 3 to "hsa" and 4 to "dental_accident"; any other step
     * adds nothing. Each call appends, so answering the same step twice leaves two entries.
     */
    public static void addAnswer(int situation, Boolean result) {
        if (situation == 2) {
            ClaimSubmitFragment.claim.getAnswers().add(new ClaimAnswer("wcb", result));

        }
        if (situation == 3) {
            ClaimSubmitFragment.claim.getAnswers().add(new ClaimAnswer("hsa", result));
        }
        if (situation == 4) {
            ClaimSubmitFragment.claim.getAnswers().add(new ClaimAnswer("dental_accident", result));
        }
    }

    @Override
    public int getItemCount() {
        switch (mode) {
            case 0:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public long getItemId(int position) {
        switch (mode) {
            case 0:
                // In mode 0 the stable id is the label's hashCode; other modes return
                // RecyclerView.NO_ID.
                return ((String) items.get(position)).hashCode();
            default:
                return super.getItemId(position);
        }
    }

    /**
     * Both modes return the position, so every row has its own view type.
     */
    @Override
    public int getItemViewType(int variable) {
        switch (this.mode) {
            case 0:
                return variable;
            default:
                return variable;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderArg, int position) {
        switch (mode) {
            case 0:
                ChoiceHolder holder = (ChoiceHolder) holderArg;
                holder.label.setText((String) this.items.get(position));
                TextView iconView = holder.icon;
                Context ctx = this.context;
                // Both the icon and the value view use the fontawesome font, so the value text set
                // below is drawn as a glyph.
                FontCache.setTypeface(iconView, ctx, "fonts/fontawesome.ttf");
                TextView valueView = holder.valueView;
                valueView.setTypeface(FontCache.getTypeface(ctx, "fonts/fontawesome.ttf"));
                iconView.setText(ctx.getString(R.string.fa_angle_right));
                // Yes and no rows get their own glyph and colour; a label matching neither keeps
                // the layout's defaults.
                if (((String) items.get(position)).equalsIgnoreCase(Strings.localize("yes"))) {
                    valueView.setText(App.context.getResources().getString(R.string.claims_string_0147));
                    holder.label.setTextColor(App.context.getResources().getColor(R.color.claims_color_00b0));
                    holder.valueView.setTextColor(App.context.getResources().getColor(R.color.claims_color_00b0));
                }

                if (((String) items.get(position)).equalsIgnoreCase(Strings.localize("no"))) {
                    valueView.setText(App.context.getResources().getString(R.string.claims_string_02cc));
                    holder.label.setTextColor(App.context.getResources().getColor(R.color.claims_color_0355));
                    holder.valueView.setTextColor(App.context.getResources().getColor(R.color.claims_color_0355));
                }

                // The listener holds this position, so the click handler can read this row's
                // label.
                holder.container.setOnClickListener(new ActionClickListener(position, 0, this));

                break;
            default:
                ItemViewHolder itemHolder = (ItemViewHolder) holderArg;
                MenuListItem item = (MenuListItem) items.get(position);

                if (position == 0) {  //top padding for header
                    // 20 dp is converted to pixels for the current screen; for example, at density
                    // 2.0 the first row gets a 40 px top margin.
                    float v = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.context.getResources().getDisplayMetrics());

                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemHolder.container.getLayoutParams();
                    layoutParams.setMargins(0, (int) v, 0, 0);
                    itemHolder.container.setLayoutParams(layoutParams);
                }

                TextView subtitle = itemHolder.subtitleView;
                TextView title = itemHolder.titleView;

                String titleKey = item.titleKey;
                View.OnClickListener itemClickListener = item.clickListener;

                subtitle.setText(Strings.localize(titleKey));

                String detailText = item.detailText;
                String detail;
                // A null detail is shown as an empty string.
                if (detailText == null) {
                    detail = "";
                } else {
                    detail = detailText;
                }
                title.setText(detail);

                // Each item chooses its own icon font.
                FontCache.setTypeface(title, title.getContext(), ((MenuListItem) items.get(position)).iconFont);

                // Disabled items are dimmed to half opacity, and this return skips attaching the
                // item's click listener.
                if (item.disabled) {
                    subtitle.setAlpha(0.5F);
                    title.setAlpha(0.5F);
                    return;
                }

                subtitle.setOnClickListener(itemClickListener);
                title.setOnClickListener(itemClickListener);
                break;
        }
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder returnHolder = null;
        switch (mode) {
            case 0:
                View choiceView = inflater.inflate(R.layout.claims_layout_0166, parent, false);
                ChoiceHolder holder = new ChoiceHolder(choiceView);
                // Caches the clickable container, value glyph, label and chevron icon for binding.
                holder.container = choiceView.findViewById(R.id.claims_id_009d);
                holder.valueView = choiceView.findViewById(R.id.claims_id_0681);
                holder.label = choiceView.findViewById(R.id.text);
                holder.icon = choiceView.findViewById(R.id.claims_id_00a3);
                returnHolder = holder;
                break;
            default:
                View view = inflater.inflate(R.layout.claims_layout_00d0, parent, false);
                ItemViewHolder itemHolder = new ItemViewHolder(view);

                itemHolder.titleView = view.findViewById(R.id.claims_id_0303);
                itemHolder.subtitleView = view.findViewById(R.id.claims_id_0333);
                TextView extraLabel = view.findViewById(R.id.claims_id_0332);
                itemHolder.container = view.findViewById(R.id.claims_id_0331);

                returnHolder = itemHolder;
                break;
        }
        return returnHolder;
    }


    /**
     * Builds the mode 1 menu adapter; items must hold MenuListItem entries.
     */
    public ChoiceAdapter(Context context, ArrayList items) {
        super();
        this.mode = 1;
        this.items = Collections.emptyList();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    /**
     * Builds the mode 0 yes/no adapter with no items, inflater or context set.
     */
    public ChoiceAdapter() {
        super();
        this.mode = 0;


    }
}
