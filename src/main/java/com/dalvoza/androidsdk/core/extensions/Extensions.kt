/*
 * Null-safe Int and Float helpers: null yields zero, and the dp/px conversions read the Context's
 * display metrics.
 */
package com.dalvoza.androidsdk.core.extensions

import android.content.Context
import android.util.DisplayMetrics

object Extensions {

    fun Int?.toValue(): Int {
        if (this != null) {
            return this
        }

        return 0
    }

    fun Int?.dpToPx(context: Context): Int {
        if (this != null) {
            // toInt truncates, so 3 dp at density 1.5 gives 4.5 and then 4 px.
            return (this * context.resources.displayMetrics.density).toInt()
        }

        return 0
    }

    fun Float?.dpToPx(context: Context): Float {
        if (this != null) {
            return (this * context.resources.displayMetrics.density)
        }

        return 0F
    }

    fun Int?.pxToDp(context: Context): Int {
        if (this != null) {
            // Multiplying before dividing limits integer truncation, so 100 px at 320 dpi gives
            // 100 * 160 / 320 = 50 dp.
            return this * DisplayMetrics.DENSITY_DEFAULT / context.resources.displayMetrics.densityDpi
        }

        return 0
    }
}
