package portal.aqua.benefits;

import android.view.View;

/**
 * A detail row (dependent or beneficiary of a benefit) laid out like a benefit row, so it holds
 * the same views as BenefitViewHolder.
 */
public final class DetailItemViewHolder extends BenefitViewHolder {
    public DetailItemViewHolder(View view) {
        super(view);
    }
}
