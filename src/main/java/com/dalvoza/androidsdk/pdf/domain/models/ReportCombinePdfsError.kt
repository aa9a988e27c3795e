package com.dalvoza.androidsdk.pdf.domain.models

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocCombineListener

/**
 * Reports an error encountered during the combination of PDFs to the provided DSMPDFDocCombineListener.
 * Calls the onError method of the listener with the specific error result.
 *
 * @param listener The listener for handling the result of PDF combination.
 * @param result The Result containing the error information.
 */
fun reportCombinePdfsError(listener: DSMPDFDocCombineListener, result: Result<Boolean>) {
    // Needs a Result.OnError holding a DSMPDFException. Any other Result or error type throws
    // ClassCastException before the listener is called.
    val errorResult = result as Result.OnError
    listener.onError(errorResult.error as DSMPDFException)
}
