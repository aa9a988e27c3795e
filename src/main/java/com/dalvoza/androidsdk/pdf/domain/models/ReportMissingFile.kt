package com.dalvoza.androidsdk.pdf.domain.models

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocBuilderListener

/**
 * Reports that the specified file does not exist by invoking the onError method
 * of the provided DSMPDFDocBuilderListener with a DSMPDFException indicating the issue.
 *
 * @param listener The listener for handling the missing file error.
 */
fun reportMissingFile(listener: DSMPDFDocBuilderListener) {
    // Fails through the listener instead of throwing, so a missing file reaches callers like the
    // other build errors do.
    listener.onError(
        DSMPDFException(
            "905",
            "File does not exist"
        )
    )
}
