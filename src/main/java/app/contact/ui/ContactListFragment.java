/*
 * Shows the contact information as two vertical lists, primary and secondary. Each list is a
 * RecyclerView whose PortalListAdapter is built over the matching AppSession list. On each resume
 * it shows the title bar through MainActivity.updateTitleVisibility(100, true) and starts
 * BackgroundTask 14 when either session list is empty. onStop hides the title bar again.
 */
package app.contact.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.biometric.CloseableUtils;
import app.state.AppSession;
import app.strings.Strings;
import app.ui.booklets.PortalListAdapter;

import hsa.ui.BackgroundTask;

import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;

public class ContactListFragment extends Fragment {
    public PortalListAdapter primaryAdapter;
    public PortalListAdapter secondaryAdapter;

    public TextView titleView;
    public TextView headerTitle;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.contact_list_fragment, container, false);

        headerTitle = v.findViewById(R.id.title);
        RecyclerView primaryRecycler = v.findViewById(R.id.primary_recyclerView);
        RecyclerView secondaryRecycler = v.findViewById(R.id.secondary_recyclerView);

        primaryRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        secondaryRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapters receive the session lists themselves, and ContactInfoFragment clears those
        // same lists after a successful save.
        primaryAdapter = new PortalListAdapter(App.instance, AppSession.primaryContactItems);
        secondaryAdapter = new PortalListAdapter(App.instance, AppSession.secondaryContactItems);
        titleView = v.findViewById(R.id.title_contact);
        primaryRecycler.setAdapter(primaryAdapter);
        secondaryRecycler.setAdapter(secondaryAdapter);

        titleView.setText(Strings.get("contactInformation"));

        return v;
    }

    @Override
    public final void onResume() {
        super.onResume();

        MainActivity.updateTitleVisibility(100, true);

        // An empty primary or secondary list triggers the reload, so a cleared cache from a save
        // is always refetched when this screen resumes.
        if (AppSession.primaryContactItems.isEmpty() || AppSession.secondaryContactItems.isEmpty()) {
            (new BackgroundTask(14, this)).execute(new String[0]);
        }

        this.headerTitle.setText(CloseableUtils.getTitle());
    }

    @Override
    public final void onStop() {
        // The title bar is hidden before the superclass stop runs, mirroring the call in onResume.
        MainActivity.updateTitleVisibility(100, false);
        super.onStop();
    }
}
