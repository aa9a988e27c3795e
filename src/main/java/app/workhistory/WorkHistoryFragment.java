/*
 * Shows a paged list of work-history records for one time period chosen through a filter dialog.
 * onCreateView wires the recycler view, its adapter over the shared records list, an
 * endless-scroll listener and the scroll-to-top and filter buttons, then sets the period label and
 * starts the first load. loadRecords turns the spinner position into an
 * AppSession.timePeriodsFilter entry and starts a PortalAsyncTask with that period's id, clearing
 * the list first when the period changed. The static layoutManager and visibilityHelper are
 * replaced by each new view and are read through the class by ClickAction and others.
 */
package app.workhistory;

import portal.aqua.portal.R;
import app.ui.booklets.PortalListAdapter;

import app.messages.ScrollAnimationListener;
import app.messages.ScrollingLayoutManager;
import app.messages.EndlessScrollListener;

import app.assets.PortalAsyncTask;
import app.state.AppSession;
import app.strings.Strings;

import helpers.VisibilityHelper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import portal.aqua.entities.TimePeriod;
import portal.aqua.entities.WorkHistoryRecord;

public class WorkHistoryFragment extends Fragment {
    /**
     * loadRecords compares it with the current id using !=, that is by reference; while it is
     * null, every id counts as a new period.
     */
    public static String selectedPeriodId;
    /**
     * Eight slots: onCreate sets indexes 0 to 2 to -1 and 4 to 6 to 0, while indexes 3 and 7 keep
     * the 0 from allocation.
     */
    public final int[] pageMarkers;
    public PortalListAdapter adapter;
    /**
     * Static, so ClickAction's scroll-to-top can reach it; each onCreateView overwrites it with
     * the newest instance.
     */
    public static LinearLayoutManager layoutManager = null;
    public LinearLayout headerContainer;
    public String periodDescription;
    public String appliedFilter;
    public String pendingFilter;
    public int pageNumber;
    public Spinner periodSpinner;
    public ProgressBar progressBar;
    public TextView periodLabel;
    public RecyclerView recyclerView;
    /**
     * The adapter's items field is this same list, so clearing or filling it changes what the
     * recycler view shows.
     */
    public final LinkedList records;
    public View rootView;
    public TextView scrollTopButton;
    /**
     * Position restored on the period spinner each time the filter dialog opens; 0 until changed.
     */
    public int selectedIndex;
    /**
     * When the period is unchanged, loadRecords fetches again only while this is true.
     */
    public boolean shouldReload;
    public TextView filterButton;
    public TextView titleView;
    public static VisibilityHelper visibilityHelper = null;
    private ScrollAnimationListener scrollAnimationListener;

    public WorkHistoryFragment() {
        this.records = new LinkedList();
        this.selectedIndex = 0;
        this.shouldReload = true;
        this.appliedFilter = null;
        this.pendingFilter = null;
        this.pageMarkers = new int[8];
        this.pageNumber = 1;
    }

