package com.dalvoza.androidsdk.pdf.domain.listeners

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc

/** Result of building a DSMPDFDoc (its pages loaded), or the PDF error. */
interface DSMPDFDocBuilderListener {
    fun onComplete(pdfDoc: DSMPDFDoc)
    fun onError(exception: DSMPDFException)
}
