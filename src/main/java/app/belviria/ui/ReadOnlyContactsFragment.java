/*
 * Read-only version of the authorized contacts list. It reuses the same layout and adapter, with
 * delete actions off and the add row hidden. onResume clears the shared contacts list and starts
 * BackgroundTask with request code 11 on this fragment. It also calls
 * MainActivity.updateTitleVisibility(104, true), and onStop makes the matching call with false, so
 * the two calls follow the fragment's visible lifetime.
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

import app.strings.Strings;

import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;

public class ReadOnlyContactsFragment extends Fragment {

    public TextView titleView;

    public RecyclerView contactList;
    public LinearLayout addContainer;
    public TextView disclaimerView;
    public AuthorizedContactAdapter adapter;
    /**
     * Shared by reference with the adapter, so it is cleared and filled in place and then followed
     * by notifyDataSetChanged.
     */
    public final ArrayList contacts = new ArrayList<>();


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_authorized_contacts, container, false);

        titleView = (TextView) view.findViewById(R.id.aa_activity_title);
        contactList = (RecyclerView) view.findViewById(R.id.aac_contact_list);
        addContainer = (LinearLayout) view.findViewById(R.id.contact_add_container);
        TextView addLabel = (TextView) view.findViewById(R.id.contact_add_label);
        disclaimerView = (TextView) view.findViewById(R.id.aa_activity_disclaimer);


        RecyclerView contactList = this.contactList;
        getContext();
        contactList.setLayoutManager(new LinearLayoutManager(getContext()));

        Context context = view.getContext();
        ArrayList contacts = this.contacts;
        adapter = new AuthorizedContactAdapter(context, contacts);
        // Rows get no delete icon and no click handler; they only display.
        adapter.showDeleteAction = false;
        this.contactList.setAdapter(adapter);

        // Hides the add row, so this screen offers no way into the edit form.
        addContainer.setVisibility(View.GONE);
        titleView.setText(Strings.get("authorizedContacts"));
        disclaimerView.setText(Strings.get("authorizedContactsDisclosure"));

        return view;
    }


    @Override
    public final void onResume() {
        contacts.clear();
        adapter.notifyDataSetChanged();
        int requestCode = 11;
        new BackgroundTask(requestCode, this).execute(new String[0]);
        MainActivity.updateTitleVisibility(104, true);
        super.onResume();
    }


    @Override
    public final void onStop() {
        MainActivity.updateTitleVisibility(104, false);
        super.onStop();
    }
}
