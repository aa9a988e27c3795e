package com.dalvoza.androidsdk.pdf.domain.models

import android.graphics.RectF

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocSearchTextListener

/**
 * Internal helper to handle search text error callback outside the class
 */
internal suspend fun searchTextMapErrorCallback(
    listener: DSMPDFDocSearchTextListener,
    result: Result<Map<Int, List<RectF>>>
) {
    // Requires Result.OnError carrying a DSMPDFException; if either cast fails, onError is never
    // called.
    listener.onError((result as Result.OnError).error as DSMPDFException)
}
