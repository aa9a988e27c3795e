package com.dalvoza.androidsdk.pdf.domain.listeners

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException

/** Result of rotating one PDF page. */
interface DSMPDFPageRotateListener {
    fun onComplete(success: Boolean)
    fun onError(exception: DSMPDFException)
}
