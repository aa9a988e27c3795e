/*
 * Shows the signed-in member's claim history as a paged, filterable list. A filter dialog with
 * four spinners records picks in the selections array. getFilteredList turns those picks into
 * filter ids and starts a PagedRequestLongOperation. On a first page, that task fetches the claims
 * needing receipts and the photo claims along with a page of regular history. addClaims then
 * appends the results to the list the RecyclerView adapter shows. Scrolling past half of the
 * loaded rows asks for the next page while the server answers HTTP 206. The requestRunning,
 * reloadPending and loadMore flags keep at most one request running at a time.
 */
package portal.aqua.claims.history;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import portal.aqua.claims.history.response.HistoryClaimResponse;
import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.ClaimHistoryEntry;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

/**
 * Several fields are static, so every instance shares them: fromReports, the refresh flag and the
 * last-sent filter ids.
 */
public class HistoryFragment extends Fragment {

        /**
         * Set by the one-argument constructor. When true, onCreateView starts no load and sets up
         * no up-button listener.
         */
        public static boolean fromReports;
        public static boolean isChanged = true;
        LinearLayout mNoResultLinearLayout;
        /**
         * When true, getFilteredList always resets the list, and doInBackground skips the
         * photo-claims call. onResume clears it, after onCreateView has already run its load.
         */
        public static boolean receiptsRequiredRefreshFlag = false;
        private GenericRecyclerViewAdapter adapter;
        /**
         * Backing list handed to the adapter. addClaims appends to it, and setListInitState
         * empties it.
         */
        private List<ClaimHistoryEntry> claimHistoryDataDisplay = new LinkedList<>();
        /**
         * Per-filter caches. They are filled once by the first page's request and emptied only by
         * setListInitState.
         */
        private List<ClaimHistoryEntry> receiptsRequiredClaimsData = new LinkedList<>();
        private List<ClaimHistoryEntry> photoClaimsData = new LinkedList<>();
        /**
         * Per-page buffer of regular history claims. getFilteredList clears it before each
         * request.
         */
        private List<ClaimHistoryEntry> regularClaimsData = new LinkedList<>();
        private RecyclerView recyclerView;
        /**
         * 1-based page sent to getClaimHistory. It is incremented only after a successful request.
         */
        private int page = 1;
        /**
         * Page size sent to the server. It is also the threshold given to InfiniteScrollListener.
         */
        private static int MAX_ITEMS_PER_REQUEST = 20;
        private LinearLayoutManager mLayoutManager;
        private android.view.ViewTreeObserver.OnScrollChangedListener mScrollListener;
        /**
         * Gates the scroll-triggered load. onPreExecute clears it, and onPostExecute sets it again
         * only when the server answers 206.
         */
        private boolean loadMore = true;
        /**
         * requestRunning is true from onPreExecute to onPostExecute. reloadPending records a
         * getFilteredList call made during that window so it can run afterwards.
         */
        private boolean requestRunning, reloadPending;
        private static final String TASK_EXECUTED = "TASK_EXECUTED";
        private static final String TASK_ERROR = "TASK_ERROR";
        /**
         * Marker passed as the task's fifth argument. It tells addClaims to append only regular
         * claims.
         */
        private static final String SCROLLING = "SCROLLING";
        private ProgressBar progressBar;
        private TextView upButton;
        private TextView filter1,filter2,filter3,filter4,filterTx,stepInformationTx;
        private String filter1Str,filter2Str,filter3Str,filter4Str;
        /**
         * Fraction of the loaded rows that must scroll past before the next page is requested.
         */
        private static final float PERCENTAGE_BEFORE_REQUESTING = 0.5f;
        /**
         * Filter ids of the last request, written in doInBackground. getFilteredList compares
         * against them to tell "next page" from "new filter".
         */
        private static String periodSelected, benefitSelected, claimantSelected, claimStatusSelected;
        private Spinner s1,s2,s3,s4;
        private boolean firstTimeDisplayed;
        private int selection1 = 0,selection2 = 0,selection3 = 0,selection4 = 0;
        /**
         * Indexes 0 to 3 hold the last applied spinner positions, and 4 to 7 hold the current
         * picks. isFilterChanged compares the two halves.
         */
        private int[] selections = new int[8];
        /**
         * Copy of the running task's fifth argument, read by addClaims.
         */
        String scrolling = null;

