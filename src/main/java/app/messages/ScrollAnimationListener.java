/*
 * Reacts to scroll changes on four list screens, picked by type: 0 message list, 1 message centre,
 * 2 work history, and any other value claims history. For the last two, a floating control is
 * shown once the first visible row passes index 1 and hidden again near the top, with each change
 * animated. The visibility checks keep the animation from restarting on every scroll event. The
 * fragment passed in must be the type its number expects, or the cast fails.
 */
package app.messages;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import app.claims2.ClaimsHistoryFragment;
import app.messages3.MessageCentreFragment;
import app.workhistory.WorkHistoryFragment;

import portal.aqua.portal.App;
import portal.aqua.portal.R;

public final class ScrollAnimationListener implements ViewTreeObserver.OnScrollChangedListener {
	@Override
	public void onScrollChanged() {
		switch(type) {
			case 0:
Animation fadeOutAnimation;
			ScrollingLayoutManager layoutManager = ((MessageListFragment) fragment).layoutManager;
			int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
			if(firstVisibleItem > 1) {
				fadeOutAnimation = AnimationUtils.loadAnimation(App.appContext, R.anim.fadeout);
			} else {
				fadeOutAnimation = AnimationUtils.loadAnimation(App.appContext, R.anim.fadein);
			}
			return;
			case 1:
				Animation fadeInOutAnimation;
				int firstVisibleMsgItem = ((MessageCentreFragment) fragment).layoutManager.findFirstVisibleItemPosition();
				if(firstVisibleMsgItem > 1) {
					fadeInOutAnimation = AnimationUtils.loadAnimation(App.appContext, R.anim.fadeout);
				} else {
					fadeInOutAnimation = AnimationUtils.loadAnimation(App.appContext, R.anim.fadein);
				}
			return;	
			case 2:
				Animation scrollTopAnimation;
			// Work history's layout manager is a static field, so it is read without the fragment
			// instance.
			int scrollTopFirstVisibleItem = WorkHistoryFragment.layoutManager.findFirstVisibleItemPosition();
			if(scrollTopFirstVisibleItem > 1) {
				// Past the second row the scroll-to-top button runs the fadeout animation and
				// becomes visible, unless it is already visible. For example, a first visible row
				// of 5 shows it, and 0 or 1 hides it.
				if(((WorkHistoryFragment) fragment).scrollTopButton.getVisibility() != View.VISIBLE) {
				scrollTopAnimation = AnimationUtils.loadAnimation(App.appContext, R.anim.fadeout);
				((WorkHistoryFragment) fragment).scrollTopButton.startAnimation(scrollTopAnimation);
				((WorkHistoryFragment) fragment).scrollTopButton.setVisibility(View.VISIBLE);
				}
			} else if(((WorkHistoryFragment) fragment).scrollTopButton.getVisibility() != View.GONE) {
				scrollTopAnimation = AnimationUtils.loadAnimation(App.appContext, R.anim.fadein);
				((WorkHistoryFragment) fragment).scrollTopButton.startAnimation(scrollTopAnimation);
				((WorkHistoryFragment) fragment).scrollTopButton.setVisibility(View.GONE);

			}
			return;
			default:
				Animation filterIconOpacity;
				// Same rule for the claims filter icon: a first visible row above 1 shows it and
				// anything else hides it, and each change is animated once.
				int claimFirstVisibleItem = ((ClaimsHistoryFragment) fragment).layoutManager.findFirstVisibleItemPosition();
				if(claimFirstVisibleItem > 1) {
					if(((ClaimsHistoryFragment) fragment).filterIcon.getVisibility() != View.VISIBLE) {
					filterIconOpacity = AnimationUtils.loadAnimation(App.appContext, R.anim.fadeout);
					((ClaimsHistoryFragment) fragment).filterIcon.startAnimation(filterIconOpacity);
					((ClaimsHistoryFragment) fragment).filterIcon.setVisibility(View.VISIBLE);
					}
				} else if(((ClaimsHistoryFragment) fragment).filterIcon.getVisibility() != View.GONE) {
					filterIconOpacity = AnimationUtils.loadAnimation(App.appContext, R.anim.fadein);
					((ClaimsHistoryFragment) fragment).filterIcon.startAnimation(filterIconOpacity);
					((ClaimsHistoryFragment) fragment).filterIcon.setVisibility(View.GONE);
				}
			return;	
		}
	}
			

	public ScrollAnimationListener(Fragment fragment, int type) {
		this.type = type;
		this.fragment = fragment;
	}

	/**
	 * Cast for its type on every scroll event; the type is not checked at construction.
	 */
	public final Fragment fragment;

	public final int type;
}
