package com.dalvoza.androidsdk.pdf.domain.listeners

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException

/** Result of combining PDF files into one. */
interface DSMPDFDocCombineListener {
    fun onComplete(success: Boolean)
    fun onError(exception: DSMPDFException)
}
