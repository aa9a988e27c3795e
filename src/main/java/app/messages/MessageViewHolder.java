/*
 * Holds the views of one message row. The constructor sets only the root view, so the fields stay
 * null until whoever binds the row assigns them.
 */
package app.messages;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class MessageViewHolder extends RecyclerView.ViewHolder {
	public MessageViewHolder(View view) {
		super(view);
	}
	public TextView subjectView;
	public TextView receivedView;
	public TextView expiryView;
	public TextView actionView;
	public TextView secondActionView;
	public LinearLayout container;
}
