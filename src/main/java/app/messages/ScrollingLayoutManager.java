/*
 * Linear layout manager whose smooth scrolls each use a new MessageSmoothScroller built on the
 * application context. A scrollMode of 0 to 2 passes the same mode to the scroller, and any other
 * value passes 3. Every scroller mode moves at the same speed, so the mode does not change
 * scrolling.
 */
package app.messages;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import portal.aqua.portal.App;

public final class ScrollingLayoutManager extends LinearLayoutManager {
	public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
		MessageSmoothScroller scroller;

		switch(scrollMode) {
			case 0:
				scroller = new MessageSmoothScroller(App.appContext, 0);
				scroller.setTargetPosition(position);
				this.startSmoothScroll(scroller);
			return;
			case 1:
				scroller = new MessageSmoothScroller(App.appContext, 1);
			scroller.setTargetPosition(position);
			this.startSmoothScroll(scroller);
			return;
			case 2:
				scroller = new MessageSmoothScroller(App.appContext, 2);
			scroller.setTargetPosition(position);
			this.startSmoothScroll(scroller);
			return;
			default:
				scroller = new MessageSmoothScroller(App.appContext, 3);
				scroller.setTargetPosition(position);
				this.startSmoothScroll(scroller);
				return;
		}
	}

	public ScrollingLayoutManager(int orientation, int mode) {
		// The layout is never reversed, and orientation follows LinearLayoutManager's constants.
		super(App.appContext, orientation, false);
		this.scrollMode = mode;
	}

	public final int scrollMode;
}
