/*
 * Holds the row layout, title and icon views that BenefitAdapter mode 0 looks up once and then
 * fills on each bind.
 */
package app.claim.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class BenefitHolder extends RecyclerView.ViewHolder {
    public TextView iconView;
    public TextView titleView;
    public LinearLayout rowLayout;

    public BenefitHolder(View view) {
        super(view);
    }
}
