/*
 * Holder for a row with five text fields that the constructor leaves null, so code using it must
 * assign them before binding any text.
 */
package portal.aqua.benefits;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public TextView firstView;
    public TextView fourthView;
    public TextView fifthView;
    public TextView secondView;
    public TextView thirdView;

    public ItemViewHolder(View view) {
        super(view);
    }
}
