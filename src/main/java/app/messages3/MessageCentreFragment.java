/*
 * Shows a message and its thread replies as one list. onCreateView builds the recycler view with a
 * PortalListAdapter whose items are the threads list itself, so later changes to that list show up
 * after notifyDataSetChanged. onResume fills the list once from message and its thread entries.
 * onStart and onStop attach and detach a scroll listener on the recycler view.
 */
package app.messages3;

import portal.aqua.portal.R;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import app.drawable.IndicatorDrawable;
import app.messages.ScrollAnimationListener;
import app.messages.ScrollingLayoutManager;
import app.strings.Strings;
import app.ui.booklets.PortalListAdapter;

import portal.aqua.entities.Message;
import portal.aqua.entities.ThreadMessage;
import portal.aqua.portal.MainActivity;

public final class MessageCentreFragment extends Fragment
{
    public RecyclerView recyclerView;
    public TextView titleView;
    public Message message;
    public ScrollingLayoutManager layoutManager;
    public PortalListAdapter adapter;
    /**
     * Must be set to a non-null list before the view is created; the adapter shares this instance.
     */
    public ArrayList<Message> threads;
    private ScrollAnimationListener scrollAnimationListener;

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View view = layoutInflater.inflate(R.layout.fragment_messages, viewGroup, false);
        this.titleView = (TextView) view.findViewById(R.id.titleTx);
        (this.recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view)).setHasFixedSize(true);
        ((Button)view.findViewById(R.id.preferencesButton)).setVisibility(View.GONE);
        this.getContext();
        this.layoutManager = new ScrollingLayoutManager(1, 1);
        new IndicatorDrawable().setVisible(false, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        final Context context = view.getContext();
        final ArrayList<Message> threads = this.threads;
        final PortalListAdapter adapter = new PortalListAdapter(2);
        adapter.items = Collections.EMPTY_LIST;
        adapter.inflater = LayoutInflater.from(context);
        // The adapter keeps a reference to threads itself, which is why onResume can fill it
        // afterwards.
        adapter.items = threads;
        this.adapter = adapter;
        this.recyclerView.setAdapter(adapter);
        this.titleView.setText(Strings.get("myMessageCentre"));
        this.scrollAnimationListener = new ScrollAnimationListener(this, 1);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Added on start and removed on stop, so the listener is registered once per visible
        // period and not left on the tree.
        this.recyclerView.getViewTreeObserver().addOnScrollChangedListener(this.scrollAnimationListener);
    }

    @Override
    public void onStop() {
        this.recyclerView.getViewTreeObserver().removeOnScrollChangedListener(this.scrollAnimationListener);
        super.onStop();
    }

    @Override
    public void onResume() {
        final MainActivity activity = MainActivity.instance;
        if (activity != null) {
            // Marks the navigation entry at index 3 as current; skipped when no activity instance
            // exists.
            activity.navList.setSelection(3);
            activity.navList.setItemChecked(3, true);
        }
        final ArrayList<Message> threads = this.threads;
        // Filling only an empty list keeps repeated resumes from adding the thread again; message
        // must be set while the list is empty.
        if (threads.isEmpty()) {
            final Message message = this.message;
            threads.add(message);
            for (final ThreadMessage next : message.getThread()) {
                // Each thread entry becomes a Message carrying the parent's threadId; a message
                // with two entries gives a list of three, parent first.
                threads.add(new Message(next.id, message.threadId, next.rowTypeId, next.fromTo, next.summary, next.sentDate, next.hasFiles, next.isRead, next.canReply, next.isMemberReply));
            }
        }
        this.adapter.notifyDataSetChanged();
        super.onResume();
    }
}
