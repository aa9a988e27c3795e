package com.dalvoza.androidsdk.pdf.domain.models

import android.graphics.RectF
import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.data.repository.PDFDocRepositoryImpl
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocBuilderListener
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocCombineListener
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocExportListener
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocRotateListener
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocSearchTextListener
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMWidgetListener
import com.dalvoza.androidsdk.pdf.domain.repository.PDFDocRepository
import com.dalvoza.androidsdk.pdf.domain.utils.PdfUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.UUID
import java.util.concurrent.locks.ReentrantLock

/**
 * Represents a PDF document.
 *
 * This class contains information about a PDF document, such as the file, document ID, and pages.
 * It also provides a builder for creating PDF documents.
 *
 * Use the Builder class to create a DSMPDFDoc instance with the desired parameters.
 *
 * @param file The file of the PDF document.
 * @param documentId The document ID of the PDF document.
 * @param pdfPages The list of [DSMPDFPage] representing the pages of the PDF document.
 * @param pdfDocRepository The repository used for interacting with PDF documents.
 *
 */
class DSMPDFDoc internal constructor(
    var file: File,
    val documentId: String? = null,
    private var pdfPages: List<DSMPDFPage>? = null,
    private val pdfDocRepository: PDFDocRepository
) {

    var widgetListener: DSMWidgetListener? = null

    /**
     * Returns the list of [DSMPDFPage] pages present in the document.
     */
    val pages: List<DSMPDFPage>
        get() = pdfPages ?: throw DSMPDFException(
            "903",
            "No pages in the document"
        )

    /**
     * Retrieves the [DSMPDFPage] page for the given page index.
     *
     * @param index The index of the page to retrieve.
     * @return The [DSMPDFPage] page for the given page index.
     */
    @Throws(DSMPDFException::class)
    fun getPage(index: Int): DSMPDFPage? {
        // A null or empty page list reports 903 before any index is checked, so an empty document
        // never produces 904.
        if (pdfPages == null || pdfPages?.isEmpty() == true) {
            throw DSMPDFException(
                "903",
                "No pages in the document"
            )
        }
        if (index < 0) {
            throw DSMPDFException(
                "904",
                "Invalid page index"
            )
        }
        // Valid indices are 0 until size, so with 3 pages, index 3 is rejected and 2 is the last
        // page.
        if (index >= pdfPages?.size ?: 0) {
            throw DSMPDFException(
                "904",
                "Invalid page index"
            )
        }
        return pdfPages?.get(index)
    }

    /**
     * Exports a single DSMPDFPage page to a new PDF file.
     *
     * @param page The DSMPDFPage page to export.
     * @param outFile The file to export the PDF to.
     * @param listener The listener to be notified when the export is completed.
     * @param dispatcher The dispatcher to be used for the background operation.
     */
    @Throws(DSMPDFException::class)
    fun export(
        page: DSMPDFPage,
        outFile: File,
        listener: DSMPDFDocExportListener,
        dispatcher: CoroutineDispatcher = Dispatchers.Main
    ) {
        // The file is read once into a local because `file` is a var, so the existence check and
        // the background export use the same File even if it is reassigned meanwhile.
        val sourceFile = this.file
        // The output file must already exist. Both checks throw on the caller's thread, so the
        // listener only ever reports failures coming from the repository.
        if (!sourceFile.exists() || !outFile.exists()) {
            throw DSMPDFException(
                "901",
                "File does not exist"
            )
        }
        // The work runs on IO and the result is delivered on `dispatcher` (Main by default). The
        // scope is not tied to any lifecycle, so nothing cancels it once launched.
        CoroutineScope(Dispatchers.IO).launch {
            when (val result = pdfDocRepository.export(
                sourceFile,
                page,
                outFile
            ) as Result<Boolean>) {
                is Result.OnSuccess -> {
                    withContext(dispatcher) { exportSuccessCallback(listener, result) }
                }

                is Result.OnError -> {
                    withContext(dispatcher) { exportErrorCallback(listener, result) }
                }
                else -> {}
            }
        }
    }

    /**
     * Exports the PDF document to the given file.
     *
     * @param outFile The file to export the PDF to.
     * @param listener The listener to be notified when the export is completed.
     * @param dispatcher The dispatcher to be used for the background operation.
     */
    @Throws(DSMPDFException::class)
    fun export(
        outFile: File,
        listener: DSMPDFDocExportListener,
        dispatcher: CoroutineDispatcher = Dispatchers.Main
    ) {
        // The file is captured once for the same reason as the single-page export, so the check
        // and the export agree on which file they use.
        val sourceFile = this.file
        if (!sourceFile.exists() || !outFile.exists()) {
            throw DSMPDFException(
                "901",
                "File does not exist"
            )
        }
        CoroutineScope(Dispatchers.IO).launch {
            when (val result = pdfDocRepository.export(sourceFile, outFile) as Result<Boolean>) {
                is Result.OnSuccess -> {
                    withContext(dispatcher) { reportExportSuccess(result, listener) }
                }

                is Result.OnError -> {
                    withContext(dispatcher) { exportFailureCallback(listener, result) }
                }
                else -> {}
            }
        }
    }

    /**
     * Combines this PDF document with the given document.
     * @param doc The document to add.
     * @param listener The listener to be notified when the combine operation is completed.
     * @param dispatcher The dispatcher to be used for the background operation.
     */
    @Throws(DSMPDFException::class)
    fun combine(
        doc: DSMPDFDoc,
        listener: DSMPDFDocCombineListener,
        dispatcher: CoroutineDispatcher = Dispatchers.Main
    ) {
        // Both this document's file and the other document's file must exist. Export reports the
        // same condition with code 901, while combine uses 902.
        if (!file.exists() || !doc.file.exists()) {
            throw DSMPDFException(
                "902",
                "File does not exist"
            )
        }
        CoroutineScope(Dispatchers.IO).launch {
            when (val result = pdfDocRepository.combine(file, doc) as Result<Boolean>) {
                is Result.OnSuccess -> {
                    withContext(dispatcher) { reportCombineSuccess(listener, result) }
                }

                is Result.OnError -> {
                    withContext(dispatcher) { reportCombineError(listener, result) }
                }
                else -> {}
            }
        }
    }

    /**
     * Combines this PDF document with the given document.
     * @param doc The document to add.
     * @param listener The listener to be notified when the combine operation is completed.
     * @param dispatcher The dispatcher to be used for the background operation.
     */
    @Throws(DSMPDFException::class)
    fun combinePDFs(
        doc: DSMPDFDoc,
        listener: DSMPDFDocCombineListener,
        dispatcher: CoroutineDispatcher = Dispatchers.Main
    ) {
        if (!file.exists() || !doc.file.exists()) {
            throw DSMPDFException(
                "902",
                "File does not exist"
            )
        }
        CoroutineScope(Dispatchers.IO).launch {
            when (val result = pdfDocRepository.combinePDFs(file, doc) as Result<Boolean>) {
                is Result.OnSuccess -> {
                    withContext(dispatcher) { reportCombinePdfsSuccess(listener, result) }
                }

                is Result.OnError -> {
                    withContext(dispatcher) { reportCombinePdfsError(listener, result) }
                }
                else -> {}
            }
        }
    }

    /**
     * Searches for the given text in the PDF file and returns the result asynchronously.
     * @param text The text to search for.
     * @param listener The listener to be notified when the search is completed.
     * @param dispatcher The dispatcher to be used for the background operation.
     */
    @Throws(DSMPDFException::class)
    fun searchText(
        text: String,
        listener: DSMPDFDocSearchTextListener,
        dispatcher: CoroutineDispatcher = Dispatchers.Main
    ) {
        // A missing file throws with code 909 before any search starts. Search failures are
        // reported only through searchTextError.
        if (!file.exists()) {
            throw DSMPDFException(
                "909",
                "File does not exist"
            )
        }
        CoroutineScope(Dispatchers.IO).launch {
            when (val result = pdfDocRepository.searchText(file, text) as Result<Map<Int, List<RectF>>>) {
                is Result.OnSuccess -> {
                    withContext(dispatcher) { searchTextMapSuccessCallback(listener, result) }
                }

                is Result.OnError -> withContext(dispatcher) { searchTextMapErrorCallback(listener, result) }
                else -> {}
            }
        }
    }

    /**
     * Searches for the given text in the PDF file and returns the result asynchronously for a specific page.
     * @param pageIndex The page index to search in.
     * @param text The text to search for.
     * @param listener The listener to be notified when the search is completed.
     * @param dispatcher The dispatcher to be used for the background operation.
     */
    @Throws(DSMPDFException::class)
    fun searchText(
        pageIndex: Int,
        text: String,
        listener: DSMPDFDocSearchTextListener,
        dispatcher: CoroutineDispatcher = Dispatchers.Main
    ) {
        if (!file.exists()) {
            throw DSMPDFException(
                "909",
                "File does not exist"
            )
        }
        CoroutineScope(Dispatchers.IO).launch {
            when (val result =
                pdfDocRepository.searchText(file, pageIndex, text) as Result<List<RectF>>) {
                is Result.OnSuccess -> {
                    withContext(dispatcher) { searchTextSuccessCallback(listener, result) }
                }

                is Result.OnError -> withContext(dispatcher) { searchTextErrorCallback(listener, result) }
                else -> {}
            }
        }
    }

    /**
     * Checks if the PDF file is valid.
     * @return true if the PDF file is valid, false otherwise.
     */
    fun isValidPDF(): Boolean {
        return PdfUtils.isPDFValid(file)
    }

    /**
     * Lock used by [withLock].
     */
    private val lock = ReentrantLock()

    /**
     * Acquires the document lock.
     */
    fun lock() {
        lock.lock()
    }

    /**
     * Releases the document lock.
     */
    fun unlock() {
        // Calling this from a thread that does not hold the lock makes ReentrantLock throw
        // IllegalMonitorStateException.
        lock.unlock()
    }

    /**
     * Executes the given block with the lock acquired.
     * Releases the lock in the end.
     */
    fun <T> withLock(block: () -> T): T {
        // The lock is taken before the try, so if acquiring it fails, unlock is never called. The
        // lock is reentrant, so a block may call withLock again on the same thread.
        lock()
        return try {
            block()
        } finally {
            unlock()
        }
    }

    /**
     * Rotates the PDF file with the given rotation.
     * @param rotation The rotation to be applied to the PDF file.
     * @param outFile The file to export the rotated PDF to.
     * @param listener The listener to be notified when the rotation operation is completed.
     * @param dispatcher The dispatcher to be used for the background operation.
     */
    @Throws(DSMPDFException::class)
    fun rotate(
        rotation: DSMPageRotation,
        outFile: File,
        listener: DSMPDFDocRotateListener,
        dispatcher: CoroutineDispatcher = Dispatchers.Main
    ) {
        // The source and output checks share code 913, so a caller cannot tell from the code which
        // of the two files is missing.
        val sourceFile = this.file
        if (!sourceFile.exists()) {
            throw DSMPDFException(
                "913",
                "File does not exist"
            )
        }
        if (!outFile.exists()) {
            throw DSMPDFException(
                "913",
                "File does not exist"
            )
        }
        CoroutineScope(Dispatchers.IO).launch {
            val pages = pdfPages ?: return@launch
            when (val result =
                pdfDocRepository.rotate(sourceFile, outFile, pages, rotation) as Result<Boolean>) {
                is Result.OnSuccess -> {
                    withContext(dispatcher) {
                        rotateSuccessCallback(
                            listener,
                            result,
                            outFile
                        )
                    }
                }

                is Result.OnError -> withContext(dispatcher) { rotateErrorCallback(listener, result) }
                else -> {}
            }
        }
    }

    /**
     * Builder class for creating instances of [DSMPDFDoc]. Use this builder to create a PDF document.
     *
     * @property file The file of the PDF document.
     */
    class Builder(var file: File) {
        internal lateinit var pdfDocRepository: PDFDocRepository
        var pdfPages: MutableList<DSMPDFPage> = mutableListOf()
        var documentId: String? = null
        var pdfDoc: DSMPDFDoc? = null

        /**
         * Builds the DSMPDFDoc.
         */
        fun build(): DSMPDFDoc {
            // A random UUID is used only when no ID was set. It is stored back so that a later
            // build on the same builder reuses it.
            val documentId = this.documentId ?: UUID.randomUUID().toString()
            this.documentId = this.documentId ?: documentId
            // isFile is false for directories as well as for missing paths, so both throw 905.
            if (!file.isFile || !file.exists()) {
                throw DSMPDFException(
                    "905",
                    "File does not exist"
                )
            }
            pdfDocRepository = PDFDocRepositoryImpl(Dispatchers.IO)
            // With no pages set, pages are parsed from the file. With pages set, the given pages
            // are kept and only the file's validity is checked.
            return if (pdfPages.isEmpty()) {
                val pdfPages =
                    PdfUtils.populatePages(file, documentId)
                DSMPDFDoc(file, documentId, pdfPages, pdfDocRepository)
            } else {
                this.pdfDoc = DSMPDFDoc(file, documentId, pdfPages, pdfDocRepository)
                if (pdfDoc?.isValidPDF() != true) {
                    throw DSMPDFException(
                        "906",
                        "Invalid PDF"
                    )
                }
                // pdfDoc is assigned just above. This branch also keeps the instance on the
                // builder, unlike the branch that parses pages.
                pdfDoc as DSMPDFDoc
            }
        }

        /**
         * Builds the DSMPDFDoc.
         * @param listener The listener to be notified when the build operation is completed.
         * @param dispatcher The dispatcher to be used for the background operation.
         */
        fun build(listener: DSMPDFDocBuilderListener, dispatcher: CoroutineDispatcher = Dispatchers.Main) {
            // File checks and page parsing run on IO. Every outcome is reported through the
            // listener on `dispatcher` instead of being thrown.
            CoroutineScope(Dispatchers.IO).launch {
                val documentId = this@Builder.documentId ?: UUID.randomUUID().toString()
                this@Builder.documentId = this@Builder.documentId ?: documentId
                if (!file.isFile || !file.exists()) {
                    withContext(dispatcher) { reportMissingFile(listener) }
                } else {
                    // The lateinit repository is assigned here before either branch uses it.
                    pdfDocRepository = PDFDocRepositoryImpl(Dispatchers.IO)
                    if (pdfPages.isEmpty()) {
                        // This path does not set pdfDoc. The listener receives the builder and
                        // repository along with the parsed pages.
                        populatePages(documentId, pdfDocRepository, listener, dispatcher)
                    } else {
                        // pdfDoc is assigned on the listener's dispatcher before buildWithPages,
                        // so the listener can read it from the builder.
                        withContext(dispatcher) {
                            this@Builder.pdfDoc =
                                DSMPDFDoc(file, this@Builder.documentId, pdfPages, pdfDocRepository)
                            buildAndReport(this@Builder, listener)
                        }
                    }
                }
            }
        }

        /**
         * Populates the pages of the PDF document.
         * @param documentId The document ID of the PDF document.
         * @param pdfDocRepository The repository used for interacting with PDF documents.
         * @param listener The listener to be notified when the build operation is completed.
         * @param dispatcher The dispatcher to be used for the background operation.
         */
        private suspend fun populatePages(
            documentId: String,
            pdfDocRepository: PDFDocRepository,
            listener: DSMPDFDocBuilderListener,
            dispatcher: CoroutineDispatcher = Dispatchers.Main
        ) {
            when (val result = pdfDocRepository.populatePages(
                file,
                documentId
            ) as Result<List<DSMPDFPage>>
            ) {
                is Result.OnSuccess -> {
                    withContext(dispatcher) { applyLoadedPages(this@Builder, pdfDocRepository, listener, result) }
                }

                is Result.OnError -> {
                    withContext(dispatcher) { reportPopulateError(listener, result) }
                }
                else -> {}
            }
        }

        /**
         * Specifies the document ID of the PDF document.
         *
         * @param documentId The document ID of the PDF document.
         * @return The current instance of [Builder].
         */
        fun setDocumentId(documentId: String): Builder {
            this.documentId = documentId
            return this
        }

        /**
         * Specifies the page of the PDF document to update.
         *
         * @param page The page to set.
         * @return The current instance of [Builder].
         */
        @Throws(DSMPDFException::class)
        fun setPage(page: DSMPDFPage): Builder {
            if (page.pageIndex < 0) {
                throw DSMPDFException(
                    "904",
                    "Invalid page index"
                )
            }
            // Replacing an existing slot removes it and inserts at the same index, so size is
            // unchanged. For example, with 3 pages, setting index 1 keeps 3 pages.
            if (page.pageIndex < pdfPages.size) {
                val oldPage = pdfPages[page.pageIndex]
                pdfPages.removeAt(oldPage.pageIndex)
            }
            // An index equal to the current size appends. A larger index makes MutableList.add
            // throw IndexOutOfBoundsException, so pages must be added without gaps.
            pdfPages.add(page.pageIndex, page)
            return this
        }

        /**
         * Specifies the pages of the PDF document.
         *
         * @param pages The list of pages to set.
         * @return The current instance of [Builder].
         */
        @Throws(DSMPDFException::class)
        fun setPages(pages: List<DSMPDFPage>): Builder {
            // An empty list throws 903 instead of leaving the current pages unchanged.
            if (pages.isEmpty()) {
                throw DSMPDFException(
                    "903",
                    "No pages in the document"
                )
            }
            // Sorting lets pages arrive in any order. For example, indices 2, 0, 1 on an empty
            // builder insert as 0, 1, 2, whereas inserting 2 first would fail on the empty list.
            val sortedPages = pages.sortedBy { it.pageIndex }
            sortedPages.forEach { page ->
                if (page.pageIndex < 0) {
                    throw DSMPDFException(
                        "904",
                        "Invalid page index"
                    )
                }
                if (page.pageIndex < pdfPages.size) {
                    val oldPage = pdfPages[page.pageIndex]
                    pdfPages.removeAt(oldPage.pageIndex)
                }
                pdfPages.add(page.pageIndex, page)
            }
            return this
        }
    }

    companion object {
        internal var TAG = "DSMPDFDoc"
    }
}
