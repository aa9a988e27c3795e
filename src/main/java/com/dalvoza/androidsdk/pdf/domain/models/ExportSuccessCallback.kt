package com.dalvoza.androidsdk.pdf.domain.models

import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocExportListener

/**
 * Internal helper to handle export success callback outside the class
 */
internal suspend fun exportSuccessCallback(
    listener: DSMPDFDocExportListener,
    result: Result<Boolean>
) {
    DSMLog.d(DSMPDFDoc.TAG, "File exported successfully")
    // Only valid for Result.OnSuccess; an OnError result throws ClassCastException here, after the
    // log line.
    listener.onComplete((result as Result.OnSuccess).data)
}
