/*
 * Shows one message and the replies in its thread as a scrolling list. onCreateView builds the
 * list with a ThreadRecyclerViewAdapter over the fragment's own mMessages. onResume fills that
 * list once: the given message first, then each ThreadMessage converted to a Message that carries
 * the parent's threadId. When no message was passed, it shows a single placeholder row instead.
 * onStart and onStop attach and detach a scroll listener on the list's view tree.
 */
package portal.aqua.messages.threads;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import com.github.ybq.android.spinkit.style.DoubleBounce;

import java.util.ArrayList;

import portal.aqua.entities.Message;
import portal.aqua.entities.ThreadMessage;
import portal.aqua.portal.App;
import portal.aqua.portal.MainActivity;
import portal.aqua.utils.dictionary.Loc;

/**
 * This class displays the messages of a thread in a list.
 */
public class ThreadFragment extends Fragment {
    private static DoubleBounce mDoubleBounce;
    private TextView mTitleTx;
    private RecyclerView mRecyclerView;
    private android.view.ViewTreeObserver.OnScrollChangedListener mScrollListener;
    private ThreadRecyclerViewAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private ArrayList<Message> mMessages = new ArrayList<>();
    /**
     * Null when the no-argument constructor is used; onResume then shows the empty placeholder
     * instead of a thread.
     */
    private Message message;

    public ThreadFragment() {
    }

    public ThreadFragment(Message message) {
        this.message = message;
    }

    /**
     * Loads the thread the first time and refreshes the list.
     */
    @Override
    public void onResume() {
        MainActivity.setDrawerSelectionForCurrentActivity(3);
        // The list is filled only while it is empty, so coming back to the fragment does not add
        // the thread a second time.
        if (mMessages.isEmpty()) {
            if (message != null) {
                loadThread();
            } else {
                showMessageIfEmpty();
            }
        }
        // Needed because the list is filled after onCreateView has already attached the adapter.
        mAdapter.notifyDataSetChanged();

        super.onResume();
    }

    private void loadThread() {
        // The opening message comes first, followed by the replies in the order getThread returns
        // them.
        mMessages.add(message);

        for (ThreadMessage message : message.getThread()) {
            // The loop variable shadows the field, so this.message refers to the opening message,
            // whose threadId every reply takes.
            mMessages.add(new Message(
                    message.id,
                    this.message.threadId,
                    message.rowTypeId,
                    message.fromTo,
                    message.summary,
                    message.sentDate,
                    message.hasFiles,
                    message.isRead,
                    message.canReply,
                    message.isMemberReply));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_messages, container, false);

        mTitleTx = (TextView) v.findViewById(R.id.titleTx);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.my_recycler_view);

        // Tells RecyclerView that content changes do not change its own size, so it can skip
        // laying out the list view itself.
        mRecyclerView.setHasFixedSize(true);

        final Button menuPreferenceBtn = (Button) v.findViewById(R.id.preferencesButton);
        menuPreferenceBtn.setVisibility(View.GONE);

        mLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                // Returns milliseconds per pixel; at 440 dpi that is about 0.023 ms, so a
                // 2000-pixel scroll takes about 45 ms.
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(App.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return 10f / displayMetrics.densityDpi;
                    }
                };

                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };

        mDoubleBounce = new DoubleBounce();
        mDoubleBounce.setVisible(false, false);

        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter gets the same mMessages list, so later additions show after
        // notifyDataSetChanged.
        mAdapter = new ThreadRecyclerViewAdapter(v.getContext(), mMessages);

        mRecyclerView.setAdapter(mAdapter);

        mTitleTx.setText(Loc.get("myMessageCentre"));

        setScrollTopButtonAnimation();

        return v;
    }

    private void showMessageIfEmpty() {
        if (mMessages.isEmpty()) {
            // Adds one placeholder row built from the localized messagesEmpty text, and only when
            // nothing has been loaded.
            mMessages.add(new Message("EMPTY", Loc.get("messagesEmpty"), "", false, false));
        }
    }

    private void setScrollTopButtonAnimation() {
        mScrollListener = () -> {
            // Picks the fade-in animation once the first visible row is past index 1, that is the
            // third row or later, and the fade-out animation otherwise.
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
        // Added in onStart and removed in onStop, so the listener is attached only while the
        // fragment is started and is never registered twice.
        mRecyclerView.getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    public void onStop() {
        mRecyclerView.getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        super.onStop();
    }
}
