/*
 * Shows an info message in an AlertDialog when a view is clicked, with the mode choosing where the
 * text comes from. Modes 0 and 1 read the font text of the clicked PairAdapter row, through a
 * DetailViewHolder or a WellnessItemViewHolder respectively. Any other mode shows the stored
 * message string, using the Context owner or a fallback activity.
 */
package hsa.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import adjudication.ClaimSubmitFragment;
import app.dispatch.GenericDialogClickListener;
import app.strings.Strings;
import wellness.WellnessItemViewHolder;
import portal.aqua.entities.Pair;
import portal.aqua.portal.App;
import portal.aqua.portal.R;

public final class InfoClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Holds a row holder in modes 0 and 1 and a message String otherwise; the casts in onClick
     * rely on this pairing.
     */
    public final Object payload;
    public Object owner;

    public InfoClickListener(String message) {
        this.mode = 2;
        this.payload = message;
    }

    public InfoClickListener(Context context, String message) {
        this.mode = 2;
        this.payload = message;
        this.owner = context;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                PairAdapter adapter = (PairAdapter) this.owner;
                // The position is read at click time, so a recycled holder shows the text of the
                // row it currently displays.
                String font = ((Pair) adapter.items.get(((DetailViewHolder) this.payload).getAdapterPosition())).getFont();
                AlertDialog.Builder dialog = new AlertDialog.Builder(adapter.context);
                dialog.setCancelable(true);
                dialog.setMessage(font);
                dialog.setPositiveButton(Strings.get("ok"), new DismissListener(0));
                dialog.create().show();
                return;
            }
            case 1: {
                PairAdapter adapter = (PairAdapter) this.owner;
                String font = ((Pair) adapter.items.get(((WellnessItemViewHolder) this.payload).getAdapterPosition())).getFont();
                AlertDialog.Builder dialog = new AlertDialog.Builder(adapter.context);
                dialog.setCancelable(true);
                dialog.setMessage(font);
                dialog.setPositiveButton(Strings.get("ok"), new DismissListener(2));
                dialog.create().show();
                return;
            }
            default: {
                // With no Context, the shared ClaimSubmitFragment.hostActivity is used and kept in
                // owner. If that is also null, the click does nothing.
                if (((Context) this.owner) == null) {
                    FragmentActivity hostActivity = ClaimSubmitFragment.hostActivity;
                    if (hostActivity == null) {
                        return;
                    }
                    this.owner = hostActivity;
                }
                AlertDialog.Builder dialog = new AlertDialog.Builder(((Context) this.owner));
                // Not cancelable, so back presses and outside touches leave it open; the user must
                // press OK.
                dialog.setCancelable(false);
                dialog.setMessage((String) this.payload);
                dialog.setPositiveButton(Strings.get("ok"), new GenericDialogClickListener(18));
                dialog.show();
                return;
            }
        }
    }

    public InfoClickListener(RecyclerView.Adapter adapter, RecyclerView.ViewHolder viewHolder, int mode) {
        this.mode = mode;
        this.owner = adapter;
        this.payload = viewHolder;
    }

    /**
     * Gives the icon the icon typeface and the info glyph, and makes both the icon and the label
     * open the same message dialog. A null view is skipped.
     */
    public static void bindInfoIcon(String font, TextView iconText, TextView labelText, Activity screen) {
        InfoClickListener clickListener = new InfoClickListener(screen, font);
        if (iconText != null) {
            com.bumptech.glide.FontCache.setTypeface(iconText, App.instance, "fonts/fontawesome.ttf");
            iconText.setText(App.instance.getString(R.string.fa_info_circle));
            iconText.setOnClickListener(clickListener);
        }
        if (labelText != null) {
            labelText.setOnClickListener(clickListener);
        }
    }
}
