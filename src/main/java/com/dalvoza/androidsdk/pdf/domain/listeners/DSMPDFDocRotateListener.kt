package com.dalvoza.androidsdk.pdf.domain.listeners

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import java.io.File

/** Result of rotating pages of a PDF document, with the rotated file. */
interface DSMPDFDocRotateListener {
    fun onComplete(success: Boolean, outFile: File?)
    fun onError(exception: DSMPDFException)
}