        public HistoryFragment(){}

        /**
         * Writes a static field, so this value applies to every instance until it is set again.
         */
        public HistoryFragment(boolean fromReports) {
                HistoryFragment.fromReports = fromReports;
        }

        @Override
        public void onResume() {
                super.onResume();
                if(PersistenceHelper.menu.viewStatusForReports()==View.VISIBLE){
                        MainActivity.setEditButtonImage(true,102);
                }
                // Runs on every resume, so the first Apply after returning to this screen counts
                // as a change for the first three filters.
                setInitState();
                if(receiptsRequiredRefreshFlag){
                        receiptsRequiredRefreshFlag = false;
                }
        }

        /**
         * Arrays.fill excludes its end index, so this sets indexes 0 to 2 to -1 and 4 to 6 to 0,
         * and leaves 3 and 7 unchanged.
         */
        public void setInitState(){
                Arrays.fill(selections,0,3,-1);
                Arrays.fill(selections,4,7,0);
        }

        /**
         * Labels each filter row with its current value. Before the dialog has created spinners,
         * s1 to s4 are null and entry 0 of each filter list is used.
         */
        public void setLocalization() {
                try {
                        filter1Str = (s1 == null)? PersistenceHelper.timePeriodsFilter.get(0).getDescription() : PersistenceHelper.timePeriodsFilter.get(s1.getSelectedItemPosition()).getDescription();
                        filter2Str = (s2 == null)? PersistenceHelper.claimTypesFilter.get(0).getDescription() : PersistenceHelper.claimTypesFilter.get(s2.getSelectedItemPosition()).getDescription();
                        filter3Str = (s3 == null)? PersistenceHelper.claimantsFilter.get(0).getDescription() : PersistenceHelper.claimantsFilter.get(s3.getSelectedItemPosition()).getDescription();
                        filter4Str = (s4 == null)? PersistenceHelper.claimStatusesFilter.get(0).getDescription() : PersistenceHelper.claimStatusesFilter.get(s4.getSelectedItemPosition()).getDescription().toString();
                        stepInformationTx.setText(Loc.get("claimsHistory"));
                        filterTx.setText(Loc.get("filters"));
                        filter1.setText(Loc.get("timePeriod")+" : "+filter1Str);
                        filter2.setText(Loc.get("claimType")+" : "+filter2Str);
                        filter3.setText(Loc.get("claimant")+" : "+filter3Str);
                        filter4.setText(Loc.get("claimStatus")+" : "+filter4Str);
                }catch (Exception ex){
                        // Any exception, such as an empty or missing filter list, falls back to
                        // the bare headings without values.
                        stepInformationTx.setText(Loc.get("claimsHistory"));
                        filterTx.setText(Loc.get("filters"));
                        filter1.setText(Loc.get("timePeriod"));
                        filter2.setText(Loc.get("claimType"));
                        filter3.setText(Loc.get("claimant"));
                        filter4.setText(Loc.get("claimStatus"));
                }
        }

        @Override
        public void onPause() {
                super.onPause();
        }

        @Override
        public void onStart() {
                super.onStart();
                // mScrollListener stays null when fromReports is true, so nothing is registered
                // then. onStop removes the same listener, so the pair stays balanced.
                if(mScrollListener != null) recyclerView.getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
        }

