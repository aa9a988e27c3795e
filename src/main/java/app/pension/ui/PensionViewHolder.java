/*
 * A RecyclerView row holder with five TextView fields; the constructor only passes the row view to
 * the base class and leaves all five fields null.
 */
package app.pension.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class PensionViewHolder extends RecyclerView.ViewHolder {

    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;
    public TextView fourthText;
    public TextView fifthText;

    public PensionViewHolder(View view) {
        super(view);
    }
}
