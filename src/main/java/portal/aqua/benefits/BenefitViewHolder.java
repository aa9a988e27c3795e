/*
 * Holds the views of one benefit row so binding code can reach them without repeated lookups. The
 * constructor looks each one up once from the row layout, and the fields are final, so they never
 * change after that.
 */
package portal.aqua.benefits;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import portal.aqua.portal.R;

public class BenefitViewHolder extends RecyclerView.ViewHolder {
    public final TextView badgeView;
    public final TextView carrierView;
    public final TextView coverageAmountView;
    public final TextView effectiveDateLabel;
    public final TextView effectiveDateView;
    public final LinearLayout footerLayout;
    public final TextView footerIconView;
    public final TextView footerLabel;
    public final TextView nameView;
    public final TextView policyNumberLabel;
    public final TextView policyNumberView;

    public BenefitViewHolder(View view) {
        super(view);
        this.nameView = (TextView) view.findViewById(R.id.benefitName);
        this.policyNumberLabel = (TextView) view.findViewById(R.id.policyNumberLabel);
        this.policyNumberView = (TextView) view.findViewById(R.id.policyNumber);
        this.coverageAmountView = (TextView) view.findViewById(R.id.coverageAmount);
        // The row uses its own ids, carrierCoverage for the carrier and effectiveDateLabel for the
        // date label, which differ from the ids the detail screen uses for the same data.
        this.carrierView = (TextView) view.findViewById(R.id.carrierCoverage);
        this.effectiveDateView = (TextView) view.findViewById(R.id.benefitEffectiveDate);
        this.effectiveDateLabel = (TextView) view.findViewById(R.id.effectiveDateLabel);
        this.badgeView = (TextView) view.findViewById(R.id.badge);
        this.footerLayout = (LinearLayout) view.findViewById(R.id.footer);
        this.footerIconView = (TextView) view.findViewById(R.id.footerIcon);
        this.footerLabel = (TextView) view.findViewById(R.id.footerLabel);
    }
}
