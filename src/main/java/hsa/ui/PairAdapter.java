/*
 * Lists Pair rows in a RecyclerView. Position 0 is a header that shows only its key, and every
 * later position is a key-value row with optional aux text and an info icon. kind picks the holder
 * class: 0 builds DetailViewHolder and any other value builds WellnessItemViewHolder, and both
 * branches bind the same way. The items list is held by reference, so the owner changes it and
 * then calls notifyDataSetChanged. Negative amounts turn red, and a row with a font string gets an
 * info icon handled by InfoClickListener.
 */
package hsa.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.Locale;

import portal.aqua.entities.Pair;
import portal.aqua.portal.App;
import portal.aqua.portal.R;

import app.util2.AppUtils;
import wellness.WellnessItemViewHolder;

public final class PairAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final Context context;
        public final LayoutInflater inflater;
        /**
         * Shared with the caller rather than copied; every bind reads it at that moment.
         */
        public final LinkedList items;
        /**
         * 0 selects DetailViewHolder rows and any other value selects WellnessItemViewHolder rows;
         * item count and view types are the same for both.
         */
        public final int kind;

        public PairAdapter(Context context, LinkedList items, int mode) {
            this.kind = mode;
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.items = items;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            DetailViewHolder viewHolder = null;
            WellnessItemViewHolder wellnessViewHolder = null;

            if (this.kind == 0) {
                if (type == 0) {
                    View view = this.inflater.inflate(R.layout.pair_header_view, parent, false);
                    viewHolder = new DetailViewHolder(view);
                } else if (type == 1) {
                    View view = this.inflater.inflate(R.layout.exception_line_row, parent, false);
                    viewHolder = new DetailViewHolder(view);
                }

                return viewHolder;

            } else if (type == 0) {
                View view = this.inflater.inflate(R.layout.pair_header_view, parent, false);
                wellnessViewHolder = new WellnessItemViewHolder(view);
            } else if (type == 1) {
                View view = this.inflater.inflate(R.layout.exception_line_row, parent, false);
                wellnessViewHolder = new WellnessItemViewHolder(view);
            }
            return wellnessViewHolder;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (this.kind == 0){
            DetailViewHolder holder = (DetailViewHolder) viewHolder;
            LinkedList list = this.items;

            // Header row: only the key is set, and a null key hides it; the other row parts are
            // left untouched.
            if (position == 0) {
                if (((Pair) list.get(position)).getKey() == null) {
                    holder.keyView.setVisibility(View.GONE);
                } else {
                    holder.keyView.setVisibility(View.VISIBLE);
                    holder.keyView.setText(((Pair) list.get(position)).getKey());
                }
                return;
            }

            // A null value hides the key, value, icon and both rows. A non-null value shows them
            // again, which a recycled holder needs after it was hidden.
            if (((Pair) list.get(position)).getValue() == null) {
                holder.topRow.setVisibility(View.GONE);
                holder.valueView.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.GONE);
                holder.keyView.setVisibility(View.GONE);
                holder.bottomRow.setVisibility(View.GONE);
            } else {
                holder.topRow.setVisibility(View.VISIBLE);
                holder.valueView.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.keyView.setVisibility(View.VISIBLE);
                holder.bottomRow.setVisibility(View.VISIBLE);
            }

            TextView keyView = holder.keyView;
            TextView auxView = holder.auxView;
            TextView valueView = holder.valueView;
            TextView iconView = holder.iconView;


                keyView.setText(((Pair) list.get(position)).getKey());
            valueView.setText(((Pair) list.get(position)).getValue());
            // Aux text is shown only when present and hidden otherwise, so a reused holder drops
            // its old text.
            if (((Pair) list.get(position)).getAux() == null) {
                auxView.setVisibility(View.GONE);
            } else {
                auxView.setVisibility(View.VISIBLE);
                auxView.setText(((Pair) list.get(position)).getAux());
            }

            // The value is parsed with the default locale only to colour negatives. A value
            // parsing to -12.50 turns red. Any other value, also a null or unparsable one (taken
            // as zero), gets the key's colour back, as a recycled holder may still be red.
            BigDecimal amount = new BigDecimal(0);

            try {
                amount = AppUtils.parseAmount((String) ((Pair) list.get(position)).getValue(), Locale.getDefault());
            } catch (Exception exception) {
                // unparsable values keep the zero amount
            }
            // compareTo ignores scale, so -0.00 counts as zero and keeps the key colour.
            if ((amount).compareTo(new BigDecimal(0)) < 0) {
                valueView.setTextColor(App.instance.getResources().getColor(R.color.Red));
            } else {
                valueView.setTextColor(keyView.getTextColors());
            }

            // The icon gets its typeface and glyph on every bind. Without a font string it is
            // hidden. With one, it gets a new mode 0 listener that reads this adapter's items at
            // the holder's position when clicked.
            com.bumptech.glide.FontCache.setTypeface(iconView, App.instance, "fonts/fontawesome.ttf");
            iconView.setText(App.instance.getString(R.string.fa_info_circle));
            if (((Pair) list.get(position)).getFont() == null) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setOnClickListener(new InfoClickListener(this, holder, 0));

                return;
            }
        }
            else {
                // Same binding as the kind 0 branch, through WellnessItemViewHolder.
                WellnessItemViewHolder holder = (WellnessItemViewHolder) viewHolder;
                LinkedList list = this.items;

                if (position == 0) {
                    if (((Pair) list.get(position)).getKey() == null) {
                        holder.keyView.setVisibility(View.GONE);
                    } else {
                        holder.keyView.setVisibility(View.VISIBLE);
                        holder.keyView.setText(((Pair) list.get(position)).getKey());
                    }
                    return;
                }

                if (((Pair) list.get(position)).getValue() == null) {
                    holder.topRow.setVisibility(View.GONE);
                    holder.valueView.setVisibility(View.GONE);
                    holder.iconView.setVisibility(View.GONE);
                    holder.keyView.setVisibility(View.GONE);
                    holder.bottomRow.setVisibility(View.GONE);
                } else {
                    holder.topRow.setVisibility(View.VISIBLE);
                    holder.valueView.setVisibility(View.VISIBLE);
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.keyView.setVisibility(View.VISIBLE);
                    holder.bottomRow.setVisibility(View.VISIBLE);
                }

                TextView keyView = holder.keyView;
                TextView auxView = holder.auxView;
                TextView valueView = holder.valueView;
                TextView iconView = holder.iconView;


                keyView.setText(((Pair) list.get(position)).getKey());
                valueView.setText(((Pair) list.get(position)).getValue());
                if (((Pair) list.get(position)).getAux() == null) {
                    auxView.setVisibility(View.GONE);
                } else {
                    auxView.setVisibility(View.VISIBLE);
                    auxView.setText(((Pair) list.get(position)).getAux());
                }

                // Same negative-amount colouring as the kind 0 branch.
                BigDecimal amount = new BigDecimal(0);

                try {
                    amount = AppUtils.parseAmount((String) ((Pair) list.get(position)).getValue(), Locale.getDefault());
                } catch (Exception exception) {
                    // unparsable values keep the zero amount
                }
                if ((amount).compareTo(new BigDecimal(0)) < 0) {
                    valueView.setTextColor(App.instance.getResources().getColor(R.color.Red));
                } else {
                    valueView.setTextColor(keyView.getTextColors());
                }

                com.bumptech.glide.FontCache.setTypeface(iconView, App.instance, "fonts/fontawesome.ttf");
                iconView.setText(App.instance.getString(R.string.fa_info_circle));
                if (((Pair) list.get(position)).getFont() == null) {
                    iconView.setVisibility(View.GONE);
                } else {
                    // Mode 1 makes InfoClickListener cast the holder back to
                    // WellnessItemViewHolder.
                    iconView.setOnClickListener(new InfoClickListener(this, holder, 1));

                    return;
                }

            }

        }

        @Override
        public final int getItemCount() {
            if (kind == 0) {
                return this.items.size();
            } else {
                return this.items.size();
            }
        }

        @Override
        public final int getItemViewType(int position) {
            if (this.kind == 0) {
                return position == 0 ? 0 : 1;
            } else {
                return position == 0 ? 0 : 1;
            }
        }


    }
