package com.dalvoza.androidsdk.pdf.domain.models

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocBuilderListener

/**
 * Reports an error encountered while populating a DSMPDFDoc with pages by invoking the onError method
 * of the provided DSMPDFDocBuilderListener with a DSMPDFException containing the error details.
 *
 * @param listener The listener for handling the error that occurred while populating a DSMPDFDoc with pages.
 * @param result The Result containing the error information.
 */
fun reportPopulateError(listener: DSMPDFDocBuilderListener, result: Result<List<DSMPDFPage>>) {
    // Throws ClassCastException unless result is Result.OnError, and again on the next line unless
    // its error is a DSMPDFException.
    val errorResult = result as Result.OnError
    listener.onError(errorResult.error as DSMPDFException)
}
