/*
 * Shows a list of strings in a RecyclerView, one menu_item_layout row per string.
 * onCreateViewHolder inflates a row and keeps its txtTitle view in a ViewHolder, and
 * onBindViewHolder puts the string at that position into it. The list is held by reference, so a
 * caller that changes it must notify the adapter itself.
 */
package portal.aqua.benefits;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import portal.aqua.portal.R;

/** A list of single lines of text, one row each. */
public class GenericOneRecyclerViewAdapter extends RecyclerView.Adapter<GenericOneRecyclerViewAdapter.ViewHolder> {
    private final List<String> mData;
    private final LayoutInflater mInflater;

    public GenericOneRecyclerViewAdapter(Context context, List<String> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        return new ViewHolder(mInflater.inflate(R.layout.menu_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.text.setText(mData.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter shows no rows instead of failing.
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View v) {
            super(v);
            text = v.findViewById(R.id.txtTitle);
        }
    }
}
