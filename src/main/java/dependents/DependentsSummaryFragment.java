/*
 * Shows a read-only summary of dependents from AppSession.dependentsResponse, or a no-dependents
 * blurb when there are none. onResume starts a BackgroundTask of kind 16 when no response is
 * cached, and otherwise calls updateList directly. updateList rebuilds the items list, which
 * PortalListAdapter shares by reference, so refilling it and calling notifyDataSetChanged is
 * enough to redraw. The update button is set up but hidden.
 */
package dependents;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.providers.NavClickListener;
import app.state.AppSession;
import app.strings.Strings;
import app.util2.AppUtils;

import hsa.ui.BackgroundTask;

import java.util.ArrayList;
import java.util.Iterator;

import portal.aqua.entities.Dependent;
import portal.aqua.entities.Pair;
import portal.aqua.portal.App;
import portal.aqua.portal.R;

public class DependentsSummaryFragment extends Fragment {
    public RecyclerView recyclerView;
    public PortalListAdapter adapter;
    public TextView titleView;
    public LinearLayout listContainer;
    public NestedScrollView scrollView;
    public LinearLayout updateButton;
    public TextView updateButtonLabel;
    /**
     * Given to the adapter as its data; being final, it is only cleared and refilled in place, so
     * the adapter keeps seeing the same list.
     */
    public final ArrayList items = new ArrayList();
    /**
     * Records the container that already holds the blurb, so repeated updateList calls add the
     * label only once.
     */
    private LinearLayout blurbContainer;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_portal_list, container, false);
        this.titleView = (TextView) view.findViewById(R.id.textview_portal_list_title_label);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_portal_list_recycler_view);
        this.recyclerView = recyclerView;
        recyclerView.setHasFixedSize(true);
        view.getContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        this.recyclerView.setLayoutManager(linearLayoutManager);
        getContext();
        new LinearLayoutManager(getContext());
        this.listContainer = (LinearLayout) view.findViewById(R.id.portal_list_wrapper);
        this.scrollView = (NestedScrollView) view.findViewById(R.id.loading_spinner_scroll_view);
        ((TextView) view.findViewById(R.id.loading_spinner)).setVisibility(View.GONE);
        this.scrollView.setVisibility(View.VISIBLE);
        this.updateButton = (LinearLayout) view.findViewById(R.id.button_portal_list_new_item_button);
        this.updateButtonLabel = (TextView) view.findViewById(R.id.textview_portal_list_new_item_button_label);
        TextView textView = (TextView) view.findViewById(R.id.textview_portal_list_new_item_button_icon);
        portal.aqua.utils.FontManager.setAwesomeIcons(textView, App.context, "fonts/fontawesome.ttf");
        textView.setText(App.context.getString(R.string.user_plus));
        textView.setElevation(6.0f);
        this.updateButtonLabel.setText(Strings.get("updateDependents"));
        this.updateButton.setOnClickListener(new NavClickListener(10));
        // The button keeps its listener but is gone, so it cannot be tapped.
        this.updateButton.setVisibility(View.GONE);
        Context context = view.getContext();
        PortalListAdapter portalListAdapter = new PortalListAdapter(1);
        portalListAdapter.source = LayoutInflater.from(context);
        portalListAdapter.data = this.items;
        this.adapter = portalListAdapter;
        this.recyclerView.setAdapter(portalListAdapter);
        this.titleView.setText(Strings.get("dependentsTitle"));
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (AppSession.dependentsResponse == null) {
            new BackgroundTask(16, this).execute(new String[0]);
        } else {
            updateList();
        }
    }

    public final void updateList() {
        // Null and empty responses are treated alike: the blurb is shown and the list hidden.
        if (AppSession.dependentsResponse == null || AppSession.dependentsResponse.getCollection().size() == 0) {
            if (this.blurbContainer != this.listContainer) {
                AppUtils.addLabel(Strings.get("noDependentsBlurb"), this.listContainer, Boolean.TRUE, 75, 75, Boolean.TRUE);
                this.blurbContainer = this.listContainer;
            }
            this.recyclerView.setVisibility(View.GONE);
        } else {
            ArrayList arrayList = this.items;
            arrayList.clear();
            // A header Pair always sits at index 0, before the dependents, which is why
            // DependentItemClickListener subtracts one from the row position; two dependents give
            // three items.
            arrayList.add(new Pair(Strings.get("benefitsToggle"), Strings.get("benefitsToggle")));
            Iterator it = AppSession.dependentsResponse.getCollection().iterator();
            while (it.hasNext()) {
                Dependent dependent = (Dependent) it.next();
                // Each dependent row is labelled by getNameAndRelationship, with the benefits
                // toggle text as its second value.
                arrayList.add(new Pair(dependent.getNameAndRelationship(), Strings.get("benefitsToggle")));
            }
            this.recyclerView.setVisibility(View.VISIBLE);
            // The recycler is made visible again here because an earlier empty result may have
            // hidden it.
            this.adapter.notifyDataSetChanged();
        }
    }
}
