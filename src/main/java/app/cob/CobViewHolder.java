package app.cob;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.g0_2;

/**
 * Holds view references for a COB row; this constructor leaves every field unset.
 */
public final class CobViewHolder extends g0_2 {
    public TextView planText, typeText, dateText, titleText, dependentText;
    public LinearLayout container;

    public CobViewHolder(View itemView) {
        super(itemView);
    }
}
