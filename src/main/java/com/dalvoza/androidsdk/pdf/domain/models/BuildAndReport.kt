package com.dalvoza.androidsdk.pdf.domain.models

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocBuilderListener

/**
 * Constructs a DSMPDFDoc instance using the provided Builder and reports the result
 * to the listener. If the PDF is valid, the onComplete method of DSMPDFDocBuilderListener
 * is called with the constructed DSMPDFDoc; otherwise, the onError method is called
 * with an exception indicating that the PDF is invalid.
 *
 * @param builder The DSMPDFDoc Builder instance.
 * @param listener The listener for handling the result of the PDF creation.
 */
fun buildAndReport(builder: DSMPDFDoc.Builder, listener: DSMPDFDocBuilderListener) {
    val file = builder.file
    val documentId = builder.documentId
    val pdfPages = builder.pdfPages
    val pdfDocRepository = builder.pdfDocRepository
    // The doc is stored on the builder before it is validated, so builder.pdfDoc holds it even
    // when the listener gets the invalid-PDF error.
    builder.pdfDoc = DSMPDFDoc(file, documentId, pdfPages, pdfDocRepository)
    if (!builder.pdfDoc!!.isValidPDF()) {
        listener.onError(
            DSMPDFException(
                "906",
                "Invalid PDF"
            )
        )
    } else {
        // Exactly one callback fires, either onError or onComplete, never both.
        listener.onComplete(builder.pdfDoc!!)
    }
}
