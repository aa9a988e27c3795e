package com.dalvoza.androidsdk.pdf.domain.models

import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocCombineListener

/**
 * Reports the successful combination of PDFs to the provided DSMPDFDocCombineListener.
 * Calls the onComplete method of the listener with a boolean indicating success and logs a success message.
 *
 * @param listener The listener for handling the result of PDF combination.
 * @param result The Result containing the success status.
 */
fun reportCombinePdfsSuccess(listener: DSMPDFDocCombineListener, result: Result<Boolean>) {
    val successResult = result as Result.OnSuccess
    // Any Boolean value reaches onComplete. The debug log comes after it, so an exception thrown
    // by the listener skips the log.
    listener.onComplete(successResult.data)
    DSMLog.d(DSMPDFDoc.TAG, "PDF Documents combined successfully")
}
