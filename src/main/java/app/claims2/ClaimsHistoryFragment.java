/*
 * Shows a paged claims history filtered by time period, claim type, claimant and claim status.
 * onCreateView builds the list with an endless-scroll listener, wires the header controls to
 * ActionClickListener codes 0 to 2, loads the time periods and, unless told to skip, loads the
 * first page. setLocalization and reloadClaims turn the filter spinners' positions into
 * descriptions and ids, falling back to the first entry of each list when no dialog has been
 * opened. reloadClaims then either restarts from page 1 or fetches the next page through a
 * BackgroundTask. Much of this state is static, so it is shared by every instance and visible to
 * other classes.
 */
package app.claims2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

import app.assets.BackgroundTask;
import app.messages.EndlessScrollListener;
import app.messages.ScrollAnimationListener;
import app.messages.ScrollingLayoutManager;
import app.state.AppSession;
import app.strings.Strings;
import portal.aqua.entities.Dependent;
import portal.aqua.entities.TimePeriod;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;
import portal.aqua.rest.ContentManager;

public class ClaimsHistoryFragment extends Fragment implements ClaimHistoryListener {
    public TextView claimsHistoryText;
    public String selectedTimePeriod;
    public String selectedClaimType;
    public String selectedClaimant;
    public String selectedClaimStatus;
    public ClaimHistoryAdapter adapter;
    public LinearLayoutManager layoutManager;
    public LinearLayout headerLayout;
    public Button overpaymentsButton;
    public ProgressBar progressBar;
    public TextView filterIcon;
    public TextView timePeriodText;
    public TextView claimTypeText;
    public TextView claimantText;
    public TextView claimStatusText;
    public TextView filtersText;
    public Spinner timePeriodSpinner;
    public Spinner claimTypeSpinner;
    public Spinner claimantSpinner;
    public Spinner claimStatusSpinner;
    /**
     * Holds TimePeriod entries. It is replaced on every onCreateView, and its order defines the
     * time period spinner's positions.
     */
    public static ArrayList timePeriods;
    public RecyclerView recyclerView;
    /**
     * Only the boolean constructor sets this static, so a value given there still holds for
     * instances made later with the no-argument constructor.
     */
    public static boolean skipInitialLoad;
    /**
     * When true, the next reloadClaims discards everything loaded and restarts at page 1; onResume
     * and that restart both reset it to false.
     */
    public static boolean reloadRequested;
    /**
     * These four ids are written by setLocalization; the last* fields below are only read here, in
     * reloadClaims' comparison.
     */
    public static String timePeriodId;
    public static String claimTypeId;
    public static String claimantId;
    public static String claimStatusId;
    public static String lastTimePeriodId;
    public static String lastClaimTypeId;
    public static String lastClaimantId;
    public static String lastClaimStatusId;
    /**
     * historyItems is the list given to the adapter, so clearing or filling it changes what the
     * recycler shows.
     */
    public final LinkedList historyItems = new LinkedList();
    public final LinkedList pageItems = new LinkedList();
    public final LinkedList loadedItems = new LinkedList();
    public final LinkedList visibleItems = new LinkedList();
    public boolean hasOverpayments;
    /**
     * Pages count from 1, and a restart sets the counter back to 1. reloadClaims sends "SCROLLING"
     * only when the page is not 1.
     */
    public int page = 1;
    public boolean hasMorePages = true;
    public int timePeriodIndex = 0;
    public int claimTypeIndex = 0;
    public int claimantIndex = 0;
    public int claimStatusIndex = 0;
    /**
     * Eight slots: onResume sets slots 0 to 3 to -1 and 4 to 7 to 0, and FilterSelectionListener
     * writes each spinner's latest position into slots 4 to 7.
     */
    public final int[] spinnerSelections = new int[8];
    public String cursor = null;
    public boolean exhausted = false;

    static {
        ClaimsHistoryFragment.timePeriods = new ArrayList();
        ClaimsHistoryFragment.reloadRequested = false;
    }

    public ClaimsHistoryFragment() {
    }

