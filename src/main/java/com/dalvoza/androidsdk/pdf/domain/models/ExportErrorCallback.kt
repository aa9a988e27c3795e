package com.dalvoza.androidsdk.pdf.domain.models

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocExportListener

/**
 * Internal helper to handle export error callback outside the class
 */
internal suspend fun exportErrorCallback(
    listener: DSMPDFDocExportListener,
    result: Result<Boolean>
) {
    // Caller must pass Result.OnError holding a DSMPDFException; any other value throws
    // ClassCastException.
    listener.onError((result as Result.OnError).error as DSMPDFException)
}
