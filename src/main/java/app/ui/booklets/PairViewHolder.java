/*
 * Caches a row's four TextViews, looked up once when the holder is built so that binding can reuse
 * them.
 */
package app.ui.booklets;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import portal.aqua.portal.R;

public final class PairViewHolder extends RecyclerView.ViewHolder {
  public final TextView nameView;
  public final TextView dateView;
  public final TextView statusView;
  public final TextView subtitleView;

  public PairViewHolder(View v) {
    super(v);
    this.nameView = v.findViewById(R.id.name);
    this.subtitleView = v.findViewById(R.id.subtitle);
    this.dateView = v.findViewById(R.id.date);
    this.statusView = v.findViewById(R.id.status);
  }
}