    /**
     * Linear scan that casts each element to WorkHistoryRecord and stops at the first one that
     * shows an adjustment; an empty list gives false.
     */
    public final boolean hasAdjustment() {
        LinkedList list = this.records;
        int size = list.size();
        for(int i = 0; i < size; i++) {
            if(((WorkHistoryRecord) list.get(i)).isShowAdjustment()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Adds a text header to headerContainer and makes the list INVISIBLE, which keeps its layout
     * space but hides its rows.
     */
    public static void addHeader(WorkHistoryFragment fragment, String text) {
        TextView label = new TextView(fragment.getContext());
        label.setText(text);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        label.setLayoutParams(params);
        label.setTextAppearance(fragment.getContext(), R.style.claims_style_04fd);
        // Margins are plain pixel counts (left 35, top 20, right 30, bottom 10) with no density
        // scaling.
        int left = (int)(35.0f);
        int top = (int)(20.0f);
        int right = (int)(30.0f);
        int bottom = (int)(10.0f);
        params.setMargins(left, top, right, bottom);
        label.setTextSize(14.0f);
        label.setElevation(10.0f);
        // Style 0 is Typeface.NORMAL, applied to the label's current typeface.
        label.setTypeface(label.getTypeface(), 0);
        fragment.headerContainer.addView(label);
        fragment.recyclerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Arrays.fill(this.pageMarkers, 0, 3, -1);
        Arrays.fill(this.pageMarkers, 4, 7, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.work_history_list, container, false);
        this.recyclerView = this.rootView.findViewById(R.id.wh_recycler);
        this.progressBar = this.rootView.findViewById(R.id.wh_progress);
        this.getContext();
        layoutManager = new LinearLayoutManager(getContext());
        this.headerContainer = this.rootView.findViewById(R.id.wh_header);
        this.getContext();
        // The same instance goes to the recycler view and the endless-scroll listener, and through
        // the static field to ClickAction.
        layoutManager = new ScrollingLayoutManager(1, 2);
        this.recyclerView.setLayoutManager(layoutManager);
        visibilityHelper = new VisibilityHelper();
        this.recyclerView.addOnScrollListener(new EndlessScrollListener(this, layoutManager, 1));
        Context ctx = this.getContext();
        this.getActivity();
        this.adapter = new PortalListAdapter(7);
        List originalList = Collections.EMPTY_LIST;
        this.adapter.items = originalList;
        LayoutInflater listInflater = LayoutInflater.from(ctx);
        this.adapter.inflater = listInflater;
        // The adapter holds the fragment's own records list, not a snapshot.
        this.adapter.items = this.records;
        // Stable IDs require the adapter to return a fixed, distinct id per item.
        this.adapter.setHasStableIds(true);
        this.recyclerView.setAdapter(this.adapter);
        this.scrollTopButton = this.rootView.findViewById(R.id.wh_scroll_top);
        this.filterButton = this.rootView.findViewById(R.id.wh_filter);
        this.titleView = this.rootView.findViewById(R.id.wh_title);
        this.scrollTopButton.setVisibility(View.GONE);
        com.bumptech.glide.FontCache.setTypeface(this.filterButton, this.getContext(), "fonts/portal_icons.ttf");
        com.bumptech.glide.FontCache.setTypeface(this.scrollTopButton, this.getContext(), "fonts/fontawesome.ttf");
        this.filterButton.setText(this.getString(R.string.wh_filter_icon));
        this.scrollTopButton.setText(this.getString(R.string.wh_scroll_top_icon));
        WorkHistoryFragment.visibilityHelper.setVisible(false, false);
        this.rootView.findViewById(R.id.wh_title).setVisibility(View.GONE);
        this.periodLabel = this.rootView.findViewById(R.id.wh_period);
        // titleView is rebound to wh_title2, which is where updatePeriodLabel writes the heading;
        // wh_title was hidden above.
        this.titleView = this.rootView.findViewById(R.id.wh_title2);
        this.scrollTopButton.setOnClickListener(new ClickAction(this, 0));
        this.filterButton.setOnClickListener(new ClickAction(this, 1));
        this.scrollAnimationListener = new ScrollAnimationListener(this, 2);
        // Both views written by updatePeriodLabel are bound by now, which this call needs;
        // loadRecords calls it again.
        this.updatePeriodLabel();
        this.loadRecords();
        // appliedFilter starts null in the constructor; when it is set, the filter button and
        // period label are hidden.
        if(this.appliedFilter != null) {
            this.filterButton.setVisibility(View.GONE);
            this.periodLabel.setVisibility(View.GONE);
        }

        return this.rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Added here and removed in onStop, so a stop and restart does not register the listener
        // twice.
        this.recyclerView.getViewTreeObserver().addOnScrollChangedListener(this.scrollAnimationListener);
    }

    @Override
    public void onStop() {
        this.recyclerView.getViewTreeObserver().removeOnScrollChangedListener(this.scrollAnimationListener);
        super.onStop();
    }

    public final void loadRecords() {
        int periodIndex;
        // The spinner only exists once the filter dialog has been opened; until then the first
        // period is used.
        if(this.periodSpinner == null) {
            periodIndex = 0;
        }
        else {
            int selectedIndex = this.periodSpinner.getSelectedItemPosition();
            periodIndex = selectedIndex;
        }

        // Unlike updatePeriodLabel, this lookup is not guarded: AppSession.timePeriodsFilter needs an
        // entry at periodIndex.
        String id = ((TimePeriod)AppSession.timePeriodsFilter.get(periodIndex)).getId();
        this.updatePeriodLabel();
        // First load: selectedPeriodId is null, so the list is cleared, pageNumber goes back to 1
        // and a fetch starts for the new id.
        if(id != WorkHistoryFragment.selectedPeriodId) {
            // Another period was chosen: start again from the first page
            this.records.clear();
            this.pageNumber = 1;
            // The period id is the task's single argument; type 2 selects the task's behaviour.
            new PortalAsyncTask(this, 2).execute(new String[]{id});
            return;
        }

        // Same period: records and pageNumber are kept, and the fetch repeats only when
        // shouldReload is set.
        if(this.shouldReload) {
            new PortalAsyncTask(this, 2).execute(new String[]{id});
        }
    }

    /**
     * Builds "workPeriod : description" from the selected period; any exception, such as a missing
     * entry at the index or an unset list, leaves just the "workPeriod" text.
     */
    public final void updatePeriodLabel() {
        this.titleView.setText(Strings.get("workHistory"));
        int periodIndex = 0;
        try {
            if(this.periodSpinner == null) {
            }
            else {
                int selectedIndex = this.periodSpinner.getSelectedItemPosition();
                periodIndex = selectedIndex;
            }

            this.periodDescription = ((TimePeriod)AppSession.timePeriodsFilter.get(periodIndex)).getDescription();
            this.periodLabel.setText(Strings.get("workPeriod") + " : " + this.periodDescription);
        }
        catch(Exception ex) {
            ex.toString();
            this.periodLabel.setText(Strings.get("workPeriod"));
        }
    }
}
