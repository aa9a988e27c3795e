/*
 * Shows the session's booklets list in a RecyclerView under a localized title. Each time the
 * fragment resumes it starts a background load, but only while that list is still empty. The
 * adapter is given the same list object as AppSession.booklets, with no copy, so it shows whatever
 * that list holds when rows are bound.
 */
package app.ui.booklets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.state.AppSession;
import app.strings.Strings;
import hsa.ui.BackgroundTask;

import java.util.Collections;

import portal.aqua.portal.App;
import portal.aqua.portal.R;

public class BookletsFragment extends Fragment {
    public TextView titleView;
    public PortalListAdapter adapter;
    
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        
        RecyclerView rv = view.findViewById(R.id.recyclerview);
        // Clearing the RecyclerView's background lets the layout's own background show through.
        rv.setBackground(null);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));

        PortalListAdapter listAdapter = new PortalListAdapter(0);
        listAdapter.items = Collections.EMPTY_LIST;
        listAdapter.inflater = LayoutInflater.from(App.instance);
        listAdapter.items = AppSession.booklets;
        adapter = listAdapter;

        titleView = view.findViewById(R.id.title);

        rv.setAdapter(adapter);

        titleView.setText(Strings.get("formsBooklets"));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checking for an empty list keeps the fragment from reloading every time it returns to
        // the foreground. The task receives this fragment and an empty argument array.
        if (AppSession.booklets.isEmpty())
            new BackgroundTask(4,this).execute(new String[0]);
    }
}
