/*
 * Starts paging on three list screens, chosen by mode: 0 for the message list, 1 for work history
 * and any other value for claims history. On each scroll event the stored fragment is cast to the
 * type for its mode. That screen's next load starts once the user nears the end of the list, so
 * the fragment and mode must match or the cast throws.
 */
package app.messages;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.claims2.ClaimsHistoryFragment;
import app.workhistory.WorkHistoryFragment;

import hsa.ui.BackgroundTask;

public final class EndlessScrollListener extends RecyclerView.OnScrollListener {
	// Base scroll handling shared by all modes
	public final void handleScroll(RecyclerView view, int dx, int dy) {
		super.onScrolled(view, dx, dy);
		LinearLayoutManager layoutManager = this.layoutManager;
		int childCount = layoutManager.getChildCount();
		int itemCount = layoutManager.getItemCount();
		if(layoutManager.findFirstVisibleItemPosition() + childCount >= itemCount && itemCount >= this.maxItems) {
			layoutManager.findFirstVisibleItemPosition();
		}
	}

	@Override
	public void onScrolled(RecyclerView view, int dx, int dy) {
		switch(mode) {
			case 0:
				handleScroll(view, dx, dy);
				MessageListFragment messageListFragment = (MessageListFragment)fragment;
				// Loads the next page when the last visible row is within five of the end, for
				// example at position 15 or later with 20 messages. Nothing starts while loading
				// or endReached is set.
				if (messageListFragment.layoutManager.findLastVisibleItemPosition() >= messageListFragment.messages
				.size() - 5 && !messageListFragment.loading && !messageListFragment.endReached) {
			(messageListFragment.task = new BackgroundTask(8, messageListFragment)).execute(new String[]{});
			}
			return;
			case 1:
				handleScroll(view, dx, dy);
			// Work history's layout manager is read from a static field, not from this listener's
			// own layoutManager.
			int workHistoryFirstItemPosition = WorkHistoryFragment.layoutManager.findFirstVisibleItemPosition();
			WorkHistoryFragment workHistoryFragment = (WorkHistoryFragment) fragment;
			// Loads more when five or fewer records remain from the first visible one, for example
			// 40 records with the first visible at 35, and only while shouldReload is set.
			if (workHistoryFragment.records.size() - workHistoryFirstItemPosition <= 5 && workHistoryFragment.shouldReload)
			{
				workHistoryFragment.loadRecords();
			}
			return;
			default:
				handleScroll(view, dx, dy);
				ClaimsHistoryFragment testhistoriyfragmnet = (ClaimsHistoryFragment) fragment;
			int firstVisibleItem = testhistoriyfragmnet.layoutManager.findFirstVisibleItemPosition();
			// Half the list size, truncated: with 25 items this is 12, so a first visible row of
			// 12 or beyond loads more while hasMorePages holds.
			int visiblePercentage = (int) (testhistoriyfragmnet.historyItems.size() * 0.5F);
			if(visiblePercentage <= firstVisibleItem && testhistoriyfragmnet.hasMorePages) {
				testhistoriyfragmnet.reloadClaims();
			}

		}
	}

	public EndlessScrollListener(Fragment fragment, LinearLayoutManager linearLayoutManager, int mode) {
		// Goes through the validating constructor with a request size of 15.
		this(15, linearLayoutManager);
		this.mode = mode;
		this.fragment = fragment;
	}

	public EndlessScrollListener(ClaimsHistoryFragment testhistory, LinearLayoutManager linearLayoutManager) {
		// Fixes mode 2 for claims history, with a request size of 20.
		this(20, linearLayoutManager);
		this.mode = 2;
		this.fragment = testhistory;
	}

	public EndlessScrollListener(int maxItemsPerRequest, LinearLayoutManager layoutManager) {
		// A non-positive size or a null layout manager throws IllegalArgumentException before any
		// field is set.
		if (maxItemsPerRequest <= 0) {
			throw new IllegalArgumentException("maxItemsPerRequest <= 0");
		} else if (layoutManager == null) {
			throw new IllegalArgumentException("layoutManager == null");
		} else {
			this.maxItems = maxItemsPerRequest;
			this.layoutManager = layoutManager;
		}
	}

	public final LinearLayoutManager layoutManager;

	public final int maxItems;

	public int mode;

	public Fragment fragment;
}
