/*
 * Editable list of the user's authorized contacts, with an add control. onCreateView attaches an
 * AuthorizedContactAdapter to the fragment's own contacts list with delete actions turned on. The
 * add row navigates through NavClickListener(4). Each onResume empties that list, refreshes the
 * adapter and starts BackgroundTask with request code 10 on this fragment, so the list is rebuilt
 * every time the fragment comes back to the foreground.
 */
package app.belviria.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import hsa.ui.BackgroundTask;

import app.providers.NavClickListener;
import app.strings.Strings;

import portal.aqua.portal.App;
import portal.aqua.portal.R;

public class AuthorizedContactsFragment extends Fragment {
    /**
     * Final and shared by reference with the adapter. It must be changed in place (clear, add) and
     * followed by notifyDataSetChanged, never replaced.
     */
    public final ArrayList contacts = new ArrayList<>();

    public AuthorizedContactAdapter adapter;

    public TextView titleView;
    public RecyclerView contactList;
    public LinearLayout addContainer;
    public TextView addLabel;
    public TextView disclaimerView;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_authorized_contacts, container, false);

        titleView = (TextView) view.findViewById(R.id.aa_activity_title);
        contactList = (RecyclerView) view.findViewById(R.id.aac_contact_list);
        addContainer = (LinearLayout) view.findViewById(R.id.contact_add_container);
        addLabel = (TextView) view.findViewById(R.id.contact_add_label);
        disclaimerView = (TextView) view.findViewById(R.id.aa_activity_disclaimer);


        RecyclerView contactList = this.contactList;
        getContext();
        contactList.setLayoutManager(new LinearLayoutManager(getContext()));

        Context context = view.getContext();
        ArrayList contacts = this.contacts;
        adapter = new AuthorizedContactAdapter(context, contacts);
        // Set before setAdapter so the first rows bound already show the delete icon and the row
        // click handler.
        adapter.showDeleteAction = true;
        this.contactList.setAdapter(adapter);

        titleView.setText(Strings.get("authorizedContacts"));
        disclaimerView.setText(Strings.get("authorizedContactsDisclosure"));


        TextView addIcon = (TextView) view.findViewById(R.id.contact_add_icon);
        portal.aqua.utils.FontManager.setAwesomeIcons(addIcon, App.context, "fonts/fontawesome.ttf");
        addIcon.setText(App.context.getString(R.string.f_add));
        addIcon.setElevation(6.0F);
        addLabel.setText(Strings.get("add"));
        addContainer.setOnClickListener(new NavClickListener(4));

        return view;
    }


    @Override
    public final void onResume() {
        // Clearing first keeps rows from an earlier visit off screen while the new request is
        // loading.
        contacts.clear();
        adapter.notifyDataSetChanged();
        int requestCode = 10;
        new BackgroundTask(requestCode, this).execute(new String[0]);
        super.onResume();
    }
}
