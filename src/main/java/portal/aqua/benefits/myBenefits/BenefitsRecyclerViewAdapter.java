/*
 * Lists the benefits on the main benefits screen, one row per Benefit with its name, coverage
 * amount and effective date, plus a more-information strip that opens BenefitDependentFragment.
 * The click passes the row position and the isFuture flag. The fragment looks the benefit up again
 * by that index in PersistenceHelper's future or current list, so the list given here must match
 * that list's order.
 */
package portal.aqua.benefits.myBenefits;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.List;

import portal.aqua.entities.Benefit;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.dictionary.Loc;

/**
 * This is the main benefits list view.
 */

public class BenefitsRecyclerViewAdapter extends RecyclerView.Adapter<BenefitInfoViewHolder> {

    private List<Benefit> mData;
    private LayoutInflater mInflater;

    /**
     * Tells the detail screen which persisted list its index refers to.
     */
    private boolean isFuture = false;

    /**
     * Must be a FragmentActivity, since the click handler casts it to reach the support fragment
     * manager.
     */
    Context mContext;

    public BenefitsRecyclerViewAdapter(Context context, List<Benefit> data, boolean isFuture) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mData = data;

        this.isFuture = isFuture;
    }

    @Override
    public BenefitInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.generic_row_benefit_info, parent, false);
        BenefitInfoViewHolder viewHolder = new BenefitInfoViewHolder(view);
        return viewHolder;
    }


    public void showBenefitDependentOnClick(View view, final int benefitIndex) {
        // Copied to a final local so the anonymous listener can capture it.
        final boolean isFuture = this.isFuture;

        // Open the benefit's detail screen.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment;
                FragmentManager fm;
                FragmentTransaction ft;

                fragment = new BenefitDependentFragment();
                Bundle args = new Bundle();
                args.putInt("BenefitIndex", benefitIndex);
                args.putBoolean("BenefitIsFuture", isFuture);
                fragment.setArguments(args);

                fm = ((FragmentActivity) mContext).getSupportFragmentManager();
                ft = fm.beginTransaction();
                // Replaces whatever is in content_frame and records the change on the back stack,
                // so Back returns to this list.
                ft.replace(R.id.content_frame, fragment);
                ft.addToBackStack("two");
                ft.commit();
            }
        });
    }

    @Override
    public void onBindViewHolder(BenefitInfoViewHolder holder, int position) {
        Benefit currentBenefit = mData.get(position);

        holder.benefitNameTx.setText(currentBenefit.getName());
        holder.coverageTx.setText(Loc.get("coverage"));
        holder.coverageAmountTx.setText(currentBenefit.getCoverageAmount());

        // Visibility is set both ways because holders are recycled; a row that hid its date for
        // one benefit must show it again for the next.
        String ed = currentBenefit.getEffectiveDate();
        if (ed != null && ed.length() > 0) {
            holder.effectiveDateTx.setText(Loc.get("effectiveDate"));
            holder.effectiveDateTextTx.setText(currentBenefit.getEffectiveDate());
            holder.effectiveDateTx.setVisibility(View.VISIBLE);
            holder.effectiveDateTextTx.setVisibility(View.VISIBLE);
        }
        else {
            holder.effectiveDateTx.setVisibility(View.GONE);
            holder.effectiveDateTextTx.setVisibility(View.GONE);
        }

        holder.policyTx.setVisibility(View.GONE);
        holder.policyNumberTx.setVisibility(View.GONE);
        holder.cobTx.setVisibility(View.GONE);



        // setOnClickListener replaces the listener from any earlier bind, so a recycled row always
        // opens its current position.
        showBenefitDependentOnClick(holder.moreInfoLinearLayout, position);
        holder.moreInfoTx.setText(Loc.get("moreInformation"));
        // Applying the icon font makes the angle-right string draw as an arrow icon.
        FontManager.setAwesomeIcons(holder.moreInfoIconTx, holder.moreInfoIconTx.getContext(), "fonts/fontawesome.ttf");
        holder.moreInfoIconTx.setText(holder.moreInfoIconTx.getContext().getString(R.string.fa_angle_right));
        holder.moreInfoLinearLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


}
