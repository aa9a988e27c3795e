/*
 * Smooth scroller whose speed ignores mode: every case returns 10 divided by the screen density,
 * in milliseconds per pixel. At 480 dpi that is about 0.021.
 */
package app.messages;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class MessageSmoothScroller extends LinearSmoothScroller {
	@Override
	public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
		switch(mode) {
			case 0: return 10.0F / displayMetrics.densityDpi;
			case 1: return 10.0F / displayMetrics.densityDpi;
			case 2: return 10.0F / displayMetrics.densityDpi;
			default: return 10.0F / displayMetrics.densityDpi;
		}
	}

	public MessageSmoothScroller(Context context, int mode) {
		super(context);
		this.mode = mode;
	}

	public final int mode;
}
