package com.dalvoza.androidsdk.pdf.domain.models

import android.graphics.Rect
import android.net.Uri
import android.view.ViewGroup

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.pdf.data.repository.PDFPageRepositoryImpl
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFPageRotateListener
import com.dalvoza.androidsdk.pdf.domain.repository.PDFPageRepository

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * This data class [DSMPDFPage] stores information about a particular
 * page of the document.
 * @property pageIndex The page number of the current page.
 * @property pageRect A Rect object specifying the limits of the page.
 * @property widgets A list of the widgets present on the page.
 */
data class DSMPDFPage(
    var pageIndex: Int = 0,
    var pageRect: Rect? = null,
    var pageWidth: Int = 0,
    var pageHeight: Int = 0,
    var uri: Uri = Uri.EMPTY,
    var widgets: MutableList<DSMPDFWidget> = mutableListOf()
) {
    companion object {
        private const val TAG = "DSMPDFPage"
    }

    internal var pdfPageRepository: PDFPageRepository = PDFPageRepositoryImpl(Dispatchers.IO)

    fun addWidget(widget: DSMPDFWidget) {
        // Matching is by id. Only the last match is removed, so the new widget takes its place at
        // the end of the list.
        val duplicates = widgets.filter { e -> e.id == widget.id }
        // Remove the duplicate widget if found
        if (duplicates.isNotEmpty()) {
            widgets.remove(duplicates.last())
        }
        widgets.add(widget)
    }


    // Deletes a widget from the list and destroys its view
    fun deleteWidget(widget: DSMPDFWidget, pdfView: ViewGroup?): List<DSMPDFWidget>? {
        // Membership uses equals, and the view is destroyed before removal. An absent widget
        // changes nothing, and the same live list is still returned.
        if (widgets.contains(widget)) {
            widget.destroyWidget(pdfView)
            widgets.remove(widget)
        }
        return widgets
    }

    // Rotates the current page and reports the result on the given dispatcher
    fun rotate(
        rotation: DSMPageRotation,
        rotatePageListener: DSMPDFPageRotateListener,
        dispatcher: CoroutineDispatcher = Dispatchers.Main
    ) {
        // An empty Uri, or one whose path is null or empty, is reported to the listener at once on
        // the calling thread, not on dispatcher, and no coroutine starts.
        if (uri != Uri.EMPTY) {
            if (uri.path?.isNotEmpty() == true) {
                // The rotation runs on the IO dispatcher. Both outcomes switch to dispatcher
                // before the listener is called, so by default callbacks run on the main thread.
                CoroutineScope(Dispatchers.IO).launch {
                    val result = pdfPageRepository.rotate(uri, rotation) as Result<Boolean>
                    when (result) {
                        is Result.OnSuccess -> {
                            withContext(dispatcher) {
                                DSMLog.d(TAG, "File rotated successfully")
                                rotatePageListener.onComplete(result.data)
                            }
                        }

                        is Result.OnError -> {
                            withContext(dispatcher) {
                                rotatePageListener.onError(
                                    result.error as DSMPDFException
                                )
                            }
                        }
                        else -> {}
                    }
                }
            } else {
                rotatePageListener.onError(DSMPDFException("907", "File not found"))
            }
        } else {
            rotatePageListener.onError(DSMPDFException("907", "File not found"))
        }
    }
}