        @Override
        public void onStop() {
                MainActivity.setEditButtonImage(false,102);
                // Resets the activity's edit button before leaving, mirroring the call in
                // onResume.
                if(mScrollListener != null) recyclerView.getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
                super.onStop();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                View v = inflater.inflate(R.layout.fragment_history_claims, container, false);
                recyclerView = v.findViewById(R.id.claimHistoryRecyclerView);
                progressBar = v.findViewById(R.id.progress_bar);
                mLayoutManager = new LinearLayoutManager(getContext());
                // The anonymous manager replaces the one built just above. It is the instance the
                // up button and the infinite scroll listener use.
                recyclerView.setLayoutManager(mLayoutManager = new LinearLayoutManager(getContext()) {
                        @Override
                        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
                                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(App.getContext()) {
                                        @Override
                                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                                                // Milliseconds per pixel of about 10 ms per inch. At
                                                // 160 dpi that is 0.0625 ms per pixel, so a
                                                // 1600-pixel jump to the top takes about 100 ms.
                                                return 10f / displayMetrics.densityDpi;
                                        }
                                };
                                smoothScroller.setTargetPosition(position);
                                startSmoothScroll(smoothScroller);
                        }
                });
                // The adapter is given claimHistoryDataDisplay. addClaims fills that list, and
                // onPostExecute then calls notifyDataSetChanged.
                adapter = new GenericRecyclerViewAdapter(this.getContext(), claimHistoryDataDisplay, this.getActivity());
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(adapter);
                recyclerView.setItemViewCacheSize(20);
                recyclerView.setDrawingCacheEnabled(true);
                recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                // Must follow the setLayoutManager line, because the listener captures
                // mLayoutManager when it is created.
                recyclerView.addOnScrollListener(createInfiniteScrollListener());
                TextView filterButton = v.findViewById(R.id.filterButton);
                upButton = v.findViewById(R.id.upButton);
                mNoResultLinearLayout = v.findViewById(R.id.noResultLinearLayout);
                FontManager.setAwesomeIcons(filterButton, getContext(), "fonts/portal_icons.ttf");
                FontManager.setAwesomeIcons(upButton, getContext(), "fonts/fontawesome.ttf");
                filterButton.setText(getString(R.string.material_filter));
                upButton.setText(getString(R.string.fa_arrow_up));
                stepInformationTx = v.findViewById(R.id.stepInformationTx);
                filterTx = v.findViewById(R.id.filterText);
                filter1 = v.findViewById(R.id.filter1);
                filter2 = v.findViewById(R.id.filter2);
                filter3 = v.findViewById(R.id.filter3);
                filter4 = v.findViewById(R.id.filter4);
                upButton.setOnClickListener(view -> mLayoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), 0));
                upButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                filterButton.setOnClickListener(view -> showFilterDialog());
                // From reports, the list stays empty until the filter dialog's Apply triggers a
                // load.
                if(!fromReports){
                        setScrollTopButtonAnimation();
                        getFilteredList();
                }
                // Fills the header labels even when no request is started here.
                setLocalization();
                return v;
        }

        /**
         * Builds the listener onStart registers. It shows the up button once the first visible row
         * is index 2 or later, and hides it otherwise.
         */
        private void setScrollTopButtonAnimation() {
                mScrollListener = () -> {
                        // Shows the up button once the third row reaches the top. The fade
                        // animation runs only when the button changes state.
                        if(mLayoutManager.findFirstVisibleItemPosition() >1){
                                if(upButton.getVisibility() != View.VISIBLE){
                                        Animation animation = AnimationUtils.loadAnimation(App.getContext(), R.anim.fade_in_claim_history);
                                        upButton.startAnimation(animation);
                                        upButton.setVisibility(View.VISIBLE);
                                }
                        } else if(upButton.getVisibility() != View.GONE) {
                                Animation animation = AnimationUtils.loadAnimation(App.getContext(), R.anim.fade_out_claim_history);
                                upButton.startAnimation(animation);
                                upButton.setVisibility(View.GONE);
                        }
                };
        }

        /**
         * The library's end-of-list callback is left empty. Loading is driven instead by the
         * position check in onScrolled.
         */
        private InfiniteScrollListener createInfiniteScrollListener() {
                return new InfiniteScrollListener(MAX_ITEMS_PER_REQUEST, mLayoutManager) {
                        @Override
                        public void onScrolledToEnd(int firstVisibleItemPosition) {
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                int firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
                                // Request the next page once half of the loaded list has been scrolled past
                                int percentOfListSize = (int)(claimHistoryDataDisplay.size() * PERCENTAGE_BEFORE_REQUESTING);
                                // With 20 rows loaded the threshold is 10, so the next page is
                                // asked for once row 10 is first visible. With 0 rows any scroll
                                // qualifies while loadMore is true.
                                if(percentOfListSize <= firstVisiblePosition && loadMore) {
                                        getFilteredList();
                                }
                        }
                };
        }

        /**
         * Builds a fresh dialog each time. It rebinds s1 to s4 to new spinners, which
         * getFilteredList and setLocalization then read.
         */
        public void showFilterDialog() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                FrameLayout frame = new FrameLayout(getContext());
                builder.setView(frame);
                final AlertDialog dialog = builder.create();
                LayoutInflater inflater = dialog.getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.claim_history_filter_dialog, frame);
                // Not cancelable, so the Apply button is the only way to close it.
                dialog.setCancelable(false);
                TextView filterTx = dialogLayout.findViewById(R.id.filterTx);
                TextView timePeriodsTx = dialogLayout.findViewById(R.id.timePeriodsTx);
                TextView claimTypesTx = dialogLayout.findViewById(R.id.claimTypesTx);
                TextView claimantsTx = dialogLayout.findViewById(R.id.claimantsTx);
                TextView claimStatusesTx = dialogLayout.findViewById(R.id.claimStatusesTx);
                // The spinner positions later index the PersistenceHelper filter lists directly.
                // The arrays shown here must keep the same order as those lists.
                s1 = dialogLayout.findViewById(R.id.spinner1);
                s2 = dialogLayout.findViewById(R.id.spinner2);
                s3 = dialogLayout.findViewById(R.id.spinner3);
                s4 = dialogLayout.findViewById(R.id.spinner4);
                String[] timePeriodsArray = Utils.getFilterStringArray("timePeriods");
                String[] claimTypesArray = Utils.getFilterStringArray("claimTypes");
                String[] claimantsArray = Utils.getFilterStringArray("claimants");
                String[] claimStatusesArray = Utils.getFilterStringArray("claimStatuses");
                Button hideButton = dialogLayout.findViewById(R.id.applyFilters);
                filterTx.setText(Loc.get("filters"));
                timePeriodsTx.setText(Loc.get("timePeriod"));
                claimTypesTx.setText(Loc.get("claimType"));
                claimantsTx.setText(Loc.get("claimant"));
                claimStatusesTx.setText(Loc.get("claimStatus"));
                hideButton.setText(Loc.get("apply"));
                ArrayAdapter ad1= new ArrayAdapter<>(dialogLayout.getContext(), android.R.layout.simple_spinner_item, timePeriodsArray);
                ad1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                s1.setAdapter(ad1);
                ArrayAdapter ad2= new ArrayAdapter<>(dialogLayout.getContext(), android.R.layout.simple_spinner_item, claimTypesArray);
                ad2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                s2.setAdapter(ad2);
                ArrayAdapter ad3= new ArrayAdapter<>(dialogLayout.getContext(), android.R.layout.simple_spinner_item, claimantsArray);
                ad3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                s3.setAdapter(ad3);
                ArrayAdapter ad4= new ArrayAdapter<>(dialogLayout.getContext(), android.R.layout.simple_spinner_item, claimStatusesArray);
                ad4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                s4.setAdapter(ad4);
                s1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                selection1 = position;
                                // Stores the pick in the second half of selections. Nothing is
                                // applied until Apply compares the halves.
                                selections[4] = position;
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                });
                s2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                selection2 = position;
                                selections[5] = position;
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                });
                s3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                selection3 = position;
                                selections[6] = position;
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                });
                s4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                selection4 = position;
                                selections[7] = position;
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                });
                // Dismisses first, then reloads only when some spinner differs from the last
                // applied position.
                hideButton.setOnClickListener(v -> {
                        dialog.dismiss();
                        if(isFilterChanged()) {
                                getFilteredList();
                        }
                });
                if(firstTimeDisplayed){
                        firstTimeDisplayed = false;
                        s1.setSelection(0);
                        selection1 = 0;
                        s2.setSelection(0);
                        selection2 = 0;
                        s3.setSelection(0);
                        selection3 = 0;
                        s4.setSelection(0);
                        selection4 = 0;
                }else{
                        // Restores the previous picks. Spinners report setSelection through
                        // onItemSelected, so selections 4 to 7 are refreshed too.
                        s1.setSelection(selection1);
                        s2.setSelection(selection2);
                        s3.setSelection(selection3);
                        s4.setSelection(selection4);
                }
                dialog.show();
                dialog.setOnDismissListener(di->{
                });
        }

        /**
         * Resolves the four filter ids from the spinners, or entry 0 of each list before the
         * dialog exists. It then starts the next page or a fresh first page.
         */
        public void getFilteredList(){
                String s1Str = (s1 == null)? PersistenceHelper.timePeriodsFilter.get(0).getId() : PersistenceHelper.timePeriodsFilter.get(s1.getSelectedItemPosition()).getId();
                String s2Str = (s2 == null)? PersistenceHelper.claimTypesFilter.get(0).getId() : PersistenceHelper.claimTypesFilter.get(s2.getSelectedItemPosition()).getId();
                String s3Str = (s3 == null)? PersistenceHelper.claimantsFilter.get(0).getId() : PersistenceHelper.claimantsFilter.get(s3.getSelectedItemPosition()).getId();
                String s4Str = (s4 == null)? PersistenceHelper.claimStatusesFilter.get(0).getId() : PersistenceHelper.claimStatusesFilter.get(s4.getSelectedItemPosition()).getId();
                // Entry 0 of the claim type, claimant and status lists means no filter, so null is
                // sent. The time period is always sent as its id.
                s2Str = s2Str.equals(PersistenceHelper.claimTypesFilter.get(0).getId()) ? null : s2Str;
                s3Str = s3Str.equals(PersistenceHelper.claimantsFilter.get(0).getId()) ? null : s3Str;
                s4Str = s4Str.equals(PersistenceHelper.claimStatusesFilter.get(0).getId()) ? null : s4Str;
                // A reload asked for while a request runs waits for it to end.
                if (requestRunning) {
                        reloadPending = true;
                        return;
                }
                setLocalization();
                // Only the per-page buffer is cleared here. The receipt and photo caches survive,
                // so later pages do not refetch them.
                regularClaimsData.clear();
                GenericRecyclerViewAdapter.checkItems();
                if(!receiptsRequiredRefreshFlag) {
                        // Compares with ==, so it matches when both sides are null or the same
                        // String object. The selected fields hold the very arguments of the
                        // previous task.
                        if (s1Str == periodSelected && s2Str == benefitSelected && s3Str == claimantSelected && s4Str == claimStatusSelected) {
                                if (loadMore) {
                                        // Same filters: page 1 (for example after a failed first
                                        // request) goes without the marker and gets the full
                                        // first-page layout. Later pages pass SCROLLING and only
                                        // append.
                                        String scroll = (page != 1)? SCROLLING : null;
                                        new PagedRequestLongOperation().execute(s1Str, s2Str, s3Str, s4Str, scroll);
                                }
                        } else {
                                // New filters: empty everything and restart at page 1, so the
                                // caches are refetched.
                                setListInitState();
                                new PagedRequestLongOperation().execute(s1Str, s2Str, s3Str, s4Str, null);
                        }
                } else {
                        // A pending receipts refresh always restarts from page 1.
                        setListInitState();
                        new PagedRequestLongOperation().execute(s1Str, s2Str, s3Str, s4Str, null);
                }
        }

        /**
         * Emptying the two caches makes the next doInBackground refetch them. The regular buffer
         * is cleared separately by getFilteredList.
         */
        public void setListInitState(){
                claimHistoryDataDisplay.clear();
                receiptsRequiredClaimsData.clear();
                photoClaimsData.clear();
                page = 1;
        }

        /**
         * Copies each current pick (upper half) into its applied slot (lower half) and reports
         * whether any slot changed.
         */
        private boolean isFilterChanged(){
                boolean wasChanged = false;
                int half = selections.length/2;
                // With applied {0,0,0,0} and picks {2,0,0,0}, slot 0 becomes 2 and true is
                // returned. A second Apply with the same picks returns false.
                for (int i=0; i<(selections.length/2); i++) {
                        if (selections[i] != selections[i + half]) {
                                selections[i] = selections[i + half];
                                wasChanged = true;
                        }
                }
                return wasChanged;
        }

        /**
         * Arguments are the four filter ids followed by the scroll marker. Network calls run in
         * doInBackground, while the list and view updates happen in onPreExecute and
         * onPostExecute.
         */
        class PagedRequestLongOperation extends AsyncTask<String, Integer, String> {
                HistoryClaimResponse response;
                ContentManager cm = new ContentManager();
                @Override
                protected String doInBackground(String... strings) {
                        // These shared fields are written from the background thread. addClaims
                        // and the next getFilteredList read them after onPostExecute.
                        scrolling = strings [4];
                        periodSelected = strings [0];
                        benefitSelected = strings [1];
                        claimantSelected = strings [2];
                        claimStatusSelected = strings [3];
                        try {
                                // The two returned dates are passed in this order to all three
                                // server calls.
                                String[] endStartDates = Utils.datesHelper(periodSelected);
                                // Fetched once per filter set: only setListInitState empties this
                                // list, so later pages skip the call. A claim is kept when it has
                                // a type or its first service has a photo claim. A claim with no
                                // type and no services is skipped.
                                if(receiptsRequiredClaimsData.isEmpty()){
                                        // If no claim qualifies, the list stays empty, so this
                                        // call is repeated on the next page.
                                        HistoryClaimResponse responseClaimsRequiredReceipt = new ContentManager().getClaimNeedingReceipt(
                                                PersistenceHelper.userInfo.getEeClId(),
                                                benefitSelected,
                                                claimantSelected,
                                                claimStatusSelected,
                                                endStartDates[0],
                                                endStartDates[1]
                                        );
                                        if(responseClaimsRequiredReceipt!=null) {
                                                for (ClaimHistoryEntry claim : responseClaimsRequiredReceipt.getCollection()) {
                                                        if (claim.getType() != null || (!claim.getServices().isEmpty() && claim.getServices().get(0).getPhotoClaim() != null)) {
                                                                receiptsRequiredClaimsData.add(claim);
                                                        }
                                                }
                                        }
                                }
                                // Skipped while a receipts refresh is pending. Null entries in the
                                // result are dropped.
                                if(!receiptsRequiredRefreshFlag && photoClaimsData.isEmpty()) {
                                        HistoryClaimResponse responsePhotoClaims = cm.getPhotoClaims(
                                                PersistenceHelper.userInfo.getEeClId(),
                                                benefitSelected,
                                                claimStatusSelected,
                                                endStartDates[0],
                                                endStartDates[1]
                                        );
                                        // response first holds the photo result. It is replaced
                                        // below unless getClaimHistory throws, so onPostExecute
                                        // reads whichever call finished last.
                                        response = responsePhotoClaims;
                                        if (responsePhotoClaims != null) {
                                                for (ClaimHistoryEntry claim : responsePhotoClaims.getCollection()) {
                                                        if (claim != null) {
                                                                photoClaimsData.add(claim);
                                                        }
                                                }
                                        }
                                }
                                // The only paged call. It uses the current page and
                                // MAX_ITEMS_PER_REQUEST.
                                response = cm.getClaimHistory(
                                        PersistenceHelper.userInfo.getEeClId(),
                                        page,
                                        MAX_ITEMS_PER_REQUEST,
                                        benefitSelected,
                                        claimantSelected,
                                        claimStatusSelected,
                                        endStartDates[0],
                                        endStartDates[1]
                                );
                                // A null history response throws here, which is caught below as
                                // TASK_ERROR and leaves page unchanged.
                                for (ClaimHistoryEntry claim : response.getCollection()) {
                                        if (claim.getType() != null || claim.getPhotoClaims() != null) {
                                                regularClaimsData.add(claim);
                                        }
                                }
                                // Advanced only on success, so a failed page is asked for again on
                                // the next load.
                                page++;
                                return TASK_EXECUTED;
                        } catch (Exception ex) {
                                // Any failure in the three calls or date parsing ends here. The
                                // caches keep whatever was added before the failure.
                                ex.printStackTrace();
                                return TASK_ERROR;
                        }
                }

                @Override
                protected void onPreExecute() {
                        // Clearing loadMore stops the scroll listener from starting a second
                        // request. requestRunning makes getFilteredList defer instead.
                        HistoryFragment.this.loadMore = false;
                        requestRunning = true;
                        mNoResultLinearLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                        super.onProgressUpdate(values);
                }

                @Override
                protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        requestRunning = false;
                        setLocalization();
                        if (response != null) {
                                // HTTP 206 means more pages exist. With a null response, loadMore
                                // stays false from onPreExecute, so scrolling stops loading.
                                loadMore = response.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                        }
                        // Runs on error too, so partly filled buffers still reach the list.
                        addClaims();
                        int listItems = regularClaimsData.size()+receiptsRequiredClaimsData.size()+photoClaimsData.size();
                        // The no-claims message appears only when a first-page request fails with
                        // nothing loaded. Other errors show a toast. A detached fragment (null
                        // context) gets neither.
                        if (result.matches(TASK_ERROR) && getContext() != null) {
                                if(listItems == 0 && page == 1) {
                                        mNoResultLinearLayout.removeAllViews();
                                        mNoResultLinearLayout.setVisibility(View.VISIBLE);
                                        addTitle(Loc.get("noClaimsBlurb"));
                                }else{
                                        Toast.makeText(getContext(), Loc.getTextOffline("serverError"), Toast.LENGTH_LONG).show();
                                }
                        }
                        adapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                        // Replays a load requested while this one ran, using the spinners' current
                        // picks.
                        if (reloadPending) {
                                reloadPending = false;
                                getFilteredList();
                        }
                }
        }

        /**
         * Adds a bold message line to the no-result container. The caller empties the container
         * first.
         */
        private void addTitle(String value){
                TextView title = new TextView(getContext());
                title.setText(value);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                title.setLayoutParams(params);
                title.setTextAppearance(getContext(), R.style.textViewLeftDependentsText);
                // The margins are set after setLayoutParams, but on the same params object, so
                // they still apply at layout.
                params.setMargins (35,10,30,20);
                // Set after setTextAppearance, so this size replaces the style's size.
                title.setTextSize(15);
                title.setTypeface(title.getTypeface(),Typeface.BOLD);
                mNoResultLinearLayout.addView(title);
        }

        /**
         * A first page lists receipt-needed claims, then photo claims, then regular claims. Scroll
         * pages append only regular claims, below the existing rows.
         */
        private void addClaims(){
                // scrolling is the marker from the task that just finished, and it is non-null
                // only for pages after the first with unchanged filters.
                if(scrolling!=null){
                        claimHistoryDataDisplay.addAll(regularClaimsData);
                }else {
                        claimHistoryDataDisplay.addAll(receiptsRequiredClaimsData);
                        claimHistoryDataDisplay.addAll(photoClaimsData);
                        claimHistoryDataDisplay.addAll(regularClaimsData);
                }
        }
}
