/*
 * Shows the signed-in user's messages as a paged list that keeps loading as the user scrolls.
 * onResume clears the list and calls loadNextPage, and the scroll listener calls loadNextPage
 * again when the user nears the end of the list. Each call runs a LongOperation that fetches page
 * mPage of PER_PAGE messages and appends them to mMessages; the adapter holds that same list, so
 * every change is followed by notifyDataSetChanged. mIsLoading allows only one request at a time,
 * and mIsLastPage stops further requests. onCreateView must run before onResume, because onResume
 * uses mAdapter.
 */
package portal.aqua.messages;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.github.ybq.android.spinkit.style.DoubleBounce;

import java.util.ArrayList;
import java.util.List;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.GenericListResponseWithCode;
import portal.aqua.entities.Message;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.profile.preferences.ProfilePreferencesFragment;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.AlertUtil;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class MessagesFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private android.view.ViewTreeObserver.OnScrollChangedListener mScrollListener;
    private LinearLayoutManager mLayoutManager;
    private MessagesRecyclerViewAdapter mAdapter;
    private Button mPreferencesButton;
    private TextView mTitleTx;
    /**
     * The adapter is given this same list instance in onCreateView, so it is cleared and appended
     * to in place and never replaced.
     */
    private ArrayList<Message> mMessages = new ArrayList<>();

    private static DoubleBounce mDoubleBounce;

    /**
     * A gap of 5 means the next page is requested while 5 or fewer loaded rows are still below the
     * last visible one.
     */
    private static final int NEXT_WHEN_LEFT = 5;
    /**
     * This is the 1-based page number sent to the server. It is raised after every response,
     * failed ones included, and reset to 1 on resume.
     */
    private int mPage = 1;
    private static int PER_PAGE = 15;

    /**
     * This is set when a response is not HTTP 206 or the request failed, and loadNextPage does
     * nothing until onResume clears it.
     */
    private boolean mIsLastPage = false;
    private boolean mIsLoading = false;
    private LongOperation mTask;

    @Override
    public void onResume() {
        MainActivity.setDrawerSelectionForCurrentActivity(3);





        // Every resume starts over from page 1, including the return from the preferences screen
        // or a detail screen. The flags are cleared before loadNextPage because it does nothing
        // while either one is set. A request still running from before is cancelled so that its
        // result is not added to the new list.
        if (mTask != null) {
            mTask.cancel(true);
        }
        mMessages.clear();
        mAdapter.notifyDataSetChanged();

        mIsLastPage = false;
        mIsLoading = false;

        mPage = 1;

        loadNextPage();

        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_messages, container, false);

        mTitleTx = (TextView) v.findViewById(R.id.titleTx);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mPreferencesButton = (Button) v.findViewById(R.id.preferencesButton);
        // Smooth scrolling is overridden to use a custom per-pixel speed. calculateSpeedPerPixel
        // returns milliseconds per pixel, so at 480 dpi each pixel takes 10 / 480 ≈ 0.021 ms.
        mLayoutManager = mLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                               int position) {
                LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(App.getContext()) {
                    private static final float SPEED = 10f;

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return SPEED / displayMetrics.densityDpi;
                    }
                };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        };

        // BULK OF LOAD SPINNER SETUP
        mDoubleBounce = new DoubleBounce();
        // The spinner starts hidden, and the field is static, so it is shared by every instance of
        // this fragment.
        mDoubleBounce.setVisible(false, false);

        // Set 'infinite' scroll listener
        mRecyclerView.addOnScrollListener(createInfiniteScrollListener());





        mRecyclerView.setLayoutManager(mLayoutManager);
        // set up the RecyclerView

        mAdapter = new MessagesRecyclerViewAdapter(v.getContext(), mMessages);
        mRecyclerView.setAdapter(mAdapter);

        mTitleTx.setText(Loc.get("myMessageCentre"));
        mPreferencesButton.setText(Loc.get("communicationPreferences"));

        // The preferences screen replaces the whole content frame and is added to the back stack,
        // so Back returns here.
        mPreferencesButton.setOnClickListener(textView -> {
            ProfilePreferencesFragment profileFragment = new ProfilePreferencesFragment();
            FragmentActivity myfrag = (FragmentActivity) textView.getContext();
            myfrag.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, profileFragment).addToBackStack("msg").commit();
        });

        setScrollTopButtonAnimation();

        return v;
    }


    private void showMessageIfEmpty() {
        if (mMessages.isEmpty()) {
            Message noMessage= new Message("EMPTY", Loc.get("messagesEmpty"), "", false, false);
            mMessages.add(noMessage);
        }
    }


    /**
     * This only builds the listener. onStart registers it and onStop removes it, so it runs only
     * while the fragment is started. It compares the first visible row index against 1.
     */
    private void setScrollTopButtonAnimation() {
        mScrollListener = () -> {
            if (mLayoutManager.findFirstVisibleItemPosition() > 1) {
                AnimationUtils.loadAnimation(App.getContext(), R.anim.fade_in_claim_history);
            } else {
                AnimationUtils.loadAnimation(App.getContext(), R.anim.fade_out_claim_history);
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        mRecyclerView.getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    public void onStop() {
        mRecyclerView.getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        super.onStop();
    }



    private InfiniteScrollListener createInfiniteScrollListener() {
        // The library's end-of-list callback is not used. Paging is decided in onScrolled from the
        // last visible row, which lets a request start before the bottom is reached.
        return new InfiniteScrollListener(PER_PAGE, mLayoutManager) {
            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
            }

            @Override
            public void onScrolled(RecyclerView v, int dx, int dy) {

                super.onScrolled(v, dx, dy);

                final int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();

                // For example, with 15 messages loaded, reaching last visible index 10 (10 >= 15 -
                // 5) triggers page 2. Repeated scroll events while that request is running are
                // ignored by the guard in loadNextPage.
                if (lastVisibleItemPosition >= (mMessages.size() - NEXT_WHEN_LEFT)) {
                    loadNextPage();
                }
            }
        };
    }


    private void loadNextPage() {
        if (!mIsLastPage && !mIsLoading) {
            mTask = new LongOperation();
            mTask.execute();
        }
    }


    // Class with extends AsyncTask class
    class LongOperation extends AsyncTask<String, Void, GenericListResponseWithCode<Message>> {
        @Override
        protected GenericListResponseWithCode<Message> doInBackground(String... params) {
            GenericListResponseWithCode<Message> messagesObject;
            ContentManager cm = null;

            try {
                cm = new ContentManager();

                messagesObject = cm.getMessages(PersistenceHelper.userInfo.getEeClId(), mPage, PER_PAGE);
            } catch (Exception e) {
                return null;
            }

            return messagesObject;
        }


        @Override
        protected void onPreExecute() {
            // This runs on the main thread before the background work, so the flag is already set
            // when the next scroll event checks it.
            mIsLoading = true;
            Utils.addLoadingScreen(getActivity(), true);
        }


        @Override
        protected void onPostExecute(GenericListResponseWithCode<Message> response) {
            Utils.addLoadingScreen(getActivity(), false);
            // The page counter moves on even when the response is null; since paging then stops,
            // the value matters only after onResume resets it.
            mPage++;

            mIsLoading = false;

            // A failed request ends paging too, and shows the server error; it adds no placeholder,
            // as nothing is known of the user's messages.
            if (response == null) {
                mIsLastPage = true;
                AlertUtil.showServerError(null, getContext());
                return;
            } else {
                // A 206 (Partial Content) response means more pages remain. For example, a 200 on
                // page 3 makes page 3 the last one requested.
                mIsLastPage = (response.getHttpCode() != 206);
                List<Message> collection = response.getCollection();

                for (Message aMessage : collection) {
                    mMessages.add(aMessage);
                }
            }

            // The placeholder is added only when nothing at all has been loaded, such as an empty
            // first page, so it never sits among real messages.
            showMessageIfEmpty();

            mAdapter.notifyDataSetChanged();
        }
    }
}
