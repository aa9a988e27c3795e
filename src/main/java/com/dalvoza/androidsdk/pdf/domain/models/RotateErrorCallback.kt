/*
 * Hands a failed rotation Result's error to the listener's onError.
 */
package com.dalvoza.androidsdk.pdf.domain.models

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocRotateListener

internal suspend fun rotateErrorCallback(
    listener: DSMPDFDocRotateListener,
    result: Result<Boolean>
) {
    // The casts throw unless result is an OnError holding a DSMPDFException.
    listener.onError((result as Result.OnError).error as DSMPDFException)
}
