/*
 * Hands the error from a failed search Result with a single RectF list to the search listener's
 * onError.
 */
package com.dalvoza.androidsdk.pdf.domain.models

import android.graphics.RectF

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocSearchTextListener

internal suspend fun searchTextErrorCallback(
    listener: DSMPDFDocSearchTextListener,
    result: Result<List<RectF>>
) {
    // The casts throw unless result is an OnError holding a DSMPDFException.
    listener.onError((result as Result.OnError).error as DSMPDFException)
}
