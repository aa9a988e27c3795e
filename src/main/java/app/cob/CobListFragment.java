/*
 * Shows the cached session COB list in a ReviewAdapter set to COB mode, reusing a shared list
 * layout that has an add button and a footer. onResume either starts a background fetch when
 * AppSession.cobList is null or redraws from the cache. CobSaveTask sets that cache to null after
 * a save attempt, so coming back to this screen fetches the list again.
 */
package app.cob;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.providers.NavClickListener;
import app.review.ReviewAdapter;
import app.state.AppSession;
import app.strings.Strings;

import portal.aqua.portal.R;
import portal.aqua.utils.FontManager;

import hsa.ui.BackgroundTask;

import portal.aqua.portal.App;

public class CobListFragment extends Fragment {
    public ReviewAdapter adapter;

    public TextView titleText;

    public RecyclerView cobList;

    public LinearLayout emptyContainer;

    public TextView addButtonText;

    public TextView emptyText;

    public TextView pharmacyDisclaimer;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_authorized_contacts, container, false);
        this.titleText = (TextView)view.findViewById(R.id.titleTx);
        this.cobList = (RecyclerView)view.findViewById(R.id.recyclerView);
        this.emptyContainer = (LinearLayout)view.findViewById(R.id.newButtonLayout);
        this.addButtonText = (TextView)view.findViewById(R.id.newText);
        // emptyText and the icon below refer to the same newIcon view, so the font set on one
        // applies to the text set later.
        this.emptyText = (TextView)view.findViewById(R.id.newIcon);
        this.pharmacyDisclaimer = (TextView)view.findViewById(R.id.footerText);
        this.cobList.setLayoutManager(new LinearLayoutManager(getContext()));
        // AppSession.cobList may still be null here; updateList replaces the adapter's items once
        // the list exists.
        this.adapter = new ReviewAdapter(view.getContext(), AppSession.cobList);
        this.adapter.cobMode = true;
        this.cobList.setAdapter(this.adapter);
        TextView icon = (TextView)view.findViewById(R.id.newIcon);
        FontManager.setAwesomeIcons(icon, App.context, "fonts/fontawesome.ttf");
        // The add button stays hidden unless updateList sees an empty list.
        this.emptyContainer.setVisibility(View.GONE);
        this.titleText.setText(Strings.get("myCOBs"));
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (AppSession.cobList == null) {
            new BackgroundTask(24, this).execute(new String[0]);
        } else {
            updateList();
        }
    }

    /**
     * Requires AppSession.cobList to be non-null. An empty list shows the add button with a plus
     * glyph that navigates with code 15.
     */
    public final void updateList() {
        if (AppSession.cobList.isEmpty()) {
            this.emptyContainer.setVisibility(View.VISIBLE);
            this.emptyText.setText(App.context.getString(R.string.fa_plus));
            this.emptyText.setElevation(6.0F);
            this.addButtonText.setText(Strings.get("add"));
            ((LinearLayout)this.emptyContainer).setOnClickListener(new NavClickListener(15));
        }
        this.adapter.items = AppSession.cobList;
        this.adapter.notifyDataSetChanged();
        Boolean flag = AppSession.showPharmacyDisclaimer;
        // A null flag counts as false, so the footer shows the disclaimer, a blank line and then
        // the blurb only when the flag is true.
        if (flag != null && flag.booleanValue()) {
            this.pharmacyDisclaimer.setText(Strings.get("cobPharmacyDisclaimer") + "\n\n" + Strings.getText("cobBlurb"));
        } else {
            this.pharmacyDisclaimer.setText(Strings.getText("cobBlurb"));
        }
    }
}
