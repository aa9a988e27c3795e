/*
 * Pages through the user's messages in a RecyclerView. The adapter holds the fragment's own
 * messages list, so changes to that list appear once the adapter is notified. The page, loading
 * and endReached fields are the paging state that EndlessScrollListener checks before it starts
 * another BackgroundTask. Every resume resets that state and reloads from page one.
 */
package app.messages;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.drawable.IndicatorDrawable;
import app.providers.NavClickListener;
import app.strings.Strings;
import app.util2.AppUtils;
import app.ui.booklets.PortalListAdapter;

import hsa.ui.BackgroundTask;

import java.util.ArrayList;
import java.util.Collections;

import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;

public class MessageListFragment extends Fragment {

	/**
	 * Shared by reference with the adapter, so it must be cleared in place rather than replaced.
	 */
	public final ArrayList messages = new ArrayList();
	/**
	 * Paging state read by EndlessScrollListener; onResume resets it to page 1, not loading and
	 * end not reached.
	 */
	public int page = 1;
	public boolean loading = false;
	public boolean endReached = false;
	/** The page request last started; a resume drops it if it is still running. */
	public BackgroundTask task;
	public RecyclerView recyclerView;
	public ScrollingLayoutManager layoutManager;
	public PortalListAdapter adapter;
	public TextView titleView;
	public Button preferencesButton;
	private ScrollAnimationListener scrollAnimationListener;

	@Override
	public final View onCreateView(LayoutInflater layoutInflater, ViewGroup containerview, Bundle savedInstanceState) {
		View rootView = layoutInflater.inflate(R.layout.message_list_fragment, containerview, false);
		titleView = (TextView)rootView.findViewById(R.id.message_title);
		recyclerView = (RecyclerView)rootView.findViewById(R.id.home_list_recyclerView);
		recyclerView.setHasFixedSize(true);
		preferencesButton = (Button)rootView.findViewById(R.id.message_preferences);
		// A vertical list with scroll mode 0.
		layoutManager = new ScrollingLayoutManager(1, 0);

		IndicatorDrawable indicator = new IndicatorDrawable();
		indicator.setVisible(false, false);

		// Mode 0 ties the listener to this fragment's messages, loading and endReached fields.
		recyclerView.addOnScrollListener(new EndlessScrollListener(this,  layoutManager, 0));
		recyclerView.setLayoutManager(layoutManager);
		// Create the adapter
		Context context = rootView.getContext();
		PortalListAdapter adapter = new PortalListAdapter(1);
		adapter.items = Collections.EMPTY_LIST;
		adapter.inflater = LayoutInflater.from(context);
		adapter.items = messages;
		this.adapter = adapter;
		recyclerView.setAdapter(adapter);
		// Set Contents
		titleView.setText(Strings.get("myMessageCentre"));
		preferencesButton.setText(Strings.get("communicationPreferences"));
		preferencesButton.setOnClickListener(new NavClickListener(1));
		// Created here but attached only between onStart and onStop, so it is not registered while
		// the fragment is stopped.
		scrollAnimationListener = new ScrollAnimationListener(this, 0);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the removal in onStop, so each start adds the listener exactly once.
		recyclerView.getViewTreeObserver().addOnScrollChangedListener(scrollAnimationListener);
	}

	@Override
	public void onStop() {
		recyclerView.getViewTreeObserver().removeOnScrollChangedListener(scrollAnimationListener);
		super.onStop();
	}

	@Override
	public final void onResume() {
		MainActivity activity = MainActivity.instance;
		if(activity != null) {
			activity.navList.setSelection(3);
			activity.navList.setItemChecked(3, true);
		}

		// A request still running from before is cancelled (its loading dialog with it), so that
		// its page is not added to the new list.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
			AppUtils.showLoadingDialog(getActivity(), false);
		}
		// The list is emptied and the adapter notified before the new request, so page 1 starts
		// from an empty list.
		this.messages.clear();
		adapter.notifyDataSetChanged();
		this.loading = false;
		this.endReached = false;
		this.page = 1;
		// Kept in task so that a later resume can cancel it if it is still running.
		task = new BackgroundTask(8, this);
		task.execute(new String[]{});
		super.onResume();
	}
}
