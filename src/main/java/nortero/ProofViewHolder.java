/*
 * Holds the row views that ProofAdapter.onCreateViewHolder looks up once and onBindViewHolder
 * fills for each proof; the fields stay null until the adapter assigns them.
 */
package nortero;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder for a row of the proof list.
 */
public final class ProofViewHolder extends RecyclerView.ViewHolder {
    public TextView badge;
    public TextView typeText;
    public TextView receivedText;
    public TextView statusText;
    public LinearLayout actionsLayout;

    public ProofViewHolder(View view) {
        super(view);
    }
}
