package com.dalvoza.androidsdk.pdf.domain.listeners

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException

/** Result of exporting a PDF document (or adding a page to it). */
interface DSMPDFDocExportListener {
    fun onComplete(success: Boolean)
    fun onError(exception: DSMPDFException)
}
