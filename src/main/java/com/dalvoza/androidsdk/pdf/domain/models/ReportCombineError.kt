package com.dalvoza.androidsdk.pdf.domain.models

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocCombineListener

/**
 * Reports an error encountered during the combination of documents to the provided DSMPDFDocCombineListener.
 * The listener's onError method is called with a DSMPDFException containing the error information.
 *
 * @param listener The listener for handling the error that occurred during document combination.
 * @param result The Result containing the error information. Expects Result.OnError.
 */
fun reportCombineError(listener: DSMPDFDocCombineListener, result: Result<Boolean>) {
    // Throws ClassCastException unless result is a Result.OnError holding a DSMPDFException. The
    // listener then gets that same exception object.
    val errorResult = result as Result.OnError
    listener.onError(errorResult.error as DSMPDFException)
}