    /**
     * Stores the flag in the static field rather than on this instance, so it governs every later
     * onCreateView.
     */
    public ClaimsHistoryFragment(boolean skipInitialLoad) {
        ClaimsHistoryFragment.skipInitialLoad = skipInitialLoad;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.claims_history, container, false);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.batch_progress_recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        this.getContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        this.layoutManager = linearLayoutManager;
        this.getContext();
        // This ScrollingLayoutManager replaces the LinearLayoutManager made just above. It is the
        // one ActionClickListener scrolls and EndlessScrollListener watches.
        ScrollingLayoutManager scrollingLayoutManager = new ScrollingLayoutManager(1, 3);
        this.layoutManager = scrollingLayoutManager;
        this.recyclerView.setLayoutManager(scrollingLayoutManager);
        // The adapter receives historyItems itself rather than a copy of its contents, and also a
        // reference to this fragment as listener.
        this.adapter = new ClaimHistoryAdapter(this.getContext(), this.historyItems, this.getActivity(), this);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setItemViewCacheSize(20);
        this.recyclerView.setDrawingCacheEnabled(true);
        this.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        RecyclerView recyclerView = this.recyclerView;
        LinearLayoutManager layoutManager = this.layoutManager;
        EndlessScrollListener scrollListener = new EndlessScrollListener(this, layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        TextView filterIconFA = (TextView) view.findViewById(R.id.filter_icon_fa);
        this.filterIcon = (TextView) view.findViewById(R.id.filter_icon);
        LinearLayout filterLayout = (LinearLayout) view.findViewById(R.id.filter_layout);
        this.headerLayout = filterLayout;
        com.bumptech.glide.FontCache.setTypeface(filterIconFA, this.getContext(), "fonts/portal_icons.ttf");
        com.bumptech.glide.FontCache.setTypeface(this.filterIcon, this.getContext(), "fonts/fontawesome.ttf");
        filterIconFA.setText(this.getString(R.string.fa_claim_services));
        this.filterIcon.setText(this.getString(R.string.fa_filters));
        this.claimsHistoryText = (TextView) view.findViewById(R.id.claims_text);
        this.filtersText = (TextView) view.findViewById(R.id.filters);
        this.timePeriodText = (TextView) view.findViewById(R.id.time_period);
        this.claimTypeText = (TextView) view.findViewById(R.id.claim_type);
        this.claimantText = (TextView) view.findViewById(R.id.claimant);
        this.claimStatusText = (TextView) view.findViewById(R.id.claim_status);
        // The filters icon scrolls to the top and starts hidden, while the claim services icon
        // opens the filter dialog.
        this.filterIcon.setOnClickListener(new ActionClickListener(this, 0));  // case 0: Smooth scroll to top
        this.filterIcon.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);
        filterIconFA.setOnClickListener(new ActionClickListener(this, 1));  // case 1: Filter dialog
        this.overpaymentsButton = (Button) view.findViewById(R.id.overpayments);
        this.overpaymentsButton.setText(Strings.get("overpayments"));
        this.overpaymentsButton.setVisibility(View.GONE);
        // The overpayments button starts hidden; code 2 falls to ActionClickListener's default
        // branch, which opens the overpayments fragment.
        this.overpaymentsButton.setOnClickListener(new ActionClickListener(this, 2));  // case 2: Open overpayments fragment
        try {
            // If this lookup throws, timePeriods keeps its previous contents, which stay empty
            // when no earlier load succeeded, and reloadClaims then returns at once.
            ClaimsHistoryFragment.timePeriods = new ContentManager().getYearsPeriods(AppSession.userInfo.getEeClId());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // With skipInitialLoad set, neither the scroll animation listener nor the first load is
        // set up.
        if (!ClaimsHistoryFragment.skipInitialLoad) {
            this.recyclerView.getViewTreeObserver().addOnScrollChangedListener(new ScrollAnimationListener(this, 3));
            this.reloadClaims();
        }
        // This call is also needed when the load is skipped, because only setLocalization fills
        // the header labels.
        this.setLocalization();
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // onResume passes 300 with true and onStop passes 300 with false, so the title's
        // visibility is toggled as the fragment starts and stops.
        MainActivity.updateTitleVisibility(300, true);
        int[] selections = spinnerSelections;
        // Indices 0 to 3 are set to -1 and 4 to 7 to 0; fill's end index is exclusive.
        Arrays.fill(selections, 0, 4, -1);
        Arrays.fill(selections, 4, 8, 0);
        // A reload request pending at resume is cleared here without reloading, so the next
        // reloadClaims compares filters instead of restarting.
        if (reloadRequested) {
            ClaimsHistoryFragment.reloadRequested = false;
            return;
        }
    }

    @Override
    public final void onStop() {
        MainActivity.updateTitleVisibility(300, false);
        super.onStop();
    }

