/*
 * Caches the container, label, value and icon views of a yes/no row that ChoiceAdapter mode 0
 * creates and binds.
 */
package app.claim.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ChoiceHolder extends RecyclerView.ViewHolder {
    public TextView valueView;
    public TextView label;
    public LinearLayout container;
    public TextView icon;

    public ChoiceHolder(View view) {
        super(view);
    }

}
