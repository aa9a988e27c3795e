/*
 * Divides a share of the app heap between a memory cache and a bitmap pool, both sized in whole
 * screens at four bytes per pixel, after reserving an array pool. The constructor reads every
 * input from a MemoryConfig and fixes the three sizes as final fields. When the desired sizes
 * don't fit, both are scaled to the space left, in the ratio of their multipliers.
 */
package app.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;

public final class MemorySizeCalculator {
	/**
	 * All three sizes are in bytes and fixed at construction.
	 */
	public final int bitmapPoolSize;
	public final int memoryCacheSize;
	public final int arrayPoolSize;

	// =============================================================================================
	/**
	 * 2 - CONSTRUCTOR
	 */
	public MemorySizeCalculator(MemoryConfig memoryConfig) {
		// A - RETRIEVE PROPERTIES FROM CONFIG
		Context context = memoryConfig.context;
		final int totalMemorySize;
		final int screenSizeBytes;

		// Device properties
		float  memoryMultiplier    = memoryConfig.memoryMultiplier;
		ActivityManager activityManager     = memoryConfig.activityManager;

		// Array properties
		arrayPoolSize = activityManager.isLowRamDevice() ? MAX_SIZE_LOW_RAM : MAX_SIZE_DEFAULT;

		// MaxHeapSize  = AVAILABLE Memory in MB -> bytes * share of it
		float maxSizeMultiplier = activityManager.isLowRamDevice() ? LOW_MEMORY_MAX_SIZE_MULTIPLIER : MAX_SIZE_MULTIPLIER;
		// The memory class is in megabytes, so a class of 256 with the 0.4 multiplier gives about
		// 107.4 million bytes.
		totalMemorySize = Math.round(activityManager.getMemoryClass() * (1024 * 1024) * maxSizeMultiplier);

		// Screen dimensions in bytes
		screenSizeBytes = ((DisplayMetrics)memoryConfig.screenInfo.dialog).widthPixels * ((DisplayMetrics)memoryConfig.screenInfo.dialog).heightPixels * 4;


		// B - ASSIGN SIZES
		// Desired memory sizes
		int memoryCacheDesiredSize = Math.round(screenSizeBytes * memoryMultiplier);
		int bitmapPoolDesiredSize  = Math.round(screenSizeBytes * memoryConfig.heapMultiplier);
		// The array pool is reserved first, and the cache and pool share what is left.
		int availableSize          = totalMemorySize - arrayPoolSize;

		// With multipliers 1 and 2 and that screen, 8294400 + 16588800 = 24883200 bytes fits
		// within the roughly 103 million available, so the desired sizes are kept unchanged.
		if(bitmapPoolDesiredSize + memoryCacheDesiredSize <= availableSize) {
			memoryCacheSize = memoryCacheDesiredSize;
			bitmapPoolSize = bitmapPoolDesiredSize;
		} else {
			// Distribute available size proportionally
			float sum = memoryConfig.heapMultiplier + memoryMultiplier;
			// Float division gives each multiplier unit an equal part, so 30000000 available over
			// 1 + 2 gives 10000000 for the cache and 20000000 for the pool. A memoryMultiplier of
			// zero, which MemoryConfig sets on low-RAM devices, leaves the cache at zero.
			float partSize = availableSize / sum;
			memoryCacheSize = Math.round(partSize * memoryMultiplier);
			bitmapPoolSize  = Math.round(partSize * memoryConfig.heapMultiplier);
		}

		if(Log.isLoggable(TAG, Log.DEBUG)) {
			Formatter.formatFileSize(context, bitmapPoolSize);
			Formatter.formatFileSize(context, memoryCacheSize);
			Formatter.formatFileSize(context, arrayPoolSize);
			Formatter.formatFileSize(context, totalMemorySize);
			activityManager.getMemoryClass();
			activityManager.isLowRamDevice();
		}
	}

	// =============================================================================================
	/**
	 * 3 - CONSTANTS
	 */
	static final  String TAG                               = "MemorySizeCalculator";
	private static final float   MAX_SIZE_MULTIPLIER         = 0.4F;
	private static final float   LOW_MEMORY_MAX_SIZE_MULTIPLIER = 0.33F;
	private static final int    MAX_SIZE_DEFAULT            = 4 * 1024 * 1024;
	private static final int    MAX_SIZE_LOW_RAM            = 2 * 1024 * 1024;
}
