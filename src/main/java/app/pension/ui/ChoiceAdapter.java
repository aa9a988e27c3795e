/*
 * Shows a fixed two-row Yes/No list in a RecyclerView, using translated labels from Strings.
 * initialize must run before the adapter is attached, because it creates the inflater, the item
 * list and the context that getItemCount, onCreateViewHolder and onBindViewHolder read. Each bound
 * row gets an icon font and a colour pair, chosen by comparing its label with the translated yes
 * or no. It also gets an ActionClickListener built with its position and this adapter.
 */
package app.pension.ui;

import portal.aqua.portal.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.claim.ui.ActionClickListener;
import app.enrollment.ui.EnrollmentQuestionPage;
import app.strings.Strings;

import java.util.ArrayList;
import java.util.List;

import portal.aqua.portal.App;

public final class ChoiceAdapter extends RecyclerView.Adapter {
    public int selectedPosition;
    public Context context;
    public List items;
    public LayoutInflater layoutInflater;
    public EnrollmentQuestionPage primaryCallback;
    public EnrollmentQuestionPage secondaryCallback;

    public final void initialize(Context context) {
        this.layoutInflater = LayoutInflater.from(context);
        ArrayList arrayList = new ArrayList();
        arrayList.add(Strings.get("yes"));
        arrayList.add(Strings.get("no"));
        this.items = arrayList;
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final long getItemId(int position) {
        // IDs come from the label's String.hashCode, so two labels with equal text would share an
        // ID.
        return ((String) this.items.get(position)).hashCode();
    }

    @Override
    public final int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView never recycles
        // the Yes row's holder for the No row.
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ChoiceViewHolder holder = (ChoiceViewHolder) viewHolder;
        // The label text is the item string itself, which is also used below to choose the row's
        // colours.
        holder.labelView.setText((CharSequence) this.items.get(position));
        com.bumptech.glide.FontCache.setTypeface(holder.checkView, this.context, "fonts/fontawesome.ttf");
        com.bumptech.glide.FontCache.setTypeface(holder.valueView, this.context, "fonts/fontawesome.ttf");
        holder.checkView.setText(this.context.getString(R.string.fa_angle_right));
        // Matching ignores case; a label that equals neither translation keeps the layout's
        // default value text and colours.
        if (((String) this.items.get(position)).equalsIgnoreCase(Strings.get("yes"))) {
            holder.valueView.setText(App.context.getResources().getString(R.string.claims_string_0147));
            holder.labelView.setTextColor(App.context.getResources().getColor(R.color.claims_color_00b0));
            holder.valueView.setTextColor(App.context.getResources().getColor(R.color.claims_color_00b0));
        }
        if (((String) this.items.get(position)).equalsIgnoreCase(Strings.get("no"))) {
            holder.valueView.setText(App.context.getResources().getString(R.string.claims_string_02cc));
            holder.labelView.setTextColor(App.context.getResources().getColor(R.color.claims_color_0355));
            holder.valueView.setTextColor(App.context.getResources().getColor(R.color.claims_color_0355));
        }
        // The listener captures the bound position.
        holder.row.setOnClickListener(new ActionClickListener(position, 3, this));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // viewType is ignored: every row uses the same layout, and the four child views are looked
        // up once here so binding needs no findViewById.
        View inflate = this.layoutInflater.inflate(R.layout.claims_layout_0166, viewGroup, false);
        ChoiceViewHolder choiceViewHolder = new ChoiceViewHolder(inflate);
        choiceViewHolder.row = (LinearLayout) inflate.findViewById(R.id.claims_id_009d);
        choiceViewHolder.valueView = (TextView) inflate.findViewById(R.id.claims_id_0681);
        choiceViewHolder.labelView = (TextView) inflate.findViewById(R.id.text);
        choiceViewHolder.checkView = (TextView) inflate.findViewById(R.id.claims_id_00a3);
        return choiceViewHolder;
    }
}
