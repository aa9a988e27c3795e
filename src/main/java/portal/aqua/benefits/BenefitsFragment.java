/*
 * Shows a benefits screen whose data arrives later. onCreateView shows the loading container,
 * hides the recycler view and starts BackgroundTask 26 with this fragment. The static
 * addBenefitList then builds one extra list per call and appends it to the container.
 * addBenefitList needs onCreateView to have run first, because it writes into the container field
 * that onCreateView sets.
 */
package portal.aqua.benefits;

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

import adapters.ReviewAdapter;
import app.strings.Strings;
import hsa.ui.BackgroundTask;
import portal.aqua.portal.R;

public class BenefitsFragment extends Fragment {
    public LinearLayout container;
    public int position = -1;
    /** HTTP status of the coverage load (BackgroundTask 26); it picks the message shown. */
    public int statusCode;
    public RecyclerView recyclerView;
    public TextView titleView;

    /**
     * Each call adds a new RecyclerView backed by a ReviewAdapter that is given the context,
     * inflater, items and future flag, so two calls give two stacked lists.
     */
    public static void addBenefitList(BenefitsFragment benefitsFragment, ArrayList benefits, boolean isFuture) {
        RecyclerView benefitList = new RecyclerView(benefitsFragment.getContext(), null);
        benefitList.setLayoutManager(new LinearLayoutManager(benefitsFragment.getContext()));
        // The list fills the width and wraps its height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 20 left and right, 35 above and 21 below.
        layoutParams.setMargins(20, 35, 20, 21);
        benefitList.setElevation(10.0f);
        benefitList.setLayoutParams(layoutParams);
        // No overscroll glow.
        benefitList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        benefitList.setHasFixedSize(true);
        Context context = benefitsFragment.getContext();
        ReviewAdapter reviewAdapter = new ReviewAdapter();
        reviewAdapter.inflater = LayoutInflater.from(context);
        reviewAdapter.context = context;
        reviewAdapter.items = benefits;
        reviewAdapter.isFuture = isFuture;
        benefitList.setAdapter(reviewAdapter);
        // Nested scrolling is off for this list, so it does not coordinate its scrolling with an
        // enclosing nested-scrolling parent.
        benefitList.setNestedScrollingEnabled(false);
        benefitsFragment.container.addView(benefitList);
    }

    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_benefits, viewGroup, false);
        this.titleView = (TextView) rootView.findViewById(R.id.heading);
        this.container = (LinearLayout) rootView.findViewById(R.id.container);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_benefits);
        rootView.findViewById(R.id.loadingContainer).setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.GONE);
        this.titleView.setText(Strings.get("benefits"));
        // The task gets this fragment and no string arguments; until something changes them, the
        // loading container stays visible and the recycler view hidden.
        new BackgroundTask(26, this).execute(new String[0]);
        return rootView;
    }
}
