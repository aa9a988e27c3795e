package com.dalvoza.androidsdk.pdf.domain.models

import android.graphics.RectF

import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocSearchTextListener

/**
 * Internal helper to handle search text success callback outside the class
 */
internal suspend fun searchTextMapSuccessCallback(
    listener: DSMPDFDocSearchTextListener,
    result: Result<Map<Int, List<RectF>>>
) {
    // Requires Result.OnSuccess; the Int-keyed map goes straight to onComplete.
    listener.onComplete((result as Result.OnSuccess).data)
}
