/*
 * Delivers the RectF list from a successful search Result to the listener's onComplete.
 */
package com.dalvoza.androidsdk.pdf.domain.models

import android.graphics.RectF

import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocSearchTextListener

internal suspend fun searchTextSuccessCallback(
    listener: DSMPDFDocSearchTextListener,
    result: Result<List<RectF>>
) {
    // Requires a Result.OnSuccess; any other result makes the cast throw.
    listener.onComplete((result as Result.OnSuccess).data)
}
