/*
 * Binds each COB record to a four-field row and, depending on cobMode, wires either a whole-row
 * tap or the covered-dependents button. Both paths build the next fragment with the tapped record
 * and hand it to open, which swaps the main content area and records the step on the back stack.
 */
package app.review;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.cob.CobFormFragment;
import app.cob.CoveredDependentsFragment;
import app.strings.Strings;
import portal.aqua.entities.COB;
import portal.aqua.portal.R;
import portal.aqua.utils.FontManager;

/**
 * Rows of coordination-of-benefits records. In cobMode a tap on a row opens the record in the
 * COB form for editing; otherwise each row has a button to its covered dependents.
 */
public final class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.Holder> {
    public final Context context;
    /**
     * May be null, which getItemCount reports as no rows.
     */
    public List<COB> items;
    /**
     * Read only while binding, so a change shows on rows bound after it.
     */
    public boolean cobMode = false;

    public ReviewAdapter(Context context, List<COB> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.generic_row_4data_info, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Final so the click lambdas below capture the record of this position as bound.
        final COB cob = items.get(position);
        holder.typeLabel.setText(Strings.get("claimType"));
        holder.typeText.setText(cob.getBenefitList());
        holder.dateLabel.setText(Strings.get("lastChangedDate"));
        holder.dateText.setText(cob.getEffectiveDate());
        holder.planLabel.setText(Strings.get("planHolder"));
        holder.planText.setText(cob.getCobTypeInfo());
        if (cobMode) {
            holder.buttonLayout.setVisibility(View.GONE);
            // The icon is set visible or gone in each branch, because a recycled holder may come
            // from a row bound in the other mode.
            holder.icon.setVisibility(View.VISIBLE);
            FontManager.setAwesomeIcons(holder.icon, context, "fonts/fontawesome.ttf");
            holder.icon.setText(context.getString(R.string.fa_angle_right));
            holder.row.setOnClickListener(v -> {
                // The form receives the record and the editable flag before open, so it has them
                // when it is shown.
                CobFormFragment form = new CobFormFragment();
                form.cob = cob;
                form.editable = true;
                open(form);
            });
        } else {
            holder.icon.setVisibility(View.GONE);
            holder.buttonText.setText(Strings.get("coveredDependents"));
            holder.buttonText.setOnClickListener(v -> {
                CoveredDependentsFragment dependents = new CoveredDependentsFragment();
                dependents.cob = cob;
                open(dependents);
            });
        }
    }

    private void open(Fragment fragment) {
        // The context must be a FragmentActivity, or this cast fails; pressing back pops the "cob"
        // entry and brings back the replaced fragment.
        FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        transaction.addToBackStack("cob");
        transaction.commit();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up every view of the row once, when the row is inflated, so later binds reuse them.
     */
    public static final class Holder extends RecyclerView.ViewHolder {
        final LinearLayout row, buttonLayout;
        final TextView typeLabel, typeText, dateLabel, dateText, planLabel, planText, icon, buttonText;

        Holder(View v) {
            super(v);
            row = v.findViewById(R.id.itemLayout);
            typeLabel = v.findViewById(R.id.leftALabelTx);
            typeText = v.findViewById(R.id.leftATx);
            dateLabel = v.findViewById(R.id.rightALabelTx);
            dateText = v.findViewById(R.id.rightATx);
            planLabel = v.findViewById(R.id.leftBLabelTx);
            planText = v.findViewById(R.id.leftBTx);
            icon = v.findViewById(R.id.icon);
            buttonLayout = v.findViewById(R.id.buttonLinearLayout);
            buttonText = v.findViewById(R.id.buttonTx);
        }
    }
}
