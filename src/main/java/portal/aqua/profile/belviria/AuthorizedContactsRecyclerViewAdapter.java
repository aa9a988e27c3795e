/*
 * Binds AuthorizedContact items into a row with a title and two key/value pairs, and both contacts
 * fragments use it. The list passed to the constructor is stored by reference, so the owning
 * fragment changes it directly and then calls notifyDataSetChanged. The public isEditable field,
 * set by the owner, decides whether rows show an arrow icon and open the edit fragment when
 * tapped. Expired contacts are drawn in red. All other rows are reset to colors captured when each
 * holder was built, because holders are reused.
 */
package portal.aqua.profile.belviria;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.Collections;
import java.util.List;

import portal.aqua.entities.AuthorizedContact;
import portal.aqua.portal.App;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.dictionary.Loc;

public class AuthorizedContactsRecyclerViewAdapter extends RecyclerView.Adapter<AuthorizedContactsRecyclerViewAdapter.ViewHolder> {

    /**
     * The empty default is replaced by the constructor's list.
     */
    private List<AuthorizedContact> mData = Collections.emptyList();
    private LayoutInflater mInflater;
    /**
     * Read on every bind, so it must be set before rows are bound.
     */
    public boolean isEditable = false;

    // data is passed into the constructor
    public AuthorizedContactsRecyclerViewAdapter(Context context, List<AuthorizedContact> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    // inflates the row layout from xml when needed
    @Override
    public AuthorizedContactsRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.generic_row_title_2keyvalues, parent, false);
        return new ViewHolder(v);
    }

    // binds the data to the TextView
    @Override
    public void onBindViewHolder(@NonNull AuthorizedContactsRecyclerViewAdapter.ViewHolder holder, int position) {
        // If the position is past the end of the list, the row is left unbound.
        if (position >= mData.size()) {
            return; // Empty list scenario.
        }

        // fill up the view with data.
        Context myContext = App.getContext();
        AuthorizedContact myContact = mData.get(position);

        holder.title.setText(myContact.getFullName());
        // getPin must not be null, because isEmpty is called on it. The else branch blanks both
        // the key and the value, so a recycled row does not keep a previous contact's PIN.
        if (!myContact.getPin().isEmpty()) {
            holder.key1.setText(Loc.get("pin"));
            holder.value1.setText(myContact.getPin());
        } else {
            holder.key1.setText("");
            holder.value1.setText("");
        }
        // The expiry pair follows the same rule: it is shown only when non-empty and blanked
        // otherwise, so recycled rows stay correct.
        if (!myContact.getExpiryDate().isEmpty()) {
            holder.key2.setText(Loc.get("expiryDate"));
            holder.value2.setText(myContact.getExpiryDate());
        } else {
            holder.key2.setText("");
            holder.value2.setText("");
        }

        if (isEditable) {
            //Set the font icons
            FontManager.setAwesomeIcons(holder.icon, myContext, "fonts/fontawesome.ttf");
            // The row's arrow icon is drawn with the icon font.
            holder.icon.setText(myContext.getString(R.string.fa_angle_right));

            // add click functionality
            addClickToDetailScreenTo(holder.itemLayout, myContact);
        }
        else {
            holder.icon.setVisibility(View.GONE);
        }

        // Every text in an expired row turns red, not only the title.
        if (myContact.isExpired()) {
            holder.title.setTextColor(myContext.getResources().getColor(R.color.red));
            holder.key1.setTextColor(myContext.getResources().getColor(R.color.red));
            holder.value1.setTextColor(myContext.getResources().getColor(R.color.red));
            holder.key2.setTextColor(myContext.getResources().getColor(R.color.red));
            holder.value2.setTextColor(myContext.getResources().getColor(R.color.red));
        } else {
            // Restoring the captured defaults keeps a recycled row that last showed an expired
            // contact from staying red.
            holder.title.setTextColor(holder.defaultColors[0]);
            holder.key1.setTextColor(holder.defaultColors[1]);
            holder.value1.setTextColor(holder.defaultColors[2]);
            holder.key2.setTextColor(holder.defaultColors[3]);
            holder.value2.setTextColor(holder.defaultColors[4]);
        }

    }

    // ===== Helper methods ========

    public void addClickToDetailScreenTo(View v, AuthorizedContact contact) {
        // The listener captures the contact bound at this position. Each bind replaces the
        // listener, so a reused row opens the contact it currently shows.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On click, open the edit fragment.
                AuthorizedContactEditFragment fragmentToOpen = AuthorizedContactEditFragment.instanceToEdit(contact);

                // In case null object is returned. Log and return
                if (fragmentToOpen == null) {
                    // When no edit fragment is returned, the error is logged and the tap does
                    // nothing.
                    Log.e(getClass().getName(), "Error in creating fragment");
                    return;
                }

                // Create the transaction
                FragmentManager fragMan = ((FragmentActivity) view.getContext()).getSupportFragmentManager();

                FragmentTransaction fragTransaction = fragMan.beginTransaction();
                fragTransaction.replace(R.id.content_frame , fragmentToOpen);
                // The back-stack entry lets Back return to the list, which then resumes and
                // reloads.
                fragTransaction.addToBackStack("two");
                fragTransaction.commit();
            }
        });
    }


    // ==== Sub classes ======

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public TextView title;
        public TextView key1;
        public TextView value1;
        public TextView key2;
        public TextView value2;
        public TextView icon;
        /**
         * Holds the layout's original text colors in the order title, key1, value1, key2, value2.
         * They are captured once per holder, before any binding recolors the row, and
         * onBindViewHolder indexes them in that same order.
         */
        public ColorStateList[] defaultColors;

        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.itemLayout);
            title = itemView.findViewById(R.id.title);
            key1 = itemView.findViewById(R.id.key1);
            value1 = itemView.findViewById(R.id.value1);
            key2 = itemView.findViewById(R.id.key2);
            value2 = itemView.findViewById(R.id.value2);
            icon = itemView.findViewById(R.id.icon);
            defaultColors = new ColorStateList[] { title.getTextColors(), key1.getTextColors(),
                    value1.getTextColors(), key2.getTextColors(), value2.getTextColors() };
        }
    }
}
