/*
 * Shows the session's personal info list in a RecyclerView under a localized header. On resume it
 * starts background task 17 with this fragment when that list is empty. On stop it hides
 * MainActivity's shared title view.
 */
package app.preferences;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import app.ui.booklets.PortalListAdapter;
import app.state.AppSession;
import app.strings.Strings;
import hsa.ui.BackgroundTask;

import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;

public class PersonalInfoFragment extends Fragment {

    public RecyclerView recyclerView;
    public PortalListAdapter adapter;
    public TextView headerText;
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.personalinfo_list, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.alertList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets this same list object, not a copy, so it shows whatever
        // AppSession.personalInfo holds.
        ArrayList result = AppSession.personalInfo;
        adapter = new PortalListAdapter(6);
        adapter.items = Collections.EMPTY_LIST;
        adapter.inflater = LayoutInflater.from(App.instance);
        adapter.items = result;
        recyclerView.setAdapter(adapter);
        headerText = (TextView) v.findViewById(R.id.deviceName);
        headerText.setText(Strings.get("personalInfoHeader"));
        return v;
    }
    @Override
    public final void onResume() {
        super.onResume();
        // Fetching only when the list is empty keeps a return to this screen from reloading data
        // already held; AppSession.personalInfo must be non-null here.
        if (AppSession.personalInfo.isEmpty()) {
            new BackgroundTask(17, this).execute(new String[0]);
        }
        // The header is set again on every resume as well as in onCreateView.
        headerText.setText(Strings.get("personalInfoHeader"));
    }

    @Override
    public final void onStop() {
        MainActivity.titleView.setVisibility(View.INVISIBLE);
        super.onStop();
    }


}