    /**
     * Two independent try blocks. The first sets the header text to "label : description" for each
     * filter; any exception, such as an empty list or a position of -1, falls back to bare labels.
     * The second copies the selected ids into the static fields and swallows failures, which can
     * leave some ids updated and others stale.
     */
    public final void setLocalization() {
        try {
            // A null spinner means the filter dialog has never been opened, so the first entry
            // stands in as the selection.
            if (this.timePeriodSpinner == null) {
                this.selectedTimePeriod = ((TimePeriod) ClaimsHistoryFragment.timePeriods.get(0)).getDescription();
            } else {
                this.selectedTimePeriod = ((TimePeriod) ClaimsHistoryFragment.timePeriods.get(this.timePeriodSpinner.getSelectedItemPosition())).getDescription();
            }
            if (this.claimTypeSpinner == null) {
                this.selectedClaimType = ((TimePeriod) AppSession.claimTypesFilter.get(0)).getDescription();
            } else {
                this.selectedClaimType = ((TimePeriod) AppSession.claimTypesFilter.get(this.claimTypeSpinner.getSelectedItemPosition())).getDescription();
            }
            if (this.claimantSpinner == null) {
                this.selectedClaimant = ((Dependent) AppSession.claimantsFilter.get(0)).getDescription();
            } else {
                this.selectedClaimant = ((Dependent) AppSession.claimantsFilter.get(this.claimantSpinner.getSelectedItemPosition())).getDescription();
            }
            if (this.claimStatusSpinner == null) {
                this.selectedClaimStatus = ((TimePeriod) AppSession.claimStatusesFilter.get(0)).getDescription();
            } else {
                this.selectedClaimStatus = ((TimePeriod) AppSession.claimStatusesFilter.get(this.claimStatusSpinner.getSelectedItemPosition())).getDescription().toString();
            }
            String claimsHistoryString = Strings.get("claimsHistory");
            this.claimsHistoryText.setText(claimsHistoryString);
            this.filtersText.setText(Strings.get("filters"));
            String timePeriodLabel = Strings.get("timePeriod");
            String timePeriodValue = this.selectedTimePeriod;
            this.timePeriodText.setText(timePeriodLabel + " : " + timePeriodValue);

            String claimTypeLabel = Strings.get("claimType");
            String claimTypeValue = this.selectedClaimType;
            this.claimTypeText.setText(claimTypeLabel + " : " + claimTypeValue);

            String claimantLabel = Strings.get("claimant");
            String claimantValue = this.selectedClaimant;
            this.claimantText.setText(claimantLabel + " : " + claimantValue);

            String claimStatusLabel = Strings.get("claimStatus");
            String claimStatusValue = this.selectedClaimStatus;
            this.claimStatusText.setText(claimStatusLabel + " : " + claimStatusValue);
        } catch (Exception exception) {
            this.claimsHistoryText.setText(Strings.get("claimsHistory"));
            this.filtersText.setText(Strings.get("filters"));
            this.timePeriodText.setText(Strings.get("timePeriod"));
            this.claimTypeText.setText(Strings.get("claimType"));
            this.claimantText.setText(Strings.get("claimant"));
            this.claimStatusText.setText(Strings.get("claimStatus"));
        }
        try {
            if (this.timePeriodSpinner == null) {
                ClaimsHistoryFragment.timePeriodId = ((TimePeriod) ClaimsHistoryFragment.timePeriods.get(0)).getId();
            } else {
                ClaimsHistoryFragment.timePeriodId = ((TimePeriod) ClaimsHistoryFragment.timePeriods.get(this.timePeriodSpinner.getSelectedItemPosition())).getId();
            }
            if (this.claimTypeSpinner == null) {
                ClaimsHistoryFragment.claimTypeId = ((TimePeriod) AppSession.claimTypesFilter.get(0)).getId();
            } else {
                ClaimsHistoryFragment.claimTypeId = ((TimePeriod) AppSession.claimTypesFilter.get(this.claimTypeSpinner.getSelectedItemPosition())).getId();
            }
            if (this.claimantSpinner == null) {
                ClaimsHistoryFragment.claimantId = ((Dependent) AppSession.claimantsFilter.get(0)).getId();
            } else {
                ClaimsHistoryFragment.claimantId = ((Dependent) AppSession.claimantsFilter.get(this.claimantSpinner.getSelectedItemPosition())).getId();
            }
            if (this.claimStatusSpinner == null) {
                ClaimsHistoryFragment.claimStatusId = ((TimePeriod) AppSession.claimStatusesFilter.get(0)).getId();
            } else {
                ClaimsHistoryFragment.claimStatusId = ((TimePeriod) AppSession.claimStatusesFilter.get(this.claimStatusSpinner.getSelectedItemPosition())).getId();
            }
            // When claim type or claimant is still at its first entry, its id is stored as null.
            // Status is not compared here, unlike in reloadClaims.
            if (ClaimsHistoryFragment.claimTypeId.equals(((TimePeriod) AppSession.claimTypesFilter.get(0)).getId())) {
                ClaimsHistoryFragment.claimTypeId = null;
            }
            if (ClaimsHistoryFragment.claimantId.equals(((Dependent) AppSession.claimantsFilter.get(0)).getId())) {
                ClaimsHistoryFragment.claimantId = null;
            }
        } catch (Exception exception2) {
        }
    }

