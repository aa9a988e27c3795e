package app.cache;

import android.app.ActivityManager;
import android.content.Context;

import app.callbacks.BankingCheckTask;

public final class MemoryConfig {
	// =============================================================================================
	/**
	 * 2 - MEMORY MULTIPLIERS
	 */
	// Screens of memory cache; zero on low-RAM devices
	public float memoryMultiplier;

	// Screens of bitmap pool
	public float heapMultiplier = 2f;

	// =============================================================================================
	/**
	 * 3 - PROPERTIES retrieved from context
	 */
	public final ActivityManager activityManager; // for memory class and how many can we handle
	public final Context            context;         // for formatting sizes
	public final BankingCheckTask    screenInfo;     // for pixel dimensions in memory calculation

	public MemoryConfig(Context context) {
		memoryMultiplier = 1;
		this.context = context;
		this.activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		this.screenInfo = new BankingCheckTask(19, context.getResources().getDisplayMetrics());

		if(activityManager.isLowRamDevice()){
			memoryMultiplier = 0;
		}
	}
}
