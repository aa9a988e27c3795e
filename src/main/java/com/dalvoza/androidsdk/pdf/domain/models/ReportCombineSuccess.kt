package com.dalvoza.androidsdk.pdf.domain.models

import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocCombineListener

/**
 * Reports the successful completion of combining documents to the provided DSMPDFDocCombineListener.
 * The listener's onComplete method is called with a boolean result indicating the success of the operation.
 *
 * @param listener The listener for handling the completion of the document combination operation.
 * @param result The Result containing the success indicator. Expects Result.OnSuccess with a Boolean payload.
 */
fun reportCombineSuccess(listener: DSMPDFDocCombineListener, result: Result<Boolean>) {
    val successResult = result as Result.OnSuccess
    // Forwards data unchanged, false included, unlike reportExportSuccess. The log line runs only
    // after onComplete returns without throwing.
    listener.onComplete(successResult.data)
    DSMLog.d(DSMPDFDoc.TAG, "Document combined successfully")
}
