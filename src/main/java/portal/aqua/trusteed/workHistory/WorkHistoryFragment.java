/*
 * Shows work history records as a list that loads more pages as the user scrolls, filtered by a
 * chosen work period. onCreateView wires a RecyclerView to an adapter that shares
 * mWorkHistoryDataToDisplay and then calls getFilteredList, which starts a
 * WorkHistoryRequestLongOperation for one page. The task's onPostExecute appends the rows, updates
 * mLoadMore and refreshes the adapter. Both the scroll listener and the filter dialog's Apply
 * button lead back into getFilteredList. mPage, mLoadMore and the static mPeriodSelected are the
 * state shared between the UI and the task, and a period change resets the list to page 1.
 */
package portal.aqua.trusteed.workHistory;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.github.ybq.android.spinkit.style.DoubleBounce;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import portal.aqua.claims.history.HistoryFragment;
import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.TimePeriod;
import portal.aqua.entities.WorkHistoryRecord;
import portal.aqua.portal.App;
import portal.aqua.rest.ContentManager;
import portal.aqua.trusteed.workHistory.response.WorkHistoryRecordResponse;
import portal.aqua.utils.AlertUtil;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class WorkHistoryFragment extends Fragment {

    /**
     * The next page is requested once this many or fewer loaded rows remain from the last
     * visible one. For example, with 15 rows loaded, the request fires once row 10 or a later
     * row is the last visible.
     */
    private static final int ITEMS_BEFORE_SCROLL = 5;
    private static DoubleBounce mDoubleBounce;
    /**
     * Page size, sent as the item count of every request and given to InfiniteScrollListener.
     */
    private static int MAX_ITEMS_PER_REQUEST = 15;
    public LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private android.view.ViewTreeObserver.OnScrollChangedListener mScrollListener;
    public WorkHistoryRecyclerViewAdapter mAdapter;
    LinearLayout elementsRelativeLayout;
    private View mRootView;
    private TextView mTotalResults;
    private ProgressBar mProgressBar2;
    /**
     * The first four slots hold the applied filter values and the last four hold the pending ones.
     * Only slot 4, the pending period, is written, by the spinner. isFilterChanged compares slot i
     * with slot i+4.
     */
    private int[] selections = new int[8];
    /**
     * True when another page may be requested. It is false while a request runs and once a
     * response code other than 206 arrives.
     */
    private boolean mLoadMore = true;
    /**
     * The 1-based page of the next request. getFilteredList resets it to 1 on a period change, and
     * doInBackground advances it after a successful fetch.
     */
    private int mPage = 1;
    /**
     * The adapter holds this same list, so rows are added or cleared only here, followed by
     * notifyDataSetChanged. The disclaimer footer, when present, is its last element.
     */
    private List<WorkHistoryRecord> mWorkHistoryDataToDisplay = new LinkedList<>();
    private TextView mFilterTx;
    private TextView mFilter1;
    private TextView mUpButton;
    private String filter1Str;
    private TextView mStepInformationTotalTx;
    private Spinner mS1;
    /**
     * Id of the period of the last request started, set in doInBackground. Being static, its value
     * is shared by every instance of this fragment.
     */
    private static String mPeriodSelected;
    private boolean mFirstTimeDisplayed;
    /**
     * Spinner position last picked, restored when the filter dialog is shown again.
     */
    private int mSelection1 = 0;
    /**
     * Passed with mBalanceSelect into every request. A non-null value also hides the filters and
     * enables the disclaimer rows.
     */
    private String mBalanceType = null;
    private String mBalanceSelect = null;

    /**
     * initialise fragment with filter params
     *
     * @param type
     * @param select
     * @return WorkHistoryFragment
     */
    public static WorkHistoryFragment newInstanceForBalance(String type, String select) {
        // The values are set on the fields directly and used from onCreateView onward.
        WorkHistoryFragment wh = new WorkHistoryFragment();
        wh.mBalanceType = type;
        wh.mBalanceSelect = select;
        return wh;
    }

    /**
     * initialize filter params
     */
    public void setInitState() {
        // Slots 0 to 2 become -1, so the first Apply always differs from the pending value the
        // spinner writes (0 or more). Slots 3 to 6 end at 0, and slot 7 keeps its default 0.
        Arrays.fill(selections, 0, 3, -1);

        Arrays.fill(selections, 4, 7, 0);

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the applied and pending slots are set before any dialog can
        // compare them.
        setInitState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initialise class members
        mRootView = inflater.inflate(R.layout.fragment_work_history, container, false);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.claimHistoryRecyclerView);
        mProgressBar2 = (ProgressBar) mRootView.findViewById(R.id.progress_bar);

        mLayoutManager = new LinearLayoutManager(getContext());
        elementsRelativeLayout = (LinearLayout) mRootView.findViewById(R.id.emptyLinearLayout);
        // This replaces the manager above. It only slows smooth scrolls: at 480 dpi each pixel
        // takes 10/480, about 0.021 ms, so a 3000-pixel run lasts about 63 ms.
        mLayoutManager = new LinearLayoutManager(this.getContext()) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(App.getContext()) {
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return 10f / displayMetrics.densityDpi;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };

        mRecyclerView.setLayoutManager(mLayoutManager);
        mDoubleBounce = new DoubleBounce();
        // This must follow the assignment of mLayoutManager, because the listener is built with it
        // and reads it on every scroll.
        mRecyclerView.addOnScrollListener(createInfiniteScrollListener());
        // The adapter keeps this same list. Tasks append to it in onPostExecute, and the adapter
        // learns of changes through notifyDataSetChanged.
        mAdapter = new WorkHistoryRecyclerViewAdapter(getContext(), mWorkHistoryDataToDisplay, getActivity());
        // Ids come from getItemId in the adapter, which returns the position.
        mAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(mAdapter);
        mUpButton = (TextView) mRootView.findViewById(R.id.upButton);
        mFilterTx = (TextView) mRootView.findViewById(R.id.filterButton);
        mStepInformationTotalTx = (TextView) mRootView.findViewById(R.id.stepInformationTotalTx);
        mUpButton.setVisibility(View.GONE);
        FontManager.setAwesomeIcons(mFilterTx, this.getContext(), "fonts/portal_icons.ttf");
        FontManager.setAwesomeIcons(mUpButton, this.getContext(), "fonts/fontawesome.ttf");
        mFilterTx.setText(getString(R.string.material_filter));
        mUpButton.setText(getString(R.string.fa_arrow_up));
        mDoubleBounce.setVisible(false, false);
        mTotalResults = (TextView) mRootView.findViewById(R.id.stepInformationTotalTx);
        // mTotalResults points at the same stepInformationTotalTx view found above, and the view
        // is hidden.
        mTotalResults.setVisibility(View.GONE);
        mFilter1 = (TextView) mRootView.findViewById(R.id.filter1);
        // From here on this field holds the stepInformationTx view, which setLocalization titles.
        mStepInformationTotalTx = (TextView) mRootView.findViewById(R.id.stepInformationTx);

        mUpButton.setOnClickListener(view -> {
            // Goes through the overridden smoothScrollToPosition, so the scroll to row 0 uses the
            // slower speed set above.
            mLayoutManager.smoothScrollToPosition(mRecyclerView, new RecyclerView.State(), 0);
        });

        mFilterTx.setOnClickListener(view -> {
            showFilterDialog();
        });

        setScrollTopButtonAnimation();
        setLocalization();
        // Loads the first page. It must come after setAdapter, because getFilteredList calls
        // mAdapter.notifyDataSetChanged and the task touches the progress bar and the layouts
        // found above.
        getFilteredList();
        // Filters are hidden when a balance type is set
        if(mBalanceType != null){
            mFilterTx.setVisibility(View.GONE);
            mFilter1.setVisibility(View.GONE);
        }
        return mRootView;
    }

    /**
     * animate the transition of the back to top arrow
     */
    private void setScrollTopButtonAnimation() {
        // The listener is only built here. onStart attaches it and onStop detaches it.
        mScrollListener = () -> {
            // The arrow appears once the third row or later is first visible. The fade runs only
            // when the arrow changes state.
            if (mLayoutManager.findFirstVisibleItemPosition() > 1) {
                if (mUpButton.getVisibility() != View.VISIBLE) {
                    Animation anim = AnimationUtils.loadAnimation(App.getContext(), R.anim.fade_in_claim_history);
                    mUpButton.startAnimation(anim);
                    mUpButton.setVisibility(View.VISIBLE);
                }

            } else if (mUpButton.getVisibility() != View.GONE) {
                Animation anim = AnimationUtils.loadAnimation(App.getContext(), R.anim.fade_out_claim_history);
                mUpButton.startAnimation(anim);
                mUpButton.setVisibility(View.GONE);
            }

        };
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so the listener only runs while the fragment is
        // started and is not added twice across restarts.
        mRecyclerView.getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    public void onStop() {
        mRecyclerView.getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        super.onStop();
    }

    /**
     * allows for endless scrolling of the items in the list
     *
     * @return InfiniteScrollListener
     */
    private InfiniteScrollListener createInfiniteScrollListener() {
        // The trigger lives in onScrolled, so onScrolledToEnd is left empty.
        return new InfiniteScrollListener(MAX_ITEMS_PER_REQUEST, mLayoutManager) {
            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {

            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                int diffItem = mWorkHistoryDataToDisplay.size() - lastVisibleItemPosition;
                // A threshold decides the trigger. mLoadMore is false while a
                // request runs and after the last page, which stops repeat requests.
                if (diffItem <= ITEMS_BEFORE_SCROLL && mLoadMore) {
                    getFilteredList();
                }
            }
        };
    }

    private void setLocalization() {
        mStepInformationTotalTx.setText(Loc.get("workHistory"));
        TimePeriod period1;


        try {
            // Until the filter dialog has been opened, the first period is used. Afterwards the
            // selection of the last dialog's spinner is used.
            if (mS1 == null) {
                period1 = PersistenceHelper.otherTimePeriodsFilter.get(0);
            } else {
                period1 = PersistenceHelper.otherTimePeriodsFilter.get(mS1.getSelectedItemPosition());
            }
            filter1Str = period1.getDescription();

            mFilter1.setText(Loc.get("workPeriod") + " : " + filter1Str);
        } catch (Exception e) {
            Log.e(HistoryFragment.class.getName(), e.toString());
            mFilter1.setText(Loc.get("workPeriod"));
        }


    }

    private boolean isFilterChanged() {
        boolean ret = false;
        // With 8 slots, flag is 4. Slot 0 pairs with 4, 1 with 5, 2 with 6 and 3 with 7. Each
        // differing pending value is copied into its applied slot, so a second call with no new
        // choice returns false.
        int flag = selections.length / 2;
        for (int index = 0; index < selections.length / 2; index++) {
            int internalIndex = index + flag;
            if (selections[index] != selections[internalIndex]) {
                selections[index] = selections[internalIndex];
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Retrieves the available filtered work history information from api
     */
    public void getFilteredList() {
        TimePeriod period;
        // The same period choice as in setLocalization.
        if (mS1 == null) {
            period = PersistenceHelper.otherTimePeriodsFilter.get(0);
        } else {
            period = PersistenceHelper.otherTimePeriodsFilter.get(mS1.getSelectedItemPosition());
        }
        String saveId = period.getId();

        setLocalization();
        // Compares against the period of the last request. A different period restarts the list at
        // page 1. The same period only fetches page mPage, and only while mLoadMore allows it.
        if (saveId != mPeriodSelected) {
            // The old rows are dropped before the new request, so the first page of the new period
            // does not join the old list.
            mWorkHistoryDataToDisplay.clear();
            mAdapter.notifyDataSetChanged();
            mPage = 1;
            new WorkHistoryRequestLongOperation().execute(saveId);
        }else if (mLoadMore){
            new WorkHistoryRequestLongOperation().execute(saveId);
        }
    }

    public void showFilterDialog() {

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getContext());
        // The dialog and its spinner are built anew on each call. mS1 then refers to this latest
        // spinner, which getFilteredList and setLocalization keep reading after the dialog closes.
        FrameLayout frameView = new FrameLayout(getContext());
        builderSingle.setView(frameView);
        final AlertDialog ad = builderSingle.create();
        LayoutInflater inflater = ad.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.claim_history_filter_dialog, frameView);
        ad.setCancelable(false);
        // initialize
        TextView claimHistoryFilterTx = (TextView) dialogView.findViewById(R.id.filterTx);
        TextView period = (TextView) dialogView.findViewById(R.id.timePeriodsTx);
        mS1 = (Spinner) dialogView.findViewById(R.id.spinner1);
        String[] timePeriodFilterItems = Utils.getFilterStringArray("timePeriodsWorkHistory");
        Button applyFiltersButton = (Button) dialogView.findViewById(R.id.applyFilters);
        claimHistoryFilterTx.setText(Loc.get("filters"));
        period.setText(Loc.get("workPeriod"));
        applyFiltersButton.setText(Loc.get("apply"));
        LinearLayout claimTypesLayout = (LinearLayout) dialogView.findViewById(R.id.claimTypesFilterLinearLayout);
        LinearLayout claimantsLayout = (LinearLayout) dialogView.findViewById(R.id.claimantsFilterLinearLayout);
        LinearLayout claimStatusLayout = (LinearLayout) dialogView.findViewById(R.id.claimStatusFilterLinearLayout);
        // Of the shared dialog layout, only the time-period filter is shown.
        claimTypesLayout.setVisibility(View.GONE);
        claimantsLayout.setVisibility(View.GONE);
        claimStatusLayout.setVisibility(View.GONE);

        // prepare dataAdapter
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(dialogView.getContext(),
                android.R.layout.simple_spinner_item, timePeriodFilterItems);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Applying the adapter to our spinner
        mS1.setAdapter(dataAdapter);
        mS1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                mSelection1 = position;
                // Writes only the pending slot. Nothing reloads until Apply makes isFilterChanged
                // copy it. For example, on the first Apply slot 0 goes from -1 to the chosen
                // position and a reload starts.
                selections[4] = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        applyFiltersButton.setOnClickListener(view -> {

            ad.dismiss();
            // Reopening the dialog and applying the same period leaves slots 0 and 4 equal, so no
            // request is made.
            boolean changeLayout = isFilterChanged();
            if (changeLayout) {
                getFilteredList();
            }

        });
        // When mFirstTimeDisplayed is false, the spinner shows the last chosen position.
        if (mFirstTimeDisplayed) {
            mFirstTimeDisplayed = false;
            mS1.setSelection(0);
            mSelection1 = 0;
        } else {
            mS1.setSelection(mSelection1);
        }
        ad.show();
        ad.setOnDismissListener(dialog -> {
        });

    }

    private void addTitle(String description) {
        // Shows a message in elementsRelativeLayout and hides the list. onPreExecute of the next
        // request removes these views and shows the list again.
        TextView textView = new TextView(elementsRelativeLayout.getContext());
        textView.setText(description);
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(lparams);
        textView.setTextAppearance(elementsRelativeLayout.getContext(), R.style.textViewLeftDependentsText);
        lparams.setMargins(35, 20, 30, 10);
        textView.setTextSize(14);
        textView.setElevation(10);
        textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);
        elementsRelativeLayout.addView(textView);
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Add the 'disclaimer' line if balance type is present
     *
     * @return disclaimer record
     */
    private WorkHistoryRecord disclaimerFooter() {
        // This runs only once the last page is in. With both garnishment and adjustment rows, the
        // footer has two lines. With adjustment rows only, it has one line. With neither, or with
        // no balance type, there is no footer.
        if (mBalanceType == null) return null;
        String footer1;
        String footer2;

        if (dataContainsShowGarnishment()) {
            footer1 = Loc.get("garnishmentDisclaimer");
            footer2 = (dataContainsShowAdjustment() ? Loc.get("adjustmentDisclaimer") : null);
        } else if (dataContainsShowAdjustment()) {
            footer1 = Loc.get("adjustmentDisclaimer");
            footer2 = null;
        } else return null;

        return WorkHistoryRecord.initWithFooters(footer1, footer2);
    }

    /**
     * Scans every loaded row. It is called before the footer is appended, so the footer itself is
     * not scanned.
     */
    private boolean dataContainsShowGarnishment() {
        int size = mWorkHistoryDataToDisplay.size();
        for (int i = 0; i < size; i++) {
            if (mWorkHistoryDataToDisplay.get(i).isShowGarnishment()) return true;
        }
        return false;
    }

    private boolean dataContainsShowAdjustment() {
        int size = mWorkHistoryDataToDisplay.size();
        for (int i = 0; i < size; i++) {
            if (mWorkHistoryDataToDisplay.get(i).isShowAdjustment()) return true;
        }
        return false;
    }

    /**
     * doInBackground runs off the main thread, fetching a page and advancing mPage. onPostExecute
     * appends the rows to the shared list.
     */
    class WorkHistoryRequestLongOperation extends AsyncTask<String, Integer, String> {

        /**
         * Stays null if the request throws.
         */
        WorkHistoryRecordResponse response;
        List<WorkHistoryRecord> items;
        /**
         * Set when any exception occurs during the fetch, including a null response or collection.
         */
        private boolean mFailed;

        @Override
        protected String doInBackground(String... strings) {

            ContentManager cm = new ContentManager();
            // Stored before the request, so any later getFilteredList treats this period as
            // current even while this page is in flight.
            mPeriodSelected = strings[0];
            try {
                // Index 0 is the start date and index 1 the end date of the period, passed in that
                // order.
                String[] startAndEndDate = Utils.datesHelper(mPeriodSelected);
                this.response = cm.getWorkHistory(
                        PersistenceHelper.userInfo.getEeClId(),
                        mPage,
                        MAX_ITEMS_PER_REQUEST,
                        startAndEndDate[0],
                        startAndEndDate[1],
                        mBalanceType,
                        mBalanceSelect
                );
                // The page's rows are copied into a new list, and onPostExecute adds them to the
                // shared list on the UI thread.
                items = new LinkedList<>(this.response.getCollection());
                // Advanced only after the items are received. A failure leaves the page number
                // unchanged.
                mPage++;

            } catch (Exception e) {
                e.printStackTrace();
                mFailed = true;
            }
            return "Executed";
        }

        @Override
        protected void onPreExecute() {
            // Set at once on the UI thread, so further scroll events do not start a second request
            // before this one ends.
            mLoadMore = false;
            mProgressBar2.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // Removes any empty-list messages from addTitle, because the setVisibility call above
            // has just shown the list again.
            elementsRelativeLayout.removeAllViews();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            mProgressBar2.setVisibility(View.GONE);
            setLocalization();
            if (mFailed) {
                // The failed page is asked for again on the next scroll, and the error is shown
                // instead of the empty-list message.
                mLoadMore = true;
                AlertUtil.showServerError(null, getContext());
                return;
            }
            if (response != null) {
                // HTTP 206 Partial Content means more pages remain. Any other code ends paging,
                // which also permits the footer below.
                mLoadMore = (response.getResponseCode() == 206);
            }
            if (items != null) {
                mWorkHistoryDataToDisplay.addAll(items);
            }
            // The list is empty only when no page has returned rows. With a balance type, the
            // adjustment disclaimer is shown under the empty message.
            if (mWorkHistoryDataToDisplay.isEmpty()) {
                addTitle(Loc.get("emptyList"));
                if (mBalanceType != null) addTitle(Loc.get("adjustmentDisclaimer"));
            } else if (!mLoadMore) {
                WorkHistoryRecord record = disclaimerFooter();
                if (record != null) mWorkHistoryDataToDisplay.add(record);
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
