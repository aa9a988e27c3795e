package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.strings.Strings;
import portal.aqua.benefits.BenefitClickListener;
import portal.aqua.benefits.BenefitViewHolder;
import portal.aqua.entities.Benefit;
import portal.aqua.portal.R;

/**
 * One card of benefits on the benefits screen: a row per Benefit with its name, coverage amount,
 * carrier, policy number and effective date, and a "more information" footer that opens the
 * benefit's detail. inflater, context and items are set by the creator before it is attached;
 * isFuture tells the detail screen which session list the row index belongs to.
 */
public final class ReviewAdapter extends RecyclerView.Adapter<BenefitViewHolder> {
    public LayoutInflater inflater;
    public Context context;
    public List items;
    public boolean isFuture;

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public BenefitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BenefitViewHolder(inflater.inflate(R.layout.benefit_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BenefitViewHolder holder, int position) {
        Benefit benefit = (Benefit) items.get(position);
        holder.nameView.setText(benefit.getName());
        holder.coverageAmountView.setText(benefit.getCoverageAmount());
        holder.carrierView.setText(benefit.getCarrier());
        show(holder.policyNumberLabel, holder.policyNumberView, Strings.get("policyNumber"), benefit.getPolicyNumber());
        show(holder.effectiveDateLabel, holder.effectiveDateView, Strings.get("effectiveDate"), benefit.getEffectiveDate());
        String cobDate = benefit.getCobEffectiveDate();
        if (cobDate == null || cobDate.isEmpty()) {
            holder.badgeView.setVisibility(View.GONE);
        } else {
            holder.badgeView.setVisibility(View.VISIBLE);
            holder.badgeView.setText(Strings.get("cobBenefitBlurb").replace("[placeholder]", cobDate));
        }
        holder.footerLabel.setText(Strings.get("moreInformation"));
        com.bumptech.glide.FontCache.setTypeface(holder.footerIconView, context, "fonts/fontawesome.ttf");
        holder.footerIconView.setText(context.getString(R.string.fa_angle_right));
        holder.footerLayout.setOnClickListener(new BenefitClickListener(this, position, isFuture));
    }

    /** A null or empty value hides its label and value. */
    private static void show(android.widget.TextView label, android.widget.TextView value, String labelText, String text) {
        if (text == null || text.isEmpty()) {
            label.setVisibility(View.GONE);
            value.setVisibility(View.GONE);
        } else {
            label.setVisibility(View.VISIBLE);
            value.setVisibility(View.VISIBLE);
            label.setText(labelText);
            value.setText(text);
        }
    }
}
