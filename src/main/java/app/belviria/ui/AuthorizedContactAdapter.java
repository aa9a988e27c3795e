/*
 * Shows a list of AuthorizedContact records, one row per list entry, using the
 * list_authorized_contact layout. onCreateViewHolder inflates a row, keeps its views in a
 * ContactViewHolder and stores each text view's starting colors as a tag. onBindViewHolder fills
 * in the name, PIN and expiry. It then either greys the row for an expired contact or puts those
 * stored colors back. The owning fragment sets showDeleteAction before rows are bound, and it
 * decides whether each row gets a delete icon and a click handler.
 */
package app.belviria.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import portal.aqua.entities.AuthorizedContact;
import portal.aqua.portal.App;
import portal.aqua.portal.R;

import app.attachment.MultiClickHandler;
import app.strings.Strings;

public final class AuthorizedContactAdapter extends RecyclerView.Adapter {
    public final LayoutInflater inflater;
    /**
     * Read on every bind: true gives the row a delete icon and a click handler on its container,
     * false hides the icon.
     */
    public boolean showDeleteAction = false;


    /**
     * The constructor replaces this empty default with the caller's list.
     */
    public List<AuthorizedContact> contacts = Collections.EMPTY_LIST;


    /**
     * Keeps the caller's list object itself, not a copy. The owning fragment can clear or fill
     * that same list and then call notifyDataSetChanged to refresh the rows.
     */
    public AuthorizedContactAdapter(Context context, ArrayList contacts) {
        this.inflater = LayoutInflater.from(context);
        this.contacts = contacts;
    }


    @Override
    public final int getItemCount() {
        return this.contacts.size();
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactViewHolder viewHolder = (ContactViewHolder) holder;
        List contacts = this.contacts;
        int size = contacts.size();
        int count = position;
        // A position past the list's current size leaves the row untouched rather than letting get
        // throw.
        if (position < size) {
            Context context = App.context;

            final AuthorizedContact contact = (AuthorizedContact) contacts.get(count);

            TextView nameView = viewHolder.nameView;
            TextView pinLabel = viewHolder.pinLabel;
            TextView pinView = viewHolder.pinView;
            TextView expiryLabel = viewHolder.expiryLabel;
            TextView expiryView = viewHolder.expiryView;
            TextView deleteView = viewHolder.deleteIcon;

            nameView.setText(contact.getFullName());

            // getPin and getExpiryDate must not return null here, because isEmpty is called on
            // them. An empty value clears that label and value.
            if (!contact.getPin().isEmpty()) {
                pinLabel.setText(Strings.get("pin"));
                pinView.setText(contact.getPin());
            } else {
                pinLabel.setText("");
                pinView.setText("");
            }

            if (!contact.getExpiryDate().isEmpty()) {
                expiryLabel.setText(Strings.get("expiryDate"));
                expiryView.setText(contact.getExpiryDate());
            } else {
                expiryLabel.setText("");
                expiryView.setText("");
            }

            if (this.showDeleteAction) {
                portal.aqua.utils.FontManager.setAwesomeIcons(deleteView, context, "fonts/fontawesome.ttf");
                deleteView.setText(context.getString(R.string.f_black_delete));
                // The handler gets mode 6 and this row's contact, and it is attached to the whole
                // row container rather than to the icon alone.
                viewHolder.container.setOnClickListener(new MultiClickHandler(6, contact));
            } else {
                deleteView.setVisibility(View.GONE);
            }

            boolean isExpired = contact.isExpired();
            // An expired contact greys all five text views with the inactive color resource.
            if (isExpired) {
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.inactive));
                pinLabel.setTextColor(context.getResources().getColor(R.color.inactive));
                pinView.setTextColor(context.getResources().getColor(R.color.inactive));
                expiryLabel.setTextColor(context.getResources().getColor(R.color.inactive));
                expiryView.setTextColor(context.getResources().getColor(R.color.inactive));
            } else {
                // A recycled row may still carry the inactive color from an earlier expired
                // contact. So rows that are not expired restore the original colors saved in
                // onCreateViewHolder.
                for (TextView textView : new TextView[] {nameView, pinLabel, pinView, expiryLabel, expiryView}) {
                    textView.setTextColor((ColorStateList) textView.getTag(R.id.aac_name));
                }
            }
        }
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.list_authorized_contact, parent, false);
        ContactViewHolder viewHolder = new ContactViewHolder(view);
        viewHolder.container = (LinearLayout) view.findViewById(R.id.aac_attachment_container);
        viewHolder.nameView = (TextView) view.findViewById(R.id.aac_name);
        viewHolder.pinLabel = (TextView) view.findViewById(R.id.aac_pin_label);
        viewHolder.pinView = (TextView) view.findViewById(R.id.aac_pin);
        viewHolder.expiryLabel = (TextView) view.findViewById(R.id.aac_expiry_label);
        viewHolder.expiryView = (TextView) view.findViewById(R.id.aac_expiry);
        viewHolder.deleteIcon = (TextView) view.findViewById(R.id.aac_delete);
        // Saves each view's layout-defined ColorStateList under the tag key R.id.aac_name, the
        // same key onBindViewHolder reads back when restoring colors.
        for (TextView textView : new TextView[] {viewHolder.nameView, viewHolder.pinLabel, viewHolder.pinView, viewHolder.expiryLabel, viewHolder.expiryView}) {
            textView.setTag(R.id.aac_name, textView.getTextColors());
        }
        return viewHolder;
    }
}
