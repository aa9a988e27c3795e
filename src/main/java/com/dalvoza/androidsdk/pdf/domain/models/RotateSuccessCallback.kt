package com.dalvoza.androidsdk.pdf.domain.models

import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocRotateListener

import java.io.File

/**
 * @suppress
 * Internal helper to handle rotation success callback outside the class
 */
internal suspend fun rotateSuccessCallback(
    listener: DSMPDFDocRotateListener,
    result: Result<Boolean>,
    outFile: File?
) {
    // Requires Result.OnSuccess; outFile is passed straight through and may be null.
    listener.onComplete((result as Result.OnSuccess).data, outFile)
}
