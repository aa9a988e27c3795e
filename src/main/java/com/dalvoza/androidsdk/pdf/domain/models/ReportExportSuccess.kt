package com.dalvoza.androidsdk.pdf.domain.models

import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocExportListener

/**
 * Reports the successful addition of a page to a DSMPDFDoc using a DSMPDFDocExportListener.
 * This method checks the success of adding a page to the document and calls the onComplete method
 * of the provided listener only when it succeeded. It also logs a success message on successful addition.
 *
 * @param result The Result containing the outcome of attempting to add a page to the document.
 * @param listener The listener for handling the completion of adding a page to the document.
 */
fun reportExportSuccess(
    result:Result<Boolean>,
    listener: DSMPDFDocExportListener) {
    // Throws ClassCastException unless result is Result.OnSuccess.
    val reportResult = result as Result.OnSuccess
    // When data is false, neither onComplete nor onError is called.
    if (reportResult.data) {
        // This branch runs only when data is true, so the value passed is always true.
        listener.onComplete(reportResult.data)
        DSMLog.d(DSMPDFDoc.TAG, "Page added to the document successfully")
    }
}
