/*
 * Supplies PdfViewerFragmentViewModel to the lifecycle library and wires in a repository that runs
 * on the IO dispatcher. Each create call builds a new repository.
 */
package com.dalvoza.androidsdk.pdf.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dalvoza.androidsdk.pdf.data.repository.PDFViewerRepositoryImpl
import kotlinx.coroutines.Dispatchers

class PdfViewModelFactory: ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val pdfRepo = PDFViewerRepositoryImpl(Dispatchers.IO)
         return when {
             // Requests for any unrelated class throw IllegalArgumentException.
             modelClass.isAssignableFrom(PdfViewerFragmentViewModel::class.java) -> {
                 PdfViewerFragmentViewModel(pdfRepo) as T
             }
             else -> throw IllegalArgumentException("ViewModel Not Found")
         }
    }
}
