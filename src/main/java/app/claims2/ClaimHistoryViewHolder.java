/*
 * Holds a claim row's header views and the two LinearLayouts the adapter fills with service rows
 * and action rows; the adapter's onCreateViewHolder sets every field.
 */
package app.claims2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ClaimHistoryViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout actionsContainer;
    public TextView dateView;
    public TextView iconView;
    public LinearLayout servicesContainer;
    public TextView statusView;
    public TextView typeView;

    public ClaimHistoryViewHolder(View view) {
        super(view);
    }
}