    /**
     * Resolves the four ids as setLocalization does, but also nulls a status at its first entry.
     * It then picks one of three paths: a forced restart, the next page for unchanged filters, or
     * a restart for changed filters. Every request passes five strings: four ids and a paging
     * marker.
     */
    public final void reloadClaims() {
        // Without time periods (their lookup failed) there is nothing to filter by, so nothing is
        // requested.
        if (ClaimsHistoryFragment.timePeriods.isEmpty()) {
            return;
        }
        String timePeriodId;
        if (this.timePeriodSpinner == null) {
            timePeriodId = ((TimePeriod) ClaimsHistoryFragment.timePeriods.get(0)).getId();
        } else {
            timePeriodId = ((TimePeriod) ClaimsHistoryFragment.timePeriods.get(this.timePeriodSpinner.getSelectedItemPosition())).getId();
        }
        String claimTypeId;
        if (this.claimTypeSpinner == null) {
            claimTypeId = ((TimePeriod) AppSession.claimTypesFilter.get(0)).getId();
        } else {
            claimTypeId = ((TimePeriod) AppSession.claimTypesFilter.get(this.claimTypeSpinner.getSelectedItemPosition())).getId();
        }
        String claimantId;
        if (this.claimantSpinner == null) {
            claimantId = ((Dependent) AppSession.claimantsFilter.get(0)).getId();
        } else {
            claimantId = ((Dependent) AppSession.claimantsFilter.get(this.claimantSpinner.getSelectedItemPosition())).getId();
        }
        String claimStatusId;
        if (this.claimStatusSpinner == null) {
            claimStatusId = ((TimePeriod) AppSession.claimStatusesFilter.get(0)).getId();
        } else {
            claimStatusId = ((TimePeriod) AppSession.claimStatusesFilter.get(this.claimStatusSpinner.getSelectedItemPosition())).getId();
        }
        if (claimTypeId.equals(((TimePeriod) AppSession.claimTypesFilter.get(0)).getId())) {
            claimTypeId = null;
        }
        if (claimantId.equals(((Dependent) AppSession.claimantsFilter.get(0)).getId())) {
            claimantId = null;
        }
        if (claimStatusId.equals(((TimePeriod) AppSession.claimStatusesFilter.get(0)).getId())) {
            claimStatusId = null;
        }
        // Refreshes the header and the static ids before the request starts, so they match what is
        // being fetched.
        this.setLocalization();
        this.visibleItems.clear();
        ClaimHistoryAdapter.refreshFlags();
        // A forced reload wins over the filter comparison, so it restarts even when the filters
        // are unchanged.
        if (ClaimsHistoryFragment.reloadRequested) {
            this.historyItems.clear();
            this.pageItems.clear();
            this.loadedItems.clear();
            this.page = 1;
            this.exhausted = false;
            ClaimsHistoryFragment.reloadRequested = false;
            // A null fifth value marks a first-page request.
            new BackgroundTask(this).execute(new String[]{timePeriodId, claimTypeId, claimantId, claimStatusId, null});
        } else if (timePeriodId == ClaimsHistoryFragment.lastTimePeriodId && claimTypeId == ClaimsHistoryFragment.lastClaimTypeId && claimantId == ClaimsHistoryFragment.lastClaimantId && claimStatusId == ClaimsHistoryFragment.lastClaimStatusId) {
            // With no more pages, unchanged filters start no request. Page 1 sends null and later
            // pages send "SCROLLING".
            if (this.hasMorePages) {
                String param = null;
                if (this.page != 1) {
                    param = "SCROLLING";
                }
                new BackgroundTask(this).execute(new String[]{timePeriodId, claimTypeId, claimantId, claimStatusId, param});
            }
        } else {
            // Changed filters throw away all loaded items and fetch page 1 again.
            this.historyItems.clear();
            this.pageItems.clear();
            this.loadedItems.clear();
            this.page = 1;
            this.exhausted = false;
            new BackgroundTask(this).execute(new String[]{timePeriodId, claimTypeId, claimantId, claimStatusId, null});
        }
    }

}
