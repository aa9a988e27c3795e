package com.dalvoza.androidsdk.pdf.domain.models

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocBuilderListener
import com.dalvoza.androidsdk.pdf.domain.repository.PDFDocRepository

/**
 * Applies the loaded PDF pages to the provided DSMPDFDoc Builder.
 * If the loaded pages list is not empty, the pages are added to the Builder,
 * a new DSMPDFDoc instance is constructed, and the onComplete method of
 * DSMPDFDocBuilderListener is called with the populated DSMPDFDoc.
 * If the loaded pages list is empty, the onError method is called with an
 * exception indicating that there are no pages in the document.
 *
 * @param builder The DSMPDFDoc Builder instance.
 * @param pdfDocRepository The repository used for handling PDF documents.
 * @param listener The listener for handling the result of adding pages to the PDF document.
 * @param result The Result containing the list of loaded pages. Expects Result.OnSuccess.
 */
fun applyLoadedPages(
    builder: DSMPDFDoc.Builder,
    pdfDocRepository: PDFDocRepository,
    listener: DSMPDFDocBuilderListener,
    result: Result<List<DSMPDFPage>>
) {
    // Throws ClassCastException unless result is Result.OnSuccess, so errors have to go another
    // way, such as reportPopulateError.
    val loadedPages = (result as Result.OnSuccess<List<DSMPDFPage>>).data

    if (loadedPages.isNotEmpty()) {
        // Copies into a new ArrayList, so later changes to the loaded list don't change the
        // builder's pages.
        builder.pdfPages = ArrayList(loadedPages)
        // Uses the pdfDocRepository argument, not builder.pdfDocRepository.
        builder.pdfDoc = DSMPDFDoc(
            builder.file,
            builder.documentId,
            builder.pdfPages,
            pdfDocRepository
        )
        listener.onComplete(builder.pdfDoc!!)
    } else {
        // An empty page list is reported as an error, never as an empty document.
        listener.onError(
            DSMPDFException(
                "903",
                "No pages in the document"
            )
        )
    }
}
