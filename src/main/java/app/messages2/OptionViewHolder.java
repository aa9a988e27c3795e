package app.messages2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * ViewHolder for a single option.
 *
 */
public final class OptionViewHolder extends RecyclerView.ViewHolder {

	public TextView optionText;
	public TextView descriptionText;
	public ArrayList items;

	/**
	 * Creates an {@link OptionViewHolder} for the given item view.
	 *
	 * @param itemView The root view of the option row.
	 */
	public OptionViewHolder(View itemView) {
		// The constructor sets none of the fields. They stay null until assigned elsewhere.
		super(itemView);

	}
}
