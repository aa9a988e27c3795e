/*
 * Holds the viewer fragment's open document, its current page and a render listener, and offers
 * two cleanup actions. Disk cache clearing runs as a coroutine in viewModelScope through the
 * repository and logs any error. Tile cleanup runs at once on the calling thread and deletes each
 * page's file plus the document's page files.
 */
package com.dalvoza.androidsdk.pdf.ui.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFRenderListener
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage
import com.dalvoza.androidsdk.pdf.domain.models.Result
import com.dalvoza.androidsdk.pdf.domain.utils.FileUtils
import com.dalvoza.androidsdk.pdf.ui.repository.PDFViewerRepository
import java.io.File
import kotlinx.coroutines.launch

class PdfViewerFragmentViewModel(private val pdfViewerRepository: PDFViewerRepository) : ViewModel() {
    private val TAG = "PdfViewerFragmentViewModel"
    var pdfDoc : DSMPDFDoc? = null
    var currentPage: DSMPDFPage? = null
    var renderListener: DSMPDFRenderListener? = null

    fun clearDiskCache(){
        viewModelScope.launch {
            // Success needs no action; on OnError an empty message is logged when the error or its
            // message is null.
            when(val result = pdfViewerRepository.clearDiskCache()) {
                is Result.OnSuccess<*> -> {
                    //On Disk Cleaned Successfully
                }
                is Result.OnError -> {
                    DSMLog.e(TAG,result.error?.message ?: "")
                }
            }
        }
    }

    fun clearTileFiles(){
        // Does nothing when pdfDoc or its pages list is null.
        pdfDoc?.pages?.forEach { page->
            Uri.parse(page.uri.toString()).toString()?.let {
                // The page URI's string form is used directly as a file path.
                FileUtils.deleteRecursively(File(it))
                pdfDoc?.documentId?.let { id->
                    FileUtils.clearPageFiles(DSMCore.instance.context, id)
                }
            }
        }
    }
}
