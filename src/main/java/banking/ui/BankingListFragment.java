/*
 * Shows the saved bank accounts as a list and loads them when the session has none. onCreateView
 * gives the adapter AppSession.bankingInformationList itself as its items, so the adapter and the
 * session share that list object. onResume starts a background fetch only while the list is empty,
 * and the edit screen clears it after a save so that the fetch runs again. onResume shows the
 * banking title and onStop hides it.
 */
package banking.ui;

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

import hsa.ui.BackgroundTask;

import app.state.AppSession;

import app.strings.Strings;

import app.ui.booklets.PortalListAdapter;

import portal.aqua.entities.UserInfo;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;
import portal.aqua.utils.Constants;

public class BankingListFragment extends Fragment {
    public PortalListAdapter adapter;
    public TextView infoLabel;
    public RecyclerView recyclerView;
    public TextView titleLabel;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        this.recyclerView = (RecyclerView)view.findViewById(R.id.first);
        this.titleLabel = (TextView)view.findViewById(R.id.titleTx);
        RecyclerView list = this.recyclerView;
        App app = App.instance;
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        app = App.instance;
        ArrayList items = AppSession.bankingInformationList;
        PortalListAdapter listAdapter = new PortalListAdapter(4);
        listAdapter.items = Collections.EMPTY_LIST;
        listAdapter.inflater = LayoutInflater.from(app);
        // The same list object the session holds, not a copy, so changes made to it through the
        // session are seen by the adapter.
        listAdapter.items = items;
        this.adapter = listAdapter;
        this.recyclerView.setAdapter(listAdapter);
        this.infoLabel = (TextView)view.findViewById(R.id.footerMessageTx);
        this.infoLabel.setVisibility(View.VISIBLE);
        UserInfo info = AppSession.userInfo;
        if (info != null && info.isOrganizationGHGS()) {
            this.infoLabel.setText(Strings.get("bankingInfoLabelGHGS"));
        } else {
            this.infoLabel.setText(Strings.get("bankingInfoLabel"));
        }

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A non-empty list is trusted as current, so no fetch runs until something clears it.
        if (AppSession.bankingInformationList.isEmpty()) {
            BackgroundTask task = new BackgroundTask(12, this);
            task.execute(new String[0]);
        }

        MainActivity.updateTitleVisibility(Constants.FRAGMENT_BANKING_INFO, true);
        this.titleLabel.setText(Strings.get("bankingInformation"));
    }

    @Override
    public final void onStop() {
        // Paired with the call in onResume so the banking title is hidden once another screen
        // takes over.
        MainActivity.updateTitleVisibility(Constants.FRAGMENT_BANKING_INFO, false);
        super.onStop();
    }
}
