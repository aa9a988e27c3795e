/*
 * Binds a raw list whose element type depends on mode, ServiceProvider in mode 0 and Pair
 * otherwise, so a mismatched list fails at the casts in onBindViewHolder. The provider selection
 * lives in statics shared by every instance.
 */
package app.providers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import portal.aqua.entities.Pair;
import portal.aqua.entities.ServiceProvider;
import portal.aqua.portal.R;

/**
 * Mode 0 lists service providers with a radio each (the chosen one is kept in the statics, which
 * ClickActionListener code 2 sets); mode 1 lists Pair rows (key, value), a row with an onClick
 * being tappable.
 */
public final class PairListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static ServiceProvider selectedProvider = null;
    public static int selectedIndex = -1;

    public final int mode;
    public final LayoutInflater inflater;
    public final ArrayList providers;

    public PairListAdapter(Context context, ArrayList items, int mode) {
        this.mode = mode;
        this.inflater = LayoutInflater.from(context);
        this.providers = items;
        // A new provider list starts with nothing chosen, so a choice from an earlier list never
        // shows as checked.
        if (mode == 0) {
            selectedProvider = null;
            selectedIndex = -1;
        }
    }

    @Override
    public int getItemCount() {
        return this.providers == null ? 0 : this.providers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (this.mode == 0) {
            return new ProviderViewHolder(this, this.inflater.inflate(R.layout.claims_layout_0153, parent, false));
        }
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(this.inflater.inflate(R.layout.claims_pair_row, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (this.mode == 0) {
            ProviderViewHolder row = (ProviderViewHolder) holder;
            ServiceProvider provider = (ServiceProvider) this.providers.get(position);
            row.titleView.setText(provider.combinedString());
            // Both statics must agree: the radio is checked only at the chosen index and only
            // while a provider is set.
            row.radioButton.setChecked(position == selectedIndex && selectedProvider != null);
            return;
        }
        Pair pair = (Pair) this.providers.get(position);
        TextView key = holder.itemView.findViewById(R.id.claims_pair_key);
        TextView value = holder.itemView.findViewById(R.id.claims_pair_value);
        key.setText(pair.getKey());
        // Rows are recycled, so visibility, text and the click listener are all set on every bind;
        // a row whose Pair has no onClick overwrites the listener left by the previous row.
        key.setVisibility(pair.getKey() == null || pair.getKey().isEmpty() ? View.GONE : View.VISIBLE);
        // A value of "HEADER" shows an empty value cell.
        value.setText("HEADER".equals(pair.getValue()) ? "" : pair.getValue());
        holder.itemView.setOnClickListener(pair.getOnClick());
    }
}
