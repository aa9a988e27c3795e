package com.dalvoza.androidsdk.domain.db.repository

import io.reactivex.Single
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import androidx.annotation.WorkerThread
import androidx.core.net.toFile
import androidx.core.net.toUri
import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.core.util.DSMDateUtils
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.db.models.DbEnvelope
import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeCustomFields
import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeDocument
import com.dalvoza.androidsdk.domain.dto.EnvelopeDto
import com.dalvoza.androidsdk.domain.util.CustomFieldType
import com.dalvoza.androidsdk.domain.util.Utils
import com.dalvoza.androidsdk.dsmodels.DSCustomFields
import com.dalvoza.androidsdk.dsmodels.DSDocument
import com.dalvoza.androidsdk.dsmodels.DSDocumentInsertAtPosition
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeDefaults
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc
import com.dalvoza.androidsdk.util.DownloadStatus
import com.dalvoza.androidsdk.util.EnvelopeStatus
import com.dalvoza.androidsdk.util.RecipientStatus
import java.io.File
import java.io.IOException
import java.net.URI
import java.util.ArrayList
import java.util.Locale
import android.annotation.SuppressLint
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeDocumentDao
import com.dalvoza.androidsdk.domain.models.AuthUser
import com.dalvoza.androidsdk.domain.models.Envelope
import com.dalvoza.androidsdk.domain.util.AuthUtils
import io.reactivex.Flowable
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.security.DSMSecureFile
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeRecipient
import com.dalvoza.androidsdk.domain.models.Document
import com.dalvoza.androidsdk.domain.rest.service.EnvelopeDocumentsService
import com.dalvoza.androidsdk.domain.rest.service.EnvelopeService
import com.dalvoza.androidsdk.domain.util.RecipientUtils
import com.dalvoza.androidsdk.pdf.domain.utils.PdfUtils
import com.dalvoza.androidsdk.util.SyncStatus
import java.io.FileOutputStream
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeCustomFieldsDao
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeDao
import com.dalvoza.androidsdk.domain.db.dao.EnvelopePageDao
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeRecipientDao
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeTabDao
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeTabListItemDao
import com.dalvoza.androidsdk.domain.db.models.DbEnvelopePage
import com.dalvoza.androidsdk.domain.models.EnvelopeFilter
import com.dalvoza.androidsdk.domain.rest.model.EnvelopeCreateResponse
import com.dalvoza.androidsdk.domain.rest.service.EnvelopeCreateService
import com.dalvoza.androidsdk.domain.util.EnvelopeUtils
import com.dalvoza.androidsdk.dsmodels.DSTabType
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import java.util.UUID
import com.dalvoza.androidsdk.domain.models.EnvelopePair
import com.dalvoza.androidsdk.dsmodels.DSListCustomField
import com.dalvoza.androidsdk.dsmodels.DSOfflineAttributes
import com.dalvoza.androidsdk.dsmodels.DSPage
import com.dalvoza.androidsdk.dsmodels.DSTextCustomField
import io.reactivex.android.schedulers.AndroidSchedulers
import com.dalvoza.androidsdk.dsmodels.DSTab
import com.dalvoza.androidsdk.dsmodels.DSTabListItem
import com.dalvoza.androidsdk.util.Constants.PDF_FILE_EXTENSION
import com.dalvoza.androidsdk.util.Constants.WITHOUT_STAMP_EXTENSION
import android.graphics.Bitmap
import com.dalvoza.androidsdk.domain.rest.model.EnvelopeRecipientUpdateResponse
import com.dalvoza.androidsdk.domain.rest.model.EnvelopeSyncResponse
import com.dalvoza.androidsdk.domain.rest.service.EnvelopeCustomService
import com.dalvoza.androidsdk.domain.rest.service.EnvelopeSyncService
import com.dalvoza.androidsdk.exceptions.DSSyncException
import com.dalvoza.androidsdk.util.DSListFilter
import com.dalvoza.esign.model.UserSignature
import java.io.FileNotFoundException
import java.io.UnsupportedEncodingException
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody
import io.reactivex.CompletableEmitter
import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeTab
import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeTabListItem
import com.dalvoza.androidsdk.delegates.SyncEnvelopeCallback
import io.reactivex.Completable

/**
 * Subscriptions handed to addDisposableToCompositeDisposable go to the CompositeDisposableHandler
 * this class delegates to. Several methods below run their work on a new EnvelopeRepository(), and
 * that instance has a handler of its own, separate from the handler of the instance the caller
 * used.
 */
class EnvelopeRepository : IDisposableHandler by CompositeDisposableHandler() {


    /**
     * Caches an envelope built from a template plus caller defaults. The envelope row goes in
     * first, then custom fields, then recipients with their tabs, then the documents, which are
     * copied (needToCopy true) and merged. An exception from the document step leaves the rows
     * already written in place; the row is only touched again when a combined document came back.
     */
    @Throws(DSEnvelopeException::class, IOException::class)
    private fun cacheEnvelope(
        definition: DSTemplateDefinition,
        defaults: DSEnvelopeDefaults,
        attachDsmDocumentURI: URI?,
        documentInsertAtPosition: DSDocumentInsertAtPosition?,
        envelopeId: String
    ) {
        // The returned row object is kept because the combined document only exists after the
        // documents are cached, so its id and path are set on this object and written back with
        // updateEnvelope.
        val dbEnvelope = cacheDSEnvelope(definition, defaults, envelopeId)
        cacheDSCustomFields(definition, defaults, envelopeId)
        cacheDSRecipients(definition, defaults, envelopeId)
        // The definition's documents are passed together with the optional extra document, which
        // is placed at the beginning or the end according to documentInsertAtPosition.
        val dsmpdfDoc = cacheDSEnvelopeDocument(
            definition.documents,
            attachDsmDocumentURI,
            documentInsertAtPosition,
            envelopeId,
            true
        )
        // Null when the definition has no documents or none of them has a uri ending in the PDF
        // extension; the row then gets no combined document fields from this step.
        if (dsmpdfDoc != null) {
            dbEnvelope.combinedDocumentId = dsmpdfDoc.documentId
            dbEnvelope.combinedDocumentUri = dsmpdfDoc.file.absolutePath
            DSMDomain.getInstance().docusignDb?.envelopeDao()?.updateEnvelope(dbEnvelope)
        }
    }

    /**
     * Deferred: nothing is cached or deleted until subscription, and the work runs on the
     * subscribing thread. The arguments swap places here, since the companion function takes the
     * envelope to cache first and the one to delete second.
     */
    private fun replaceDSEnvelopeSingle(
        envelope: DSEnvelope, envelopeDraftTemplate: DSEnvelope
    ): Single<String> {
        // envelopeDraftTemplate is cached under its own envelopeId, envelope is deleted and the new
        // ID is emitted.
        return Single.create<String> { replaceDSEnvelopeSingle(envelopeDraftTemplate, envelope, it) }
    }

    /**
     * The object from copyEnvelope gets newEnvelopeId before being cached, so the new ID is
     * emitted.
     */
    fun replaceDSEnvelopeSingle(
        envelope: DSEnvelope, newEnvelopeId: String
    ): Single<String> {
        // Copy the envelope
        val newEnvelope = DSEnvelope.copyEnvelope(envelope)
        // Set the new ID on the copied envelope object.
        newEnvelope.envelopeId = newEnvelopeId

        // envelope is the one deleted afterwards and newEnvelope the one cached, so newEnvelopeId
        // has to differ from envelope.envelopeId; with equal ids the delete that follows the cache
        // would remove the rows just written.
        return replaceDSEnvelopeSingle(envelope, newEnvelope)
    }

    /**
     * Fields from envelopeDefaults win over the template through the elvis operator: with
     * emailSubject null in the defaults and "Please sign" in the template, the row gets "Please
     * sign". The name comes from envelopeTitle only. Each such row starts SENT, ADDED_TO_QUEUE and
     * with hasServerAssignedId false, which getCachedEnvelopeSingle treats as a local envelope.
     * With no database the insert is skipped but the row is still returned.
     */
    fun cacheDSEnvelope(
        template: DSTemplateDefinition,
        envelopeDefaults: DSEnvelopeDefaults,
        envelopeId: String
    ): DbEnvelope {
        val blurb = envelopeDefaults.emailBlurb ?: template.emailBlurb
        val subject = envelopeDefaults.emailSubject ?: template.emailSubject
        val envelope = DbEnvelope(
            envelopeId = envelopeId,
            status = EnvelopeStatus.SENT,
            createdDateTime = DSMDateUtils.getTodaysDate(),
            documentsUri = template.uri,
            downloadStatus = DownloadStatus.ADDED_TO_QUEUE,
            emailBlurb = blurb,
            emailSubject = subject,
            envelopeIdStamping = template.envelopeIdStamping,
            hasServerAssignedId = false,
            envelopeName = envelopeDefaults.envelopeTitle,
            brandId = template.brandId
        )
        DSMDomain.getInstance().docusignDb?.envelopeDao()?.insertEnvelope(envelope)
        return envelope
    }

    /**
     * Writes a DSEnvelope under envelopeId, which may differ from envelope.envelopeId. A missing
     * createdDateTime becomes today, a missing downloadStatus DEFAULT and a missing
     * hasServerAssignedId false; sync fields and the combined document id and uri are carried over
     * as they are.
     */
    private fun cacheDSEnvelope(envelope: DSEnvelope, envelopeId: String) {
        val envelopeDao = DSMDomain.getInstance().docusignDb?.envelopeDao()
        val dbEnvelope = DbEnvelope(
            envelopeId = envelopeId,
            envelopeName = envelope.envelopeName,
            status = envelope.status,
            createdDateTime = envelope.createdDateTime ?: DSMDateUtils.getTodaysDate(),
            senderEmail = envelope.senderEmail,
            senderName = envelope.senderName,
            senderUserId = envelope.senderUserId,
            documentsUri = envelope.documentsUri,
            downloadStatus = envelope.downloadStatus ?: DownloadStatus.DEFAULT,
            emailBlurb = envelope.emailBlurb,
            emailSubject = envelope.emailSubject,
            envelopeIdStamping = envelope.envelopeIdStamping,
            syncStatus = envelope.syncStatus,
            syncRetryCount = envelope.syncRetryCount,
            hasServerAssignedId = envelope.hasServerAssignedId ?: false,
            transactionId = envelope.transactionId,
            brandId = envelope.brandId,
            combinedDocumentId = envelope.combinedDocumentId,
            combinedDocumentUri = envelope.combinedDocumentUri
        )
        envelopeDao?.insertEnvelope(dbEnvelope)
    }

    private fun cacheDSCustomFields(
        defaults: DSTemplateDefinition, envelopeDefault: DSEnvelopeDefaults, envelopeId: String
    ) {
        // EnvelopeDto merges the template's and the defaults' custom fields into one
        // DSCustomFields, which may be null; the overload below writes nothing in that case.
        val customFields = EnvelopeDto().buildCustomFields(defaults, envelopeDefault)
        cacheDSCustomFields(customFields, envelopeId)
    }

    /**
     * List fields become LIST rows that keep their listItems, text fields TEXT rows with listItems
     * null; configurationType is null for both. Each field is one insert, so a failure part way
     * leaves the earlier rows written. getCachedEnvelopeCustomFields splits the rows back by this
     * type.
     */
    private fun cacheDSCustomFields(customFields: DSCustomFields?, envelopeId: String) {
        val envelopeCustomFieldsDao =
            DSMDomain.getInstance().docusignDb?.envelopeCustomFieldsDao()
        if (customFields != null) {
            val fields = customFields.listCustomFields
            val textCustomFields = customFields.textCustomFields
            if (fields != null && fields.isNotEmpty()) {
                fields.forEach {
                    val dbEnvelopeCustomFields =
                        DbEnvelopeCustomFields(
                            envelopeId = envelopeId,
                            type = CustomFieldType.LIST,
                            fieldId = it.fieldId,
                            name = it.name,
                            show = it.show,
                            required = it.required,
                            value = it.value,
                            configurationType = null,
                            listItems = it.listItems
                        )
                    envelopeCustomFieldsDao?.insertCustomFields(dbEnvelopeCustomFields)
                }
            }
            if (textCustomFields != null && textCustomFields.isNotEmpty()) {
                textCustomFields.forEach {
                    val dbEnvelopeCustomFields = DbEnvelopeCustomFields(
                        envelopeId = envelopeId,
                        type = CustomFieldType.TEXT,
                        fieldId = it.fieldId,
                        name = it.name,
                        show = it.show,
                        required = it.required,
                        value = it.value,
                        configurationType = null,
                        listItems = null
                    )
                    envelopeCustomFieldsDao?.insertCustomFields(dbEnvelopeCustomFields)
                }
            }
        }
    }

    /**
     * Null or empty recipients write nothing. For each recipient its tabs are stored before its
     * own row.
     */
    private fun cacheDSEnvelopeRecipients(
        recipients: List<DSEnvelopeRecipient>?,
        envelopeId: String
    ) {
        if (recipients != null && !recipients.isEmpty()) {
            // Tab rows take their recipientId from each DSTab, not from the recipient that carries
            // them, so the tabs must hold the right recipientId for getCachedEnvelopeTabs to find
            // them by recipient.
            recipients.forEach { cacheDSEnvelopeTabs(it.tabs, envelopeId); cacheDSEnvelopeRecipient(it, envelopeId) }
        }
    }

    private fun cacheDSRecipients(
        defaults: DSTemplateDefinition,
        envelopeDefaults: DSEnvelopeDefaults,
        envelopeId: String
    ) {
        // EnvelopeDto combines the template's recipients with the defaults into
        // DSEnvelopeRecipient objects, which may be null.
        val recipients = EnvelopeDto().buildRecipients(defaults, envelopeDefaults)
        cacheDSEnvelopeRecipients(recipients, envelopeId)
    }

    /**
     * Stores document rows for envelopeId and returns the combined PDF built from them, or null
     * for null or empty documents. The DSDocument objects are changed in place: their order values
     * are raised when an extra document is attached. Each documentId has to parse as a Long when
     * documentUri is given, otherwise toLong throws NumberFormatException.
     */
    @Throws(IOException::class, DSEnvelopeException::class)
    fun cacheDSEnvelopeDocument(
        documents: List<DSDocument>?,
        documentUri: URI?,
        documentInsertAtPosition: DSDocumentInsertAtPosition?,
        envelopeId: String,
        needToCopy: Boolean = false
    ): DSMPDFDoc? {
        if (documents != null && documents.isNotEmpty()) {
            val envelopeDocumentDao = DSMDomain.getInstance().docusignDb?.envelopeDocumentDao()
            // Stays null when no position is given; the branch below then stores only the given
            // documents and the built attachment is left out.
            var insertAtBeginning: Boolean? = null
            if (documentInsertAtPosition != null) {
                insertAtBeginning =
                    documentInsertAtPosition == DSDocumentInsertAtPosition.BEGINNING
            }
            var attachDocument: DSDocument? = null
            if (documentUri != null) {
                // The attachment id is one more than the highest existing id. Example: documents
                // "1" and "3" with orders 1 and 2 become orders 2 and 3, highDocId ends at 3, and
                // the attachment gets id "4". A document with a null order keeps it.
                var highDocId = 0L
                documents.forEach {
                    if (it.order != null) {
                        it.order = it.order?.plus(1)
                    }
                    highDocId = Math.max(highDocId, it.documentId.toLong())
                }
                val documentId = (++highDocId).toString()
                attachDocument = DSDocument.Builder().documentId(documentId).uri(
                    documentUri.toString()
                ).name("AttachDocument").build()
            }
            val filteredDocuments = ArrayList<DSDocument>()
            if (attachDocument != null) {
                if (insertAtBeginning != null) {
                    if (insertAtBeginning) {
                        // At the beginning the attachment takes order 1 and every non-null order
                        // is raised once more, on top of the raise in the loop above.
                        attachDocument.order = 1
                        documents.forEach {
                            if (it.order != null) {
                                it.order = it.order?.plus(1)
                            }
                        }
                        filteredDocuments.add(attachDocument)
                        filteredDocuments.addAll(documents)
                    } else {
                        // At the end the attachment takes the highest order plus one. Continuing
                        // the example, orders 2 and 3 give the attachment order 4; when no
                        // document has an order, order stays 0 and the attachment gets 1, which is
                        // also why order!! cannot fail.
                        var order: Int? = 0
                        documents.forEach {
                            if (it.order != null) {
                                order = Math.max(order ?: 0, it.order!!)
                            }
                        }
                        attachDocument.order = order!! + 1
                        filteredDocuments.addAll(documents)
                        filteredDocuments.add(attachDocument)
                    }
                } else {
                    filteredDocuments.addAll(documents)
                }
            } else {
                filteredDocuments.addAll(documents)
            }
            // One row per document in the final order; the row's size falls back to 0 when the
            // document has none.
            filteredDocuments.forEach {
                envelopeDocumentDao?.insertDocument(
                    DbEnvelopeDocument(
                        envelopeId = envelopeId,
                        documentId = it.documentId,
                        name = it.name,
                        order = it.order,
                        pages = it.pages,
                        authoritativeCopy = null,
                        docMimeType = null,
                        signerMustAcknowledge = it.supplementalOption?.option,
                        size = it.size ?: 0L,
                        uri = it.uri,
                        includeInDownload = it.includeInDownload,
                        display = it.display?.display
                    ).also { document ->
                        if (needToCopy) {
                            // also runs before insertDocument receives the row, so with needToCopy
                            // the stored uri and size are the path and length of the copy (first
                            // and second of the pair from Utils.copyFiles), while the DSDocument
                            // keeps its source uri.
                            Utils.copyFiles(it.uri).let {
                                document.uri = it.first
                                document.size = it.second
                            }
                        }
                    }
                )
            }
            // The merge reads the uris of the DSDocument objects, which still point at the source
            // files, not at the copies stored in the rows.
            return createCombinedDocumentAndPopulatePages(envelopeId, filteredDocuments)
        }
        return null
    }

    /**
     * Same row mapping as the overload above, without an attachment or reordering. A combined
     * document is built only when needToCopy is true; with false the result is null even for a
     * non-empty list, which is the case for cacheEnvelope(DSEnvelope, String) and
     * cacheEnvelopeFromApi.
     */
    @Throws(DSEnvelopeException::class, IOException::class)
    fun cacheDSEnvelopeDocument(
        documents: List<DSDocument>?, envelopeId: String, needToCopy: Boolean = false
    ): DSMPDFDoc? {
        if (documents != null && documents.isNotEmpty()) {
            val envelopeDocumentDao = DSMDomain.getInstance().docusignDb?.envelopeDocumentDao()
            documents.forEach {
                envelopeDocumentDao?.insertDocument(
                    DbEnvelopeDocument(
                        envelopeId = envelopeId,
                        documentId = it.documentId,
                        name = it.name,
                        order = it.order,
                        pages = it.pages,
                        authoritativeCopy = null,
                        docMimeType = null,
                        signerMustAcknowledge = it.supplementalOption?.option,
                        size = it.size ?: 0L,
                        uri = it.uri,
                        includeInDownload = it.includeInDownload,
                        display = it.display?.display
                    ).also { document ->
                        if (needToCopy) {
                            Utils.copyFiles(it.uri).let {
                                document.uri = it.first
                                document.size = it.second
                            }
                        }
                    }
                )
            }
            if (needToCopy) {
                return createCombinedDocumentAndPopulatePages(envelopeId, documents)
            }
        }
        return null
    }

    /**
     * This method will create combine documents based on the envelope and populate pages in the [DbEnvelopePage].
     * NOTE: The method should not run on the Main thread otherwise application can be crashed.
     */
    @WorkerThread
    private fun createCombinedDocumentAndPopulatePages(
        envelopeId: String, documents: List<DSDocument>
    ): DSMPDFDoc? {
        // Only PDF documents take part; a uri whose lowercased form (default locale) does not end
        // in PDF_FILE_EXTENSION is skipped without a log line. toList iterates a copy of the list.
        val pdfDocList = ArrayList<DSMPDFDoc>()
        for (document in documents.toList()) {
            if (document.uri.lowercase(Locale.getDefault()).endsWith(PDF_FILE_EXTENSION)) {
                // build() loads the pages before we add it to the table.
                val doc = DSMPDFDoc.Builder(document.uri.toPrefixed().toFile()).setDocumentId(document.documentId).build()
                pdfDocList.add(doc)
            }
        }
        // Merge several documents, or use the only one as it is
        return when {
            // Two or more PDFs are merged into a file in the app cache directory, whose name joins
            // envelopeId, COMBINED_DOCUMENT_NAME, a dash, the count of all documents passed in
            // (not only the PDFs) and WITHOUT_STAMP_EXTENSION. Example: envelope "e1" with three
            // documents gives "e1combined-3" followed by that extension, so a second merge for the
            // same envelope and count writes to the same path.
            pdfDocList.size > 1 -> {
                val context = DSMCore.getInstance().context
                val mergedFile = File(
                    context.cacheDir.path + "/" + "$envelopeId$COMBINED_DOCUMENT_NAME-${documents.size}${WITHOUT_STAMP_EXTENSION}"
                )
                // PdfUtils.combinePDFs writes into mergedFile from the files of the loaded
                // documents, in list order.
                PdfUtils.combinePDFs(context, mergedFile, pdfDocList.map { it.file })
                val mergedDocument = DSMPDFDoc.Builder(mergedFile).build()

                // The envelope row keeps the combined document (see finalizeDocument); its
                // per-page rows come from populateDocumentPages.
                populateDocumentPages(envelopeId, mergedDocument)
                // The document is returned at once; populateDocumentPages only schedules the page
                // work on the io scheduler, so the page rows and the id written by
                // finalizeDocument may still be pending when the caller updates the envelope row.
                mergedDocument
            }
            pdfDocList.size == 1 -> {
                // A single PDF is used as the combined document itself, so its pages and id are
                // those of that source document.
                populateDocumentPages(envelopeId, pdfDocList[0])
                pdfDocList[0]
            }
            else -> null
        }
    }

    /**
     * This method will add the pages of the combined document to the [DbEnvelopePage] table.
     */
    private fun populateDocumentPages(
        envelopeId: String, combinedDocument: DSMPDFDoc
    ): Disposable {
        // Opens the combined file read-only and uses PdfRenderer to learn its page count, then
        // builds one DbEnvelopePage per page from combinedDocument.pages, with the zero-based page
        // index as pageId. A page without pageRect gets bitmap width and height 0.
        // combinedDocument.pages must hold at least pageCount entries, otherwise the index throws
        // and the error reaches onError. The returned Disposable is not kept by the callers in
        // this class.
        return Single.fromCallable {
            val documentUri = combinedDocument.file.toUri()
            // documentUri.path is the absolute path of the combined file, since toUri on a File
            // gives a file Uri.
            val fileDescriptor = ParcelFileDescriptor.open(
                File(documentUri.path), ParcelFileDescriptor.MODE_READ_ONLY
            )
            val docTotalPages = try {
                // PdfRenderer takes ownership of the descriptor and closes it in its own close, so
                // the descriptor is closed by hand only when the constructor throws.
                PdfRenderer(fileDescriptor)
            } catch (e: Exception) {
                fileDescriptor.close()
                throw e
            }
            val docPages = ArrayList<DbEnvelopePage>()
            try {
                for (pageNum in 0 until docTotalPages.pageCount) {
                    val page = combinedDocument.pages[pageNum]
                    docPages.add(
                        DbEnvelopePage(
                            combinedDocumentId = combinedDocument.documentId!!, envelopeId = envelopeId,
                            pageHeight = page.pageHeight, pageWidth = page.pageWidth, dip = null, pageId = pageNum,
                            uri = page.uri.toString(), bitmapWidth = page.pageRect?.width() ?: 0,
                            bitmapHeight = page.pageRect?.height() ?: 0
                        )
                    )
                }
            } finally {
                // Closing the renderer in finally releases the descriptor even when a page lookup
                // throws.
                docTotalPages.close()
            }
            return@fromCallable docPages
        }.subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableSingleObserver<ArrayList<DbEnvelopePage>>() {
                /**
                 * Stores the combined document and its pages, then finalizes the document.
                 * @param t the pages emitted by the Single
                 */
                override fun onSuccess(t: ArrayList<DbEnvelopePage>) {
                    // The pages are inserted, then finalizeDocument sets the envelope's combined
                    // document ID.
                    t.forEach { DSMDomain.getInstance().docusignDb?.envelopePageDao()?.insertPage(it) }

                    // There is no observeOn, so the inserts and finalizeDocument run on the io
                    // thread that computed the pages.
                    finalizeDocument(envelopeId, t)
                }

                override fun onError(e: Throwable) {
                    // A failure is only logged: the caller already has the document, no page rows
                    // are stored and finalizeDocument does not run.
                    DSMLog.e(TAG, "Error populating combined document pages - ${e.message}", e)
                }
            }
            )
    }

    /**
     * This method will finalize the combine document process and create page models to show in the UI.
     */
    private fun finalizeDocument(
        envelopeId: String, list: List<DbEnvelopePage>
    ) {
        // documentId is taken from the pages' combinedDocumentId.
        var i = 0
        // finalizeDocument takes the combinedDocumentId of the last page in the list;
        // populateDocumentPages gives every page the same id, so this is the combined document's
        // id. Example: three pages with combinedDocumentId "c1" set the envelope's combined id to
        // "c1".
        val pages = mutableListOf<String>()
        var documentId = ""
        while (i < list.size - 1) {
            pages.add(list[i].pageId.toString())
            documentId = list[i].combinedDocumentId
            i++
        }
        // An empty list (size - 1 is -1) returns before any update, so no combined id is written
        // when the document has no pages.
        if (list.size - 1 < 0) return
        pages.add(list[list.size - 1].pageId.toString())
        documentId = list[list.size - 1].combinedDocumentId
        // Only the combined document id column is touched, through updateCombinedDocumentId, so
        // the other envelope columns stay as they are.
        DSMDomain.getInstance().docusignDb?.envelopeDao()
            ?.updateCombinedDocumentId(envelopeId, documentId)
    }

    /** A document uri as a file Uri: a bare path gets the file:// scheme. */
    private fun String.toPrefixed() = (if (startsWith("file://")) this else "file://$this").toUri()

    /**
     * Caches a template on its own, without envelope defaults. Template recipients are turned into
     * DSEnvelopeRecipient objects first, then the row, custom fields, recipients with tabs and
     * documents are written in the same order as in the overload with defaults, and the row gets
     * the combined document id and path when one is built.
     */
    @Throws(DSEnvelopeException::class, IOException::class)
    fun cacheEnvelope(
        dsTemplateDefinition: DSTemplateDefinition,
        documentURI: URI?,
        documentInsertAtPosition: DSDocumentInsertAtPosition?,
        envelopeId: String
    ) {
        val dsRecipients: ArrayList<DSEnvelopeRecipient>?

        val recipients = dsTemplateDefinition.recipients

        if (recipients != null) {
            dsRecipients = ArrayList()
            // validate is set to false on the builder before the chained calls. Null name, email,
            // host name, host email and role name become empty strings, a missing routing order
            // becomes 1 and missing tabs an empty list.
            recipients.forEach { recipient ->
                val dsRecipient = DSEnvelopeRecipient.Builder().apply { validate = false }
                    .recipientId(recipient.recipientId).signerName(recipient.signerName ?: "")
                    .signerEmail(recipient.email ?: "").hostName(recipient.hostName ?: "")
                    .hostEmail(recipient.hostEmail ?: "").type(recipient.type)
                    .routingOrder(recipient.routingOrder ?: 1).roleName(recipient.roleName ?: "")
                    .tabs(recipient.tabs ?: ArrayList()).build()
                // Every recipient cached from a template starts with status SENT; the email body,
                // subject and language are set after build.
                dsRecipient.status = RecipientStatus.SENT
                dsRecipient.emailBody = recipient.emailBody
                dsRecipient.emailSubject = recipient.emailSubject
                dsRecipient.emailSupportedLanguage = recipient.emailSupportedLanguage
                dsRecipients.add(dsRecipient)
            }
        } else {
            // Null recipients pass through; cacheDSEnvelopeRecipients then writes no recipient or
            // tab rows.
            dsRecipients = null
        }

        // Unlike the defaults overload, the name, blurb and subject come from the template alone.
        val dbEnvelope = cacheDSEnvelope(dsTemplateDefinition, envelopeId)
        cacheDSCustomFields(dsTemplateDefinition.customFields, envelopeId)
        cacheDSEnvelopeRecipients(dsRecipients, envelopeId)
        val dsmpdfDoc = cacheDSEnvelopeDocument(
            dsTemplateDefinition.documents,
            documentURI,
            documentInsertAtPosition,
            envelopeId,
            true
        )
        if (dsmpdfDoc != null) {
            dbEnvelope.combinedDocumentId = dsmpdfDoc.documentId
            dbEnvelope.combinedDocumentUri = dsmpdfDoc.file.absolutePath
            DSMDomain.getInstance().docusignDb?.envelopeDao()?.updateEnvelope(dbEnvelope)
        }
    }

    /**
     * Row for a template without defaults: status SENT, ADDED_TO_QUEUE, today's date and
     * hasServerAssignedId false, the values that mark a local envelope.
     */
    private fun cacheDSEnvelope(templateDoc: DSTemplateDefinition, envelopeId: String): DbEnvelope {
        val dbEnvelope = DbEnvelope(
            envelopeId = envelopeId,
            envelopeName = templateDoc.name,
            brandId = templateDoc.brandId,
            status = EnvelopeStatus.SENT,
            createdDateTime = DSMDateUtils.getTodaysDate(),
            documentsUri = templateDoc.uri,
            downloadStatus = DownloadStatus.ADDED_TO_QUEUE,
            emailBlurb = templateDoc.emailBlurb,
            emailSubject = templateDoc.emailSubject,
            envelopeIdStamping = templateDoc.envelopeIdStamping,
            hasServerAssignedId = false
        )
        DSMDomain.getInstance().docusignDb?.envelopeDao()?.insertEnvelope(dbEnvelope)
        return dbEnvelope
    }

    /**
     * Caches the envelope under its own id. A null envelopeId makes !! throw, which fromCallable
     * turns into onError; with an id present the emitted value is that id.
     */
    fun getCacheEnvelopeSingle(envelope: DSEnvelope): Single<String> = Single.fromCallable {
        cacheEnvelope(envelope, envelope.envelopeId!!)
        envelope.envelopeId
    }

    fun getCacheEnvelopeSingle(
        template: DSTemplateDefinition, envelopeDefaults: DSEnvelopeDefaults,
        attachDsmDocumentURI: URI?, documentInsertAtPosition: DSDocumentInsertAtPosition?
    ): Single<String> {
        // The local envelope is keyed by a fresh random UUID, which the Single emits.
        return Single.fromCallable {
            // A new UUID is drawn on each subscription, so subscribing twice caches two separate
            // envelopes, each with its own copies of the documents.
            val envelopeId = UUID.randomUUID().toString()
            cacheEnvelope(
                template, envelopeDefaults, attachDsmDocumentURI, documentInsertAtPosition, envelopeId
            )
            envelopeId
        }
    }

    //region Fetch APIs(Non-Offline)

    @Throws(DSEnvelopeException::class, IOException::class)
    fun cacheEnvelope(dsEnvelope: DSEnvelope, offlineSigningId: String) {
        // cache the fetched envelope
        cacheDSEnvelope(dsEnvelope, offlineSigningId)

        // cache associated data
        // custom fields
        cacheDSCustomFields(dsEnvelope.customFields, offlineSigningId)

        // recipients
        cacheDSEnvelopeRecipients(dsEnvelope.recipients, offlineSigningId)

        // documents
        cacheDSEnvelopeDocument(dsEnvelope.documents, offlineSigningId, false)

        // combined document
        if (dsEnvelope.combinedDocumentPages.isNullOrEmpty().not()
            && dsEnvelope.combinedDocumentId != null
        )
            // Pages are written only with both a non-empty page list and a combined document id.
            // The documents above are stored without copying, so no combined document is built
            // here; the pages and id come from the envelope object.
            cacheDSEnvelopePage(
                dsEnvelope.combinedDocumentPages,
                offlineSigningId,
                dsEnvelope.combinedDocumentId!!
            )
    }
    //endregion

    //region Download for Offline Signing
    /**
     * To cache all the consumer disclosures set for each eligible recipient on the envelope.
     * @param envelope The [Envelope] object from the API.
     */
    @SuppressLint("CheckResult")
    private fun cacheConsumerDisclosureForEligibleRecipients(
        envelope: Envelope,
        emitter: SingleEmitter<Envelope>
    ) {
        // Only recipients that EnvelopeDto finds eligible for the current user are handled; the
        // second element of its pair is dropped. getAuthUser or the eligibility check throwing
        // lands in the catch below.
        try {
            // first check if recipients are eligible for Offline Signing
            val authUser: AuthUser = AuthUtils.getAuthUser()
            // Only the first element of the pair is used: the recipients eligible for offline
            // signing.
            val eligibleRecipients = EnvelopeDto().areRecipientsEligibleForOfflineSigning(
                envelope,
                authUser.user
            ).first

            // parallel(1) with runOn(io) gives a single rail, so recipients are handled one at a
            // time on an io worker, each map step blocking until its disclosure download ends.
            // toList waits for all of them; the first failure skips the rest, marks the envelope
            // FAILED and emits DSEnvelopeException with code "703". trampoline makes the callbacks
            // run on the thread that delivers the result.
            Flowable.fromIterable(eligibleRecipients)
                .parallel(1)
                .runOn(Schedulers.io())
                .map { recipient ->
                    cacheRecipientConsumerDisclosureSingle(envelope, recipient).blockingGet()
                }
                .sequential()
                .toList()
                .observeOn(Schedulers.trampoline())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // The envelope object is emitted; the list of downloaded results is not used.
                    emitter.onSuccess(envelope)
                }, { throwable ->
                    DSMLog.e(TAG, "Error while downloading recipient consumer disclosure " + throwable.message)
                    updateDbEnvelopeDownloadStatus(
                        envelope,
                        DownloadStatus.FAILED
                    )
                    emitter.onError(DSEnvelopeException("703", throwable.message))
                })
        } catch (e: Exception) {
            DSMLog.e(TAG, "Error while downloading recipient consumer disclosure $e")

            // Synchronous failures get the same handling as failures in the stream: the download
            // status becomes FAILED and the emitter gets a "703" error.
            updateDbEnvelopeDownloadStatus(
                envelope,
                DownloadStatus.FAILED
            )
            emitter.onError(
                DSEnvelopeException(
                    "703", "Error while downloading recipient consumer disclosure $e"
                )
            )
        }
    }

    /**
     * To cache all the documents on the envelope and build the combined document from them.
     * @param envelope The [Envelope] object from the API.
     */
    @SuppressLint("CheckResult")
    private fun cacheAllEnvelopeDocumentsFromApi(
        envelope: Envelope,
        emitter: SingleEmitter<Envelope>
    ) {
        // Downloads every document of the envelope one by one, then reads the stored document rows
        // back, merges them into the combined document and records it on the envelope row before
        // emitting the envelope. No documents at all marks the download FAILED with code "700"; so
        // does a failed download or a failed read of the rows.
        val documents = envelope.documents
        if (!documents.isNullOrEmpty()) {
            // Same single-rail setup as above: each cacheDocumentSingle is awaited with
            // blockingGet on an io worker before the next document starts, so documents download
            // in list order and not in parallel.
            Flowable.fromIterable(documents)
                .parallel(1)
                .runOn(Schedulers.io())
                .map { dsDocument ->
                    DSMLog.d(
                        TAG,
                        "Downloading document with envelope: " + envelope.envelopeId + " document: "
                                + dsDocument.documentId
                    )
                    cacheDocumentSingle(envelope, dsDocument).blockingGet()
                }
                .sequential()
                .toList()
                .observeOn(Schedulers.trampoline())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    DSMLog.d(TAG, "Envelope documents downloaded successfully")
                    val envelopeDocumentDao: EnvelopeDocumentDao? =
                        DSMDomain.getInstance().docusignDb?.envelopeDocumentDao()
                    // The merge works on the uris stored in the document rows, not on the
                    // envelope's own document objects, which is why the rows are queried after the
                    // downloads.
                    envelopeDocumentDao?.getEnvelopeDocuments(envelope.envelopeId)
                        ?.subscribeOn(Schedulers.io())
                        ?.observeOn(Schedulers.trampoline())
                        ?.subscribe({ dbDocuments ->
                            val dsDocuments = dbDocuments.map { dbDocument: DbEnvelopeDocument ->
                                val builder = DSDocument.Builder()
                                    .documentId(dbDocument.documentId)
                                    .name(dbDocument.name)
                                // Each row becomes a DSDocument with the stored uri, pages, order
                                // and size, the fields createCombinedDocumentAndPopulatePages and
                                // later readers use.
                                builder.uri = dbDocument.uri
                                val dsDocument = builder.build(false)
                                dsDocument.pages = dbDocument.pages
                                dsDocument.order = dbDocument.order
                                dsDocument.size = dbDocument.size
                                dsDocument
                            }
                            // This runs on the thread that delivered the rows, an io thread here,
                            // which keeps the file work and PDF loading off the main thread.
                            val combinedDocument: DSMPDFDoc? =
                                createCombinedDocumentAndPopulatePages(envelope.envelopeId, dsDocuments)
                            if (combinedDocument != null) {
                                envelope.combinedDocumentId = combinedDocument.documentId
                                envelope.combinedDocumentUri = combinedDocument.file.absolutePath
                                // The envelope object and the row are both updated; the row is
                                // rebuilt from the envelope with downloadStatus DOWNLOADING.
                                updateDbEnvelopeCombinedDocumentInfo(envelope, combinedDocument)
                            }
                            // Success is emitted even when no document was a PDF; the envelope
                            // then carries no combined document.
                            emitter.onSuccess(envelope)
                        }, { throwable ->
                            DSMLog.e(TAG, "Exception while retrieving Db documents " + throwable.message)
                            updateDbEnvelopeDownloadStatus(
                                envelope,
                                DownloadStatus.FAILED
                            )
                            emitter.onError(DSEnvelopeException("700", throwable.message))
                        })
                }, { throwable ->
                    DSMLog.e(TAG, "Exception while downloading Envelope documents " + throwable.message)
                    updateDbEnvelopeDownloadStatus(
                        envelope,
                        DownloadStatus.FAILED
                    )
                    emitter.onError(DSEnvelopeException("700", throwable.message))
                })
            // Returns so the asynchronous path does not fall through into the failure handling
            // below.
            return
        }
        updateDbEnvelopeDownloadStatus(
            envelope,
            DownloadStatus.FAILED
        )
        emitter.onError(
            DSEnvelopeException(
                "700", "No documents are found in the envelope for Offline Signing"
            )
        )
    }

    //endregion Download for Offline Signing

    @Throws(DSEnvelopeException::class, IOException::class)
    private fun cacheEnvelopeFromApi(envelope: Envelope) {
        // Writes the row first, then the documents as downloaded (no copy, no combined document),
        // then recipients with their tabs; custom fields are not written on this path.
        cacheDSEnvelopeFromApi(envelope)
        cacheDSEnvelopeDocument(envelope.documents, envelope.envelopeId, false)
        if (envelope?.recipients != null) {
            cacheDSEnvelopeRecipients(envelope.recipients, envelope.envelopeId)
        }
    }

    /**
     * downloading selects DOWNLOADING instead of DEFAULT as the download status. The subject
     * doubles as the envelope name, syncStatus starts DEFAULT and hasServerAssignedId is true,
     * since the envelope came from the server.
     */
    private fun cacheDSEnvelopeFromApi(envelope: Envelope, downloading: Boolean = false) {
        val envelopeDb = DSMDomain.getInstance().docusignDb?.envelopeDao()
        // toBoolean gives true only for "true" in any letter case; any other value gives false.
        val supportSigningViaSMS = envelope.is21CFRPart11.toBoolean()
        val createDate = DSMDateUtils.getDate(envelope.createdDateTime)
        val signerCanSignOnMobile = envelope.signerCanSignOnMobile
        val status = if (downloading) DownloadStatus.DOWNLOADING else DownloadStatus.DEFAULT

        val dbEnvelope = DbEnvelope(
                envelopeId = envelope.envelopeId,
                senderEmail = envelope.senderEmail,
                senderName = envelope.senderName,
                senderUserId = envelope.senderUserId,
                signerCanSignOnMobile = signerCanSignOnMobile,
                emailSubject = envelope.emailSubject,
                documentsUri = envelope.documentsUri,
                brandId = envelope.brandId,
                envelopeIdStamping = envelope.envelopeIdStamping,
                createdDateTime = createDate,
                downloadStatus = status,
                envelopeName = envelope.emailSubject,
                emailBlurb = envelope.emailBlurb,
                status = envelope.status,
                is21CFRPart11 = supportSigningViaSMS,
                syncStatus = SyncStatus.DEFAULT,
                hasServerAssignedId = true,
            )
        envelopeDb?.insertEnvelope(dbEnvelope)
    }

    /**
     * Maps a DSEnvelopeRecipient to one row: a missing routing order becomes 1, the offline
     * attributes are flattened into separate columns (GPS, device, accountESignId, hash), and the
     * signature providers are reduced to one value by RecipientUtils.getSignatureProvider;
     * getCachedEnvelopeRecipients turns that value back into a list with getSignatureProviderList.
     */
    internal fun cacheDSEnvelopeRecipient(dsEnvelopeRecipient: DSEnvelopeRecipient, envelopeId: String) {
        val envelopeRecipientDao = DSMDomain.getInstance().docusignDb?.envelopeRecipientDao()

        val recipient = DbEnvelopeRecipient(
                envelopeId = envelopeId,
                recipientId = dsEnvelopeRecipient.recipientId,
                clientUserId = dsEnvelopeRecipient.clientUserId,
                hostEmail = dsEnvelopeRecipient.hostEmail,
                email = dsEnvelopeRecipient.email,
                name = dsEnvelopeRecipient.signerName,
                hostName = dsEnvelopeRecipient.hostName,
                recipientIdGuid = dsEnvelopeRecipient.recipientIdGuid,
                routingOrder = dsEnvelopeRecipient.routingOrder ?: 1,
                status = dsEnvelopeRecipient.status,
                type = dsEnvelopeRecipient.type,
                ipsType = dsEnvelopeRecipient.ipsType,
                signingGroupName = dsEnvelopeRecipient.signingGroupName,
                signingGroupId = dsEnvelopeRecipient.signingGroupId,
                recipientSignatureProvider = RecipientUtils.getSignatureProvider(dsEnvelopeRecipient.recipientSignatureProviders),
                deliveryMethod = dsEnvelopeRecipient.deliveryMethod,
                accountESignId = dsEnvelopeRecipient.offlineAttributes?.accountESignId,
                offlineSigningHash = dsEnvelopeRecipient.offlineAttributes?.offlineSigningHash,
                signedOffline = dsEnvelopeRecipient.signedOffline,
                signedDateTime = dsEnvelopeRecipient.signedDate,
                note = dsEnvelopeRecipient.note,
                gpsLatitude = dsEnvelopeRecipient.offlineAttributes?.gpsLatitude,
                gpsLongitude = dsEnvelopeRecipient.offlineAttributes?.gpsLongitude,
                deviceModel = dsEnvelopeRecipient.offlineAttributes?.deviceModel,
                deviceName = dsEnvelopeRecipient.offlineAttributes?.deviceName,
                canSignOffline = dsEnvelopeRecipient.canSignOffline,
                signWithPhotoImage = dsEnvelopeRecipient.signWithPhotoImage,
                roleName = dsEnvelopeRecipient.roleName,
                userId = dsEnvelopeRecipient.userId,
                emailBody = dsEnvelopeRecipient.emailBody,
                emailSubject = dsEnvelopeRecipient.emailSubject,
                emailSupportedLanguage = dsEnvelopeRecipient.emailSupportedLanguage,
                eSignAgreement = dsEnvelopeRecipient.eSignAgreement,
                signInEachLocation = dsEnvelopeRecipient.signInEachLocation,
        )

        envelopeRecipientDao?.insertRecipient(recipient)
    }

    /**
     * Downloads an envelope document
     */
    private fun cacheDocumentSingle(envelope: Envelope, document: DSDocument): Single<String> {
        // The download result goes to CacheDocumentObserver, which receives the emitter and this
        // repository and completes the Single; the request runs on io and the observer is called
        // on the delivering thread. The catch covers failures before subscription, such as
        // getAuthUser throwing, and reports code "700".
        return Single.create { emitter ->
            try {
                val envelopeService = EnvelopeDocumentsService()
                val authUser = AuthUtils.getAuthUser()
                envelopeService
                    .getEnvelopeDocument(
                        authUser.user.accountId,
                        envelope.envelopeId,
                        document.documentId.toString(),
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.trampoline())
                    .subscribe(CacheDocumentObserver(emitter, envelope, authUser, document,this))
            } catch (e: Exception) {
                DSMLog.e(TAG, "Error while downloading envelope document $e")
                emitter.onError(
                    DSEnvelopeException("700", "Error in downloading envelope document ${e.message}"),
                )
            }
        }
    }

    /**
     * Writes a downloaded PDF stream to app storage and records it as a document row. Nothing is
     * written or stored when there is no stream or the type is not "pdf". Write failures are only
     * logged; the row is inserted when document.uri is non-null after the write.
     */
    internal fun cacheEnvelopeDocument(
        envelopeId: String,
        document: Document,
    ) {
        val context = DSMCore.getInstance().context
        val dbInputStream = document.byteStream ?: kotlin.run {
            DSMLog.e(TAG, "There is no data in the document")
            return
        }
        // The type comes from the download; anything other than the exact string "pdf" is refused.
        if (document.type != "pdf") {
            DSMLog.e(TAG, "Invalid document type - " + document.type)
            return
        }

        var dbFileStream: FileOutputStream? = null
        try {
            val cacheDirPath = context.filesDir?.absolutePath
            if (cacheDirPath == null) {
                DSMLog.e(TAG, "CacheDirPath is null.")
            } else {
                // Path layout is filesDir/accountId/templateId/documentId/name.type. Example:
                // filesDir "/data/app/files", account "a1", template "t9", document "2", name
                // "Lease" and type "pdf" give "/data/app/files/a1/t9/2/Lease.pdf".
                val path = cacheDirPath +
                    "/" + document.accountId +
                    "/" + document.templateId +
                    "/" + document.documentId +
                    "/" + document.name +
                    "." + document.type
                val dbFile = File(path)
                // Parts of the path come from the download, so a name with ".." segments could
                // resolve outside filesDir; the canonical check turns that into an IOException,
                // which the catch only logs.
                if (!isInsideDirectory(File(cacheDirPath), dbFile)) {
                    throw IOException("Invalid document path")
                }
                // Any earlier file at the path is removed so the new bytes do not mix with old
                // ones.
                dbFile.delete()
                // Make sure that all the directories in the path are created
                dbFile.parentFile?.mkdirs()

                // Determine whether original PDF files should be encrypted or not based on the DSMFileEncryption setting
                dbFileStream = if(PdfUtils.isPDFValid(dbFile)) {
                    dbFile.createNewFile()
                    dbFile.outputStream()
                } else if (DSISharedPreferences(context).isFileEncryptionEnabled()) {
                    DSMSecureFile.Builder(context, dbFile)
                            .build().getFileOutputStream()
                } else {
                    dbFile.createNewFile()
                    dbFile.outputStream()
                }

                // Read all bytes from inputStream and write them out
                val buffer = ByteArray(1024 * 8)
                // Copies in 8 KiB chunks until read returns -1 at the end of the stream; a read of
                // 0 bytes writes nothing and loops again.
                while (true) {
                    val bytesRead = dbInputStream.read(buffer)
                    if (bytesRead == -1) {
                        break
                    }
                    dbFileStream?.write(buffer, 0, bytesRead)
                }
                dbFileStream?.flush()
                // The uri is set only after the full copy and flush, so a failure during the copy
                // does not set it here.
                document.uri = path
            }
        } catch (e: Exception) {
            e.message?.let { DSMLog.e(TAG, it) }
        } finally {
            // Both streams are closed in finally on every path that enters the try, including
            // write failures.
            dbFileStream?.close()
            dbInputStream.close()
        }

        // Only cache if the download was successful
        document.uri?.let {
            val envelopeDocumentDb = DSMDomain.getInstance().docusignDb?.envelopeDocumentDao()
            // size is stored as a Long, 0 when unknown; uri!! holds because this block runs only
            // for a non-null uri.
            val docEntity =
                DbEnvelopeDocument(
                    envelopeId = envelopeId,
                    documentId = document.documentId,
                    authoritativeCopy = null,
                    docMimeType = null,
                    name = document.name,
                    order = document.order,
                    pages = document.pages,
                    signerMustAcknowledge = document.supplementalOption?.option,
                    size = document.size?.toLong() ?: 0L,
                    uri = document.uri!!,
                    includeInDownload = document.includeInDownload,
                    display = document.display?.display,
                )
            envelopeDocumentDb?.insertDocument(docEntity)
        }
    }

    /**
     * True only for a path strictly below base: the separator stops "/files2/x" from passing for
     * base "/files", and base itself does not pass. Canonical paths resolve ".." and symbolic
     * links before the comparison.
     */
    private fun isInsideDirectory(base: File, file: File): Boolean {
        val basePath = base.canonicalPath
        val filePath = file.canonicalPath
        return filePath.startsWith(basePath + File.separator)
    }

    /**
     * Requests the consumer disclosure of one recipient; RecipientConsumerDisclosureObserver gets
     * the emitter and completes the Single. Failures before subscription are reported with code
     * "703".
     */
    private fun cacheRecipientConsumerDisclosureSingle(envelope: Envelope, recipient: DSEnvelopeRecipient): Single<String> {
        return Single.create { emitter ->
            try {
                val authUser = AuthUtils.getAuthUser()
                val envelopeService = EnvelopeService()
                envelopeService
                    .getRecipientConsumerDisclosure(
                            authUser.user.accountId,
                            envelope.envelopeId,
                            recipient.recipientId.toString(),
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.trampoline())
                    .subscribe(
                            RecipientConsumerDisclosureObserver(recipient, this, envelope, emitter))
            } catch (e: Exception) {
                DSMLog.e(TAG, "Error while downloading recipient consumer disclosure $e")
                emitter.onError(DSEnvelopeException("703", "Error while downloading recipient consumer disclosure ${e.message}"))
            }
        }
    }

    /**
     * Blocks the calling thread until the disclosure Single finishes; blockingGet rethrows its
     * error to the caller.
     */
    private fun mapToConsumerDisclosure(envelope: Envelope, dsRecipient: DSEnvelopeRecipient) : String {
        DSMLog.d(TAG, "Downloading consumerDisclosure with envelope: " + envelope.envelopeId + " document: " + dsRecipient.recipientId)
        return cacheRecipientConsumerDisclosureSingle(envelope, dsRecipient).blockingGet()
    }

    /**
     * The downloaded disclosure list is ignored; success carries the envelope.
     */
    private fun onConsumerDisclosureDownloaded(emitter: SingleEmitter<Envelope>, envelope: Envelope, consumerDisclosure: List<String>) {
        DSMLog.d(TAG, "Envelope Recipients Consumer Disclosure downloaded successfully")
        emitter.onSuccess(envelope)
    }

    /**
     * The envelope's download status is set to FAILED before the "703" error is emitted.
     */
    private fun onConsumerDisclosureError(envelopeRepository: EnvelopeRepository, envelope: Envelope, emitter: SingleEmitter<Envelope>, error: Throwable) {
        DSMLog.e(TAG, "Exception while downloading Envelope Recipient's Consumer Disclosure " + error.message)
        envelopeRepository.updateDbEnvelopeDownloadStatus(
                envelope,
                DownloadStatus.FAILED)
        emitter.onError(DSEnvelopeException("703", error.message))
    }

    /**
     * Removes a cached envelope: its document files first, then list items of LIST tabs, each
     * recipient's tabs, recipients, document rows, custom fields, pages and the envelope row. The
     * first exception stops the later steps and is only logged, so callers get no signal. The tab
     * steps walk only the recipients and tabs present on the passed object.
     */
    fun deleteEnvelope(envelope: DSEnvelope) {
        DSMDomain.getInstance().docusignDb?.also { db ->
            with(db) {
                val envelopeDao = envelopeDao()
                val envelopeDocumentDao = envelopeDocumentDao()
                val envelopeRecipientDao = envelopeRecipientDao()
                val envelopeCustomFieldsDao = envelopeCustomFieldsDao()
                val envelopeTabDao = envelopeTabDao()
                val envelopeTabListItemDao = envelopeTabListItemDao()
                val envelopePageDao = envelopePageDao()
                try {
                    // File.delete returns false for a missing file without throwing, so an already
                    // removed file does not stop the deletion.
                    envelope.documents?.forEach { document ->
                        //First delete the document files
                        File(document.uri).delete()
                    }

                    // List items are deleted per LIST tab by its tabId, and tab rows per
                    // recipient, before the recipients themselves.
                    envelope.recipients?.forEach { recipient ->
                        recipient.tabs?.forEach { tab ->
                            if (tab.type == DSTabType.LIST) {
                                envelopeTabListItemDao.deleteTabListItems(
                                    envelope.envelopeId,
                                    tab.tabId
                                )
                            }
                        }
                        envelopeTabDao.deleteEnvelopeRecipientTabs(
                            envelope.envelopeId,
                            recipient.recipientId
                        )
                    }

                    //Then delete the envelope recipients
                    envelopeRecipientDao.deleteEnvelopeRecipients(envelope.envelopeId)
                    //Then delete the envelope docs
                    envelopeDocumentDao.deleteEnvelopeDocuments(envelope.envelopeId)
                    //Then delete the envelope custom fields
                    envelopeCustomFieldsDao.deleteEnvelopeCustomFields(envelope.envelopeId)
                    //Then delete the envelope document pages
                    envelopePageDao.deleteEnvelopeDocumentPages(envelope.envelopeId)
                    //Finally delete the envelope
                    envelopeDao.deleteEnvelope(envelope.envelopeId)
                } catch (ex: Exception) {
                    DSMLog.e(TAG, "Error deleting the cached Envelope - ${ex.message}", ex)
                }
            }
        }
    }

    /**
     * Same deletion order as deleteEnvelope, except pages go before custom fields, but the outcome
     * goes to the emitter: the envelope id on success, the exception on the first failure.
     */
    private fun deleteCachedEnvelopeSingle(
        envelope: DSEnvelope,
        envelopeRecipientDao: EnvelopeRecipientDao,
        envelopeDocumentDao: EnvelopeDocumentDao,
        envelopePageDao: EnvelopePageDao,
        envelopeCustomFieldsDao: EnvelopeCustomFieldsDao,
        envelopeDao: EnvelopeDao,
        envelopeTabDao: EnvelopeTabDao,
        envelopeTabListItemDao: EnvelopeTabListItemDao,
        emitter: SingleEmitter<String>
    ) {
        try {
            envelope.documents?.forEach { document ->
                //First delete the document files
                File(document.uri).delete()
            }

            envelope.recipients?.forEach { recipient ->

                recipient.tabs?.forEach { tab ->
                    if (tab.type == DSTabType.LIST) {
                        envelopeTabListItemDao.deleteTabListItems(
                            envelope.envelopeId,
                            tab.tabId
                        )
                    }
                }
                envelopeTabDao.deleteEnvelopeRecipientTabs(
                    envelope.envelopeId,
                    recipient.recipientId
                )
            }
            //Then delete the envelope recipients
            envelopeRecipientDao.deleteEnvelopeRecipients(envelope.envelopeId)
            //Then delete the envelope docs
            envelopeDocumentDao.deleteEnvelopeDocuments(envelope.envelopeId)
            //Then delete the envelope pages
            envelopePageDao.deleteEnvelopeDocumentPages(envelope.envelopeId)
            //Then delete the envelope custom fields
            envelopeCustomFieldsDao.deleteEnvelopeCustomFields(envelope.envelopeId)
            //Finally delete the envelope
            envelopeDao.deleteEnvelope(envelope.envelopeId)
            emitter.onSuccess(envelope.envelopeId)
        } catch (ex: Exception) {
            DSMLog.e(TAG, "Error deleting the cached Envelope - ${ex.message}", ex)
            emitter.onError(ex)
        }

    }

    /**
     * A null user fails with DSSigningException before any request. The response body is read in
     * full with string(), parsed with Gson into EnvelopeCreateResponse on the computation
     * scheduler and emitted; a null body fails with DSTemplateException.
     */
    private fun createEnvelopeFromTemplateSingle(
        loggedInUser: DSUser?,
        envelopeCreateService: EnvelopeCreateService,
        templateId: String,
        envelope: DSEnvelope,
        emitter: SingleEmitter<in EnvelopeCreateResponse>
    ) {
        val user = loggedInUser ?: run {
            DSMLog.e(TAG, "Logged in user is null")
            emitter.onError(DSSigningException("Unable to create envelope from template"))
            return
        }

        envelopeCreateService.createEnvelopeFromTemplate(
            user.accountId,
            templateId,
            envelope
        )
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .subscribe(
                {
                    it?.also { responseBody ->
                        val responseString = responseBody.string()
                        val envelopeTemplateResponse =
                            DSMUtils.getGson().fromJson(
                                responseString,
                                EnvelopeCreateResponse::class.java
                            )
                        emitter.onSuccess(envelopeTemplateResponse)
                    } ?: run {
                        emitter.onError(DSTemplateException("Unable to create envelope from template"))
                    }
                },
                { ex ->
                    DSMLog.e(TAG, ex)
                    emitter.onError(ex)
                })
    }

    /**
     * Like createEnvelopeFromTemplateSingle, but posts the local envelope with the read timeout
     * EnvelopeUtils.getReadTimeOut computes for it; a null body fails with DSSigningException.
     */
    private fun createEnvelopeFromLocalEnvelopeSingle(
        loggedInUser: DSUser?,
        envelopeCreateService: EnvelopeCreateService,
        envelope: DSEnvelope,
        emitter: SingleEmitter<EnvelopeCreateResponse>
    ) {
        val user = loggedInUser ?: kotlin.run {
            DSMLog.e(TAG, "Logged in user is null")
            emitter.onError(DSSigningException("Unable to create envelope from local envelope"))
            return
        }
        envelopeCreateService.createEnvelopeFromLocalEnvelope(
            user.accountId,
            EnvelopeUtils.getReadTimeOut(envelope),
            envelope
        ).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).subscribe(
            {
                it?.also { responseBody ->
                    val responseString = responseBody.string()
                    val envelopeCreateResponse =
                        DSMUtils.getGson().fromJson(
                            responseString,
                            EnvelopeCreateResponse::class.java
                        )
                    emitter.onSuccess(envelopeCreateResponse)
                } ?: kotlin.run {
                    emitter.onError(DSSigningException("Unable to create envelope from local envelope"))
                }
            },
            { ex ->
                DSMLog.e(TAG, ex)
                emitter.onError(ex)
            }
        )
    }

    /**
     * Fetches the combined document of a server envelope and hands its stream to
     * getDocumentFromInputStreamSingle, which writes the file and emits its path. cacheDocument
     * becomes shouldUpdateEnvelope there: true updates the envelope row, false inserts one.
     */
    private fun downloadEnvelopeCombinedDocumentSingle(
        envelope: com.dalvoza.esign.model.Envelope,
        cacheDocument: Boolean,
        emitter: SingleEmitter<String>
    ) {
        try {
            val user = AuthUtils.getAuthUser().user
            val envelopeDocumentsService = EnvelopeDocumentsService()
            envelopeDocumentsService.getEnvelopeCombinedDocument(user.accountId, envelope.envelopeId)
                .subscribeOn(Schedulers.io())
                .flatMap { documentData ->
                    val inputStream = documentData.byteStream()
                    if (inputStream != null) {
                        // The Document is built around the response stream with a fresh random
                        // UUID, the literal "combined", zero counts, the content length (-1 when
                        // the response does not state it) and the subtype of the content type.
                        return@flatMap getDocumentFromInputStreamSingle(
                            Document(
                                envelope.envelopeId,
                                user.accountId,
                                UUID.randomUUID().toString(),
                                "combined",
                                0,
                                0,
                                inputStream,
                                documentData.contentLength(),
                                documentData.contentType()?.subtype,
                                null
                            ),
                            envelope,
                            cacheDocument
                        )
                    }
                    DSMLog.e(TAG, "There is no data in the combined document")
                    // No data: the null error makes the stream fail
                    Single.error(null as Throwable?)
                }
                .observeOn(Schedulers.computation())
                .subscribe(object : SingleObserver<String> {

                    override fun onSubscribe(d: Disposable) {
                        // The subscription is added to this repository's composite handler, so
                        // disposing that handler cancels the download.
                        this@EnvelopeRepository.addDisposableToCompositeDisposable(d)
                    }

                    override fun onSuccess(document: String) {
                        emitter.onSuccess(document)
                    }

                    override fun onError(throwable: Throwable) {
                        DSMLog.e(TAG, "onError: Download Observer $throwable")
                        emitter.onError(throwable)
                    }
                })
        } catch (ex: Exception) {
            DSMLog.e(TAG, "Error while downloading envelope combined document $ex")
            // Only failures thrown before the stream is subscribed land here, reported with code
            // "31".
            emitter.onError(DSEnvelopeException("31", ex.message))
        }
    }

    /**
     * Without a filter all four flags of EnvelopeFilter are true. The fetched envelope is passed
     * through unchanged; only synchronous failures are wrapped in DSEnvelopeException with a null
     * code.
     */
    private fun fetchEnvelopeSingle(
        envelopeId: String,
        filter: EnvelopeFilter?,
        emitter: SingleEmitter<com.dalvoza.esign.model.Envelope>
    ) {
        try {
            val envelopeFilter = filter ?: EnvelopeFilter(true, true, true, true)
            EnvelopeService().getEnvelope(
                AuthUtils.getAuthUser().user.accountId,
                envelopeId,
                envelopeFilter
            )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(object : SingleObserver<com.dalvoza.esign.model.Envelope> {

                    override fun onSubscribe(d: Disposable) {
                        this@EnvelopeRepository.addDisposableToCompositeDisposable(d)
                    }

                    override fun onSuccess(fetchedEnvelope: com.dalvoza.esign.model.Envelope) {
                        emitter.onSuccess(fetchedEnvelope)
                    }

                    override fun onError(throwable: Throwable) {
                        emitter.onError(throwable)
                    }
                })
        } catch (ex: Exception) {
            DSMLog.e(TAG, "Error while fetching the envelope $ex")
            emitter.onError(DSEnvelopeException(null, ex.message))
        }
    }

    /**
     * Caches a template without defaults under a new UUID on a separate EnvelopeRepository
     * instance and emits that id; any exception from caching goes to onError.
     */
    fun getCacheTemplateSingle(template: DSTemplateDefinition, documentUri: URI?, position: DSDocumentInsertAtPosition?): Single<String> {
        return Single.create { emitter ->
            try {
                val envelopeId = UUID.randomUUID().toString()
                EnvelopeRepository().cacheEnvelope(template, documentUri, position, envelopeId)
                emitter.onSuccess(envelopeId)
            } catch (e: Exception) {
                DSMLog.e(TAG, e)
                emitter.onError(e)
            }
        }
    }

    /**
     * Reads only the envelope row. The isError check relies on the DAO callback having run before
     * getCachedEnvelopeById returns, which holds when the DAO's Single emits on the subscribing
     * thread, as it is subscribed without a scheduler.
     */
    fun getCachedEnvelopeLiteSingle(envelopeId: String): Single<DSEnvelope> {
        return Single.create { emitter ->
            val envelope = DSEnvelope(envelopeId)
            val pair = EnvelopePair(envelope, false)
            getCachedEnvelopeById(envelopeId, emitter, pair)
            if (pair.isError) {
                return@create
            }

            emitter.onSuccess(pair.envelope)
        }
    }

    @SuppressLint("CheckResult")
    private fun getCachedEnvelopeById(
        envelopeId: String,
        emitter: SingleEmitter<DSEnvelope>,
        pair: EnvelopePair
    ) {
        // Each getCached step reports its own failure to the emitter and sets pair.isError, so the
        // caller has to stop after a failed step instead of emitting success.
        val dao = DSMDomain.instance.docusignDb?.envelopeDao()

        if (dao == null) {
            emitter.onError(
                DSEnvelopeException(
                    "7",
                    "Envelope's data access object not found in the DB"
                )
            )
            pair.isError = true
            return
        }

        dao.getEnvelopeById(envelopeId)
            .subscribe({
                // Report an error if it's null
                if (it == null) {
                    // A missing row fails with code "3".
                    val e = DSEnvelopeException("3", "Envelope not found in the DB")
                    emitter.onError(e)
                    pair.isError = true
                    return@subscribe
                }

                pair.envelope.apply {
                    createdDateTime = it.createdDateTime
                    documentsUri = it.documentsUri
                    downloadStatus = it.downloadStatus
                    envelopeName = it.envelopeName
                    emailBlurb = it.emailBlurb
                    emailSubject = it.emailSubject
                    brandId = it.brandId
                    envelopeIdStamping = it.envelopeIdStamping
                    hasServerAssignedId = it.hasServerAssignedId
                    status = it.status
                    syncStatus = it.syncStatus
                    transactionId = it.transactionId
                    // syncRetryCount is converted with toInt, 0 when absent.
                    syncRetryCount = it.syncRetryCount?.toInt() ?: 0
                    documentsCombinedUri = it.documentsCombinedUri
                    senderUserId = it.senderUserId
                    senderEmail = it.senderEmail
                    senderName = it.senderName
                    combinedDocumentId = it.combinedDocumentId
                    combinedDocumentUri = it.combinedDocumentUri
                }
            }, {
                DSMLog.e(TAG, "Error retrieving from Envelope table - ${it.message}", it)
                emitter.onError(it)
                pair.isError = true
            })
    }

    @SuppressLint("CheckResult")
    private fun getCachedEnvelopeRecipients(
        envelopeId: String,
        emitter: SingleEmitter<DSEnvelope>,
        pair: EnvelopePair
    ) {
        val dao = DSMDomain.instance.docusignDb?.envelopeRecipientDao()

        if (dao == null) {
            emitter.onError(
                DSEnvelopeException(
                    "8",
                    "Envelope Recipient's data access object not found in the DB"
                )
            )
            pair.isError = true
            return
        }

        // An envelope with no recipient rows fails with code "4".
        dao.getEnvelopeRecipients(envelopeId)
            .subscribe({ recipients ->
                if (!recipients.isNullOrEmpty()) {
                    val recipientList: MutableList<DSEnvelopeRecipient> =
                        mutableListOf<DSEnvelopeRecipient>()
                    for (dbRecipient in recipients) {
                        val builder = DSEnvelopeRecipient.Builder()
                        // validate is false before the builder calls; null strings in the row
                        // become empty strings, as when recipients are cached from a template.
                        builder.validate = false
                        val recipient = builder.recipientId(dbRecipient.recipientId)
                            .signerName(dbRecipient.name ?: "")
                            .signerEmail(dbRecipient.email ?: "")
                            .hostName(dbRecipient.hostName ?: "")
                            .hostEmail(dbRecipient.hostEmail ?: "")
                            .type(dbRecipient.type)
                            .routingOrder(dbRecipient.routingOrder)
                            .roleName(dbRecipient.roleName ?: "")
                            .build()
                        recipient.status = dbRecipient.status
                        recipient.canSignOffline = dbRecipient.canSignOffline
                        recipient.clientUserId = dbRecipient.clientUserId
                        recipient.deliveryMethod = dbRecipient.deliveryMethod
                        recipient.signedDate = dbRecipient.signedDateTime
                        recipient.signedOffline = dbRecipient.signedOffline
                        recipient.note = dbRecipient.note
                        recipient.emailBody = dbRecipient.emailBody
                        recipient.emailSubject = dbRecipient.emailSubject
                        recipient.emailSupportedLanguage = dbRecipient.emailSupportedLanguage
                        recipient.canSignOffline = dbRecipient.canSignOffline
                        recipient.signInEachLocation = dbRecipient.signInEachLocation
                        // The six offline columns are put back into one DSOfflineAttributes, the
                        // reverse of the flattening in cacheDSEnvelopeRecipient.
                        recipient.offlineAttributes = DSOfflineAttributes(
                            dbRecipient.gpsLatitude,
                            dbRecipient.gpsLongitude,
                            dbRecipient.deviceModel,
                            dbRecipient.deviceName,
                            dbRecipient.accountESignId,
                            dbRecipient.offlineSigningHash
                        )
                        recipient.recipientIdGuid = dbRecipient.recipientIdGuid
                        recipient.signingGroupId = dbRecipient.signingGroupId
                        recipient.signingGroupName = dbRecipient.signingGroupName
                        recipient.ipsType = dbRecipient.ipsType
                        recipient.recipientSignatureProviders =
                            RecipientUtils.getSignatureProviderList(dbRecipient.recipientSignatureProvider)
                        recipient.userId = dbRecipient.userId
                        recipient.eSignAgreement = dbRecipient.eSignAgreement
                        recipient.signWithPhotoImage = dbRecipient.signWithPhotoImage

                        // Tabs load before the recipient is added; when they fail, the callback
                        // returns without assigning recipients and the caller sees isError.
                        getCachedEnvelopeTabs(envelopeId, recipient.recipientId, emitter, recipient, pair)
                        if (pair.isError) {
                            return@subscribe
                        }
                        recipientList.add(recipient)
                    }
                    pair.envelope.recipients = recipientList
                } else {
                    emitter.onError(
                        DSEnvelopeException(
                            "4",
                            "No recipients are found in the DB for this envelope"
                        )
                    )
                    pair.isError = true
                }
            }, {
                DSMLog.e(TAG, "Error retrieving from Envelope Recipients table - ${it.message}", it)
                emitter.onError(it)
                pair.isError = true
            })
    }

    @SuppressLint("CheckResult")
    private fun getCachedEnvelopeCustomFields(
        envelopeId: String,
        emitter: SingleEmitter<DSEnvelope>,
        pair: EnvelopePair
    ) {
        val dao = DSMDomain.instance.docusignDb?.envelopeCustomFieldsDao()

        if (dao == null) {
            emitter.onError(
                DSEnvelopeException(
                    "13",
                    "Envelope CustomField's data access object not found in the DB"
                )
            )
            pair.isError = true
            return
        }

        // Custom fields are optional: no rows only logs, and customFields is left unset.
        dao.getEnvelopeCustomFields(envelopeId)
            .subscribe({ customFields ->
                if (!customFields.isNullOrEmpty()) {
                    val listCustomFields: MutableList<DSListCustomField> =
                        mutableListOf<DSListCustomField>()
                    val textCustomFields: MutableList<DSTextCustomField> =
                        mutableListOf<DSTextCustomField>()
                    for (cus in customFields) {
                        // Rows with a type other than LIST or TEXT are skipped by the when.
                        when (cus.type) {
                            CustomFieldType.LIST -> {
                                listCustomFields.add(
                                    DSListCustomField(
                                        cus.fieldId,
                                        cus.name,
                                        cus.value,
                                        cus.listItems,
                                        cus.required,
                                        cus.show
                                    )
                                )
                            }
                            CustomFieldType.TEXT -> {
                                textCustomFields.add(
                                    DSTextCustomField(
                                        cus.fieldId,
                                        cus.name,
                                        cus.value,
                                        cus.required,
                                        cus.show
                                    )
                                )
                            }
                        }
                    }

                    // customFields stays unset unless at least one field was rebuilt.
                    if (listCustomFields.isNotEmpty() || textCustomFields.isNotEmpty()) {
                        pair.envelope.customFields = DSCustomFields(listCustomFields, textCustomFields)
                    }
                } else {
                    DSMLog.d(TAG, "There are no custom fields")
                }
            }, {
                DSMLog.e(TAG, "Error retrieving from Envelope Recipients table - ${it.message}", it)
                emitter.onError(it)
                pair.isError = true
            })
    }

    @SuppressLint("CheckResult")
    private fun getCachedEnvelopePages(
        envelopeId: String,
        emitter: SingleEmitter<DSEnvelope>,
        pair: EnvelopePair
    ) {
        val dao = DSMDomain.instance.docusignDb?.envelopePageDao()

        if (dao == null) {
            emitter.onError(
                DSEnvelopeException(
                    "42",
                    "Envelope Page's data access object not found"
                )
            )
            pair.isError = true
            return
        }

        // Pages are optional too: an empty result leaves combinedDocumentPages unset, and a query
        // error is only logged, without isError, so the envelope is still emitted.
        dao.getEnvelopeDocumentPages(envelopeId)
            .subscribe({ pages ->
                if (!pages.isNullOrEmpty()) {
                    val documentPages = ArrayList<DSPage>(pages.size)
                    // The column named dip maps back to the page's dpi, the reverse of
                    // cacheDSEnvelopePage.
                    pages.forEach { page ->
                        documentPages.add(
                            DSPage(
                                pageId = page.pageId,
                                pageWidth = page.pageWidth,
                                pageHeight = page.pageHeight,
                                dpi = page.dip,
                                uri = page.uri,
                                bitmapWidth = page.bitmapWidth,
                                bitmapHeight = page.bitmapHeight
                            )
                        )
                    }
                    pair.envelope.combinedDocumentPages = documentPages
                }
            }, {
                DSMLog.e(TAG, "Error retrieving from Envelope Pages table - ${it.message}", it)
            })
    }

    @SuppressLint("CheckResult")
    private fun getCachedEnvelopeDocuments(
        envelopeId: String,
        emitter: SingleEmitter<DSEnvelope>,
        pair: EnvelopePair
    ) {
        val dao = DSMDomain.instance.docusignDb?.envelopeDocumentDao()

        if (dao == null) {
            emitter.onError(
                DSEnvelopeException(
                    "11",
                    "Envelope Document's data access object not found")
            )
            pair.isError = true
            return
        }

        // Documents are required: no rows fails with code "12".
        dao.getEnvelopeDocuments(envelopeId)
            .subscribe({
                if (!it.isNullOrEmpty()) {
                    val documentList = ArrayList<DSDocument>(it.size)
                    it.forEach { document ->
                        documentList.add(
                            DSDocument.Builder().documentId(document.documentId)
                                .name(document.name).apply { uri = document.uri }.build(false)
                                .apply {
                                    // pages, order and size are set after build(false), since the
                                    // builder calls above set only id, name and uri.
                                    pages = document.pages
                                    order = document.order
                                    size = document.size
                                }
                        )

                    }
                    pair.envelope.documents = documentList
                } else {
                    emitter.onError(
                        DSEnvelopeException(
                            "12",
                            "No documents are found in the DB for this envelope"
                        )
                    )
                    pair.isError = true
                }
            }, {
                DSMLog.e(TAG, "Error retrieving from Envelope Documents table - ${it.message}", it)
                emitter.onError(it)
                pair.isError = true
            })
    }

    /**
     * Builds a DSEnvelope from the cache step by step: row, recipients with tabs, then documents,
     * pages and custom fields. Each step stops the chain through envelopePair.isError after it has
     * already reported to the emitter.
     */
    fun getCachedEnvelopeSingle(
        envelopeId: String,
        loadDocuments: Boolean = false,
        skipRemoteDocuments: Boolean = false
    ): Single<DSEnvelope> = Single.create { emitter ->
        val envelopePair = EnvelopePair(DSEnvelope(envelopeId), false)
        getCachedEnvelopeById(envelopeId, emitter, envelopePair)
        if (envelopePair.isError) {
            return@create
        }
        getCachedEnvelopeRecipients(envelopeId, emitter, envelopePair)
        if (envelopePair.isError) {
            return@create
        }
        // Documents, pages and custom fields are read when asked for, when skipping is off,
        // or when the envelope has no server-assigned id
        if (loadDocuments || !skipRemoteDocuments || envelopePair.envelope.hasServerAssignedId == false) {
            // Example: getEnvelopeListSingleMap passes loadDocuments false and skipRemoteDocuments
            // true, so a server envelope (hasServerAssignedId true) skips these three steps while
            // a local one (false) still loads them; a null hasServerAssignedId also skips them,
            // since null == false is false.
            getCachedEnvelopeDocuments(envelopeId, emitter, envelopePair)
            if (envelopePair.isError) {
                return@create
            }
            getCachedEnvelopePages(envelopeId, emitter, envelopePair)
            if (envelopePair.isError) {
                return@create
            }
            getCachedEnvelopeCustomFields(envelopeId, emitter, envelopePair)
            if (envelopePair.isError) {
                return@create
            }
        }
        emitter.onSuccess(envelopePair.envelope)
    }

    @SuppressLint("CheckResult")
    private fun getCachedEnvelopeTabs(
        envelopeId: String,
        recipientId: String,
        envelopeSingleEmitter: SingleEmitter<DSEnvelope>,
        dsEnvelopeRecipient: DSEnvelopeRecipient,
        envelopePair: EnvelopePair
    ) {
        // Rebuilds one recipient's tabs from its tab rows. LIST tabs get their items loaded first
        // into the list handed to the builder. Optional position, size and anchor values reach the
        // builder only when stored, so missing ones keep the builder's defaults; stored numbers
        // are narrowed with toInt.
        val dbEnvelopeTabDao = DSMDomain.getInstance().docusignDb?.envelopeTabDao()
        if (dbEnvelopeTabDao == null) {
            envelopeSingleEmitter.onError(
                DSEnvelopeException(
                    "9",
                    "Envelope Tab's data access object not found in the DB"
                )
            )
            envelopePair.isError = true
            return
        }

        // Fetch tabs
        dbEnvelopeTabDao.getRecipientTabs(envelopeId, recipientId)
            .subscribe({ dbEnvelopeTabList ->
                if (dbEnvelopeTabList != null && !dbEnvelopeTabList.isEmpty()) {
                    val dsEnvelopeTabList = java.util.ArrayList<DSTab>()
                    val it = dbEnvelopeTabList.iterator()
                    while (it.hasNext()) {
                        val dbEnvelopeTab = it.next()
                        val dsTabListItemList =
                            ArrayList<DSTabListItem>()
                        // === on an enum value compares identity, which for enum constants is the
                        // same as equality.
                        if (dbEnvelopeTab.type === DSTabType.LIST) {
                            getCachedEnvelopeTabListItems(
                                envelopeId,
                                dbEnvelopeTab.tabIdUuid, envelopeSingleEmitter, envelopePair,
                                dsTabListItemList
                            )
                        }
                        // The builder gets fallbacks: empty strings for a missing label, name,
                        // group and value, page 1 for a missing page number, false for missing
                        // optional and locked.
                        val dsTab = DSTab.Builder()
                            .documentId(dbEnvelopeTab.documentId)
                            .recipientId(recipientId)
                            .type(dbEnvelopeTab.type)
                            .tabLabel(dbEnvelopeTab.tabLabel.orEmpty())
                            .pageNumber(dbEnvelopeTab.pageNumber?.toInt() ?: 1)
                            .name(dbEnvelopeTab.name.orEmpty())
                            .optional(dbEnvelopeTab.optional ?: false)
                            .locked(dbEnvelopeTab.locked ?: false)
                            .listItems(dsTabListItemList)
                            .groupName(dbEnvelopeTab.groupName.orEmpty())
                            .value(dbEnvelopeTab.value.orEmpty()).apply {
                                dbEnvelopeTab.xPosition?.let { xPosition(it.toInt()) }
                                dbEnvelopeTab.yPosition?.let { yPosition(it.toInt()) }
                                dbEnvelopeTab.height?.let { height(it.toInt()) }
                                dbEnvelopeTab.width?.let { width(it.toInt()) }
                                dbEnvelopeTab.anchorString?.let { anchorString(it) }
                                dbEnvelopeTab.anchorUnits?.let { anchorUnits(it) }
                                dbEnvelopeTab.anchorXOffset?.let { anchorXOffset(it.toInt()) }
                                dbEnvelopeTab.anchorYOffset?.let { anchorYOffset(it.toInt()) }
                                dbEnvelopeTab.anchorIgnoreIfNotPresent?.let {
                                    anchorIgnoreIfNotPresent(
                                        it
                                    )
                                }
                                dbEnvelopeTab.anchorCaseSensitive?.let {
                                    anchorCaseSensitive(
                                        it
                                    )
                                }
                            }.build().apply {
                                // After build the tab id and the remaining properties are set
                                // directly; tabLabel and pageNumber are assigned again with the
                                // stored values, replacing what the builder was given.
                                tabId = dbEnvelopeTab.tabIdUuid
                                stampType = dbEnvelopeTab.DSStampType
                                maxLength = dbEnvelopeTab.maxLength
                                scaleValue = dbEnvelopeTab.scaleValue
                                paymentsAvailable = dbEnvelopeTab.paymentsAvailable
                                disableAutoSize = dbEnvelopeTab.disableAutoSize
                                font = dbEnvelopeTab.font
                                fontColor = dbEnvelopeTab.fontColor
                                fontSize = dbEnvelopeTab.fontSize
                                groupLabel = dbEnvelopeTab.groupLabel
                                minimumRequired = dbEnvelopeTab.minimumRequired
                                maximumAllowed = dbEnvelopeTab.maximumAllowed
                                groupRule = dbEnvelopeTab.groupRule
                                tabLabel = dbEnvelopeTab.tabLabel
                                pageNumber = dbEnvelopeTab.pageNumber
                                tabGroupLabel = dbEnvelopeTab.tabGroupLabel
                                tooltip = dbEnvelopeTab.tooltip
                                validationMessage = dbEnvelopeTab.validationMessage
                                conditionalParentLabel = dbEnvelopeTab.conditionalParentLabel
                                conditionalParentValue = dbEnvelopeTab.conditionalParentValue
                                concealValueOnDocument = dbEnvelopeTab.concealValueOnDocument
                            }
                        dsEnvelopeTabList.add(dsTab)
                    }
                    // Tabs are set only when rows exist; a recipient with no tab rows keeps the
                    // tabs value that build() gave it.
                    dsEnvelopeRecipient.tabs = dsEnvelopeTabList
                }
            }, { throwable ->
                DSMLog.e(TAG, "Error retrieving from Envelope Tabs table - " + throwable.message, throwable)
                envelopeSingleEmitter.onError(throwable)
                envelopePair.isError = true
            })
    }

    @SuppressLint("CheckResult")
    private fun getCachedEnvelopeTabListItems(
        envelopeId: String,
        tabIdUuid: String?,
        envelopeSingleEmitter: SingleEmitter<DSEnvelope>,
        envelopePair: EnvelopePair,
        dsTabListItemList: ArrayList<DSTabListItem>
    ) {

        // Fills dsTabListItemList in place, the list the caller then passes to the tab builder.
        val dbEnvelopeTabListItemDao =
            DSMDomain.getInstance().docusignDb?.envelopeTabListItemDao()
        if (dbEnvelopeTabListItemDao == null) {
            envelopeSingleEmitter.onError(
                DSEnvelopeException(
                    "10",
                    "DB Envelope Tab List Item Dao is null"
                )
            )
            envelopePair.isError = true
            return
        }

        // Fetch tab list items
        dbEnvelopeTabListItemDao.getTabListItems(envelopeId, tabIdUuid)
            .subscribe({ dbEnvelopeTabListItems ->
                if (dbEnvelopeTabListItems == null || dbEnvelopeTabListItems.isEmpty()) {
                    // A LIST tab without stored items fails the whole read with code "6".
                    envelopeSingleEmitter.onError(DSEnvelopeException("6", "DB Envelope tab list items are null"))
                    envelopePair.isError = true
                } else {
                    for (dbEnvelopeTabListItem in dbEnvelopeTabListItems) {
                        // Each item keeps the tab's id as templateTabId along with its text, value
                        // and selected flag.
                        dsTabListItemList.add(
                            DSTabListItem(
                                templateTabId = dbEnvelopeTabListItem.tabIdUuid,
                                text = dbEnvelopeTabListItem.text,
                                value = dbEnvelopeTabListItem.value,
                                selected = dbEnvelopeTabListItem.selected
                            )
                        )
                    }
                }
            }, { throwable ->
                DSMLog.e(TAG, "Error retrieving from Envelope TabListItems table - " + throwable.message, throwable)
                envelopeSingleEmitter.onError(throwable)
                envelopePair.isError = true
            })
    }

    /**
     * Downloads the combined document; getDocumentFromInputStreamSingle writes it and the path is
     * emitted.
     */
    fun downloadEnvelopeCombinedDocumentSingle(
        envelope: com.dalvoza.esign.model.Envelope,
        storeLocally: Boolean
    ): Single<String> =
        Single.create { downloadEnvelopeCombinedDocumentSingle(envelope, storeLocally, it) }

    /**
     * Only envelopes whose status equals COMPLETED, ignoring case, are downloaded. Any other
     * status gives an empty path (RxJava 2's Single carries no null) and makes no network call.
     */
    fun getCompletedEnvelopeCombinedDocumentSingle(
        envelopeSingle: Single<com.dalvoza.esign.model.Envelope>,
        storeLocally: Boolean
    ): Single<String?> {
        var isCompletedEnvelope = false
        // The status string is compared with COMPLETED ignoring case, so "completed" and
        // "Completed" both pass.
        return envelopeSingle.flatMap { envelope ->
            if (!EnvelopeStatus.COMPLETED.toString().equals(envelope.status, true)) {
                return@flatMap Single.just("")
            }
            isCompletedEnvelope = true
            // storeLocally reaches getDocumentFromInputStreamSingle as shouldUpdateEnvelope: true
            // updates the cached envelope row, false inserts one.
            downloadEnvelopeCombinedDocumentSingle(envelope, storeLocally)
        }
    }

    /**
     * Writes a PDF stream to app storage and emits the file path. Unlike cacheEnvelopeDocument
     * there is no documentId directory: filesDir/accountId/templateId/name.type, so
     * "/data/app/files", "a1", "e7", "Report" and "pdf" give "/data/app/files/a1/e7/Report.pdf",
     * and a later download with the same name overwrites it. shouldUpdateEnvelope true updates the
     * envelope row, false inserts one, null writes no row; the path is emitted in all three cases.
     */
    fun getDocumentFromInputStreamSingle(
        document: Document,
        envelope: com.dalvoza.esign.model.Envelope, shouldUpdateEnvelope: Boolean?
    ): Single<String> = Single.create { emitter ->

        val mContext = DSMCore.getInstance().context
        val inputStream = document.byteStream

        if (inputStream == null) {
            DSMLog.e(TAG, "Error in Downloading Document")
            emitter.onError(DSEnvelopeException("31", "Error in Downloading Document"))
            return@create
        }
        // Only the exact type "pdf" is written; anything else fails with code "31" before a file
        // is touched.
        if (document.type != "pdf") {
            DSMLog.e(TAG, "Invalid document type")
            emitter.onError(DSEnvelopeException("31", "Invalid document type"))
            return@create
        }

        val buffSize = 8 * 1024
        var outputStream: FileOutputStream? = null

        try {

            val sdDir = mContext.filesDir
            val cacheDirPath = sdDir?.absolutePath

            if (cacheDirPath != null) {
                val path =
                    "${cacheDirPath}/${document.accountId}/${document.templateId}/${document.name}.${document.type}"
                val file = File(path)

                // An old file at the path is removed and missing parent directories are created
                // before the write.
                file.delete()
                file.parentFile?.mkdirs()

                if (PdfUtils.isPDFValid(file)) {
                    file.createNewFile()
                    outputStream = FileOutputStream(file)
                } else {
                    if (DSISharedPreferences(mContext).isFileEncryptionEnabled()) {
                        DSMSecureFile.Builder(
                            mContext,
                            file
                        ).build().getFileOutputStream().also { outputStream = it }
                    } else {
                        file.createNewFile()
                        outputStream = FileOutputStream(file)
                    }
                }
                var bytesRead: Int
                val buff = ByteArray(buffSize)
                bytesRead = inputStream.read(buff)
                // Reads in 8 KiB chunks until -1 marks the end of the stream.
                while (bytesRead != -1) {
                    outputStream?.write(buff, 0, bytesRead)
                    bytesRead = inputStream.read(buff)
                }
                outputStream?.flush()
                document.uri = path

                // The row built below names only a few columns; the others take DbEnvelope's
                // constructor defaults.
                val envelopeDao = DSMDomain.getInstance().docusignDb?.envelopeDao()

                // The row points at the file just written.
                val dbEnvelope: DbEnvelope = DbEnvelope(
                    envelopeId = envelope.envelopeId,
                    combinedDocumentUri = document.uri,
                    status = EnvelopeStatus.getStatus(envelope.status.toString()),
                    hasServerAssignedId = true,
                    brandId = envelope.brandId,
                    envelopeIdStamping = envelope.envelopeIdStamping?.toBoolean()
                )

                when (shouldUpdateEnvelope) {
                    true -> envelopeDao?.updateEnvelope(dbEnvelope)
                    false -> envelopeDao?.insertEnvelope(dbEnvelope)
                    else -> {
                    }
                }
                emitter.onSuccess(path)
            } else {
                DSMLog.e(TAG, "CacheDirPath is null")
                emitter.onError(DSEnvelopeException("31", "CacheDirPath is null"))
            }

        } catch (e: Exception) {
            // The exception's message, when present, becomes the error message; the code is "31"
            // in both cases.
            var message = "Error in Downloading Document"

            if (e.message != null) {
                message = e.message.toString()
                DSMLog.e(TAG, e.message.toString())
            }
            emitter.onError(DSEnvelopeException("31", message))
        } finally {
            // The streams are closed after the emitter has been signalled, on success and on
            // failure.
            outputStream?.close()
            inputStream.close()
        }
    }

    /**
     * The DAO query is created when this method is called, not on subscription; each subscription
     * then runs it on io and receives the result on the main thread. A missing database fails with
     * code "26"; the returned value is never null despite its type.
     */
    @SuppressLint("CheckResult")
    internal fun getEnvelopeIdsBySyncStatus(envelopeStatusList: List<String>): Single<List<String?>?>? {
        val envelopeListSingle =
            DSMDomain.getInstance().docusignDb?.envelopeDao()?.getEnvelopeIdsBySyncStatus(envelopeStatusList)

        return Single.create { emitter ->
            if (envelopeListSingle == null) {
                DSMLog.e(TAG, "Error retrieving envelopeId's from DB")
                emitter.onError(DSEnvelopeException("26", "Error in accessing DB for syncStatus"))
                return@create
            }
            envelopeListSingle.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    emitter.onSuccess(list)
                }, { throwable ->
                    DSMLog.e(TAG, "Error retrieving sync status")
                    emitter.onError(
                        DSEnvelopeException(
                            "26",
                            "Error in accessing DB for syncStatus"
                        )
                    )
                })
        }
    }

    /**
     * A combined-view document (documentId "combined") is returned at once with only its stored
     * uri and no stream. Any other document is fetched from the envelope by documentId and
     * returned with the response's byteStream, which the caller must read and close. As in
     * CacheDocumentObserver, the envelope id goes in the Document's templateId.
     */
    fun getDSMDocument(document: DSDocument, envelopeId: String?): Single<Document?> {
        // Single.create catches an exception thrown by getAuthUser here and reports it as onError.
        return Single.create { emitter ->
            val accountId = AuthUtils.getAuthUser().user.accountId
            // The id is compared with COMBINED_DOCUMENT_NAME, the same "combined" that appears in
            // merged file names.
            if (document.documentId == COMBINED_DOCUMENT_NAME) {
                emitter.onSuccess(
                    Document(
                        accountId = accountId,
                        documentId = document.documentId,
                        name = document.name,
                        type = null,
                        templateId = envelopeId ?: "",
                        pages = document.pages ?: 0, order = document.order ?: 0,
                        uri = document.uri, byteStream = null, size = document.size
                    )
                )
            } else {
                // A null envelopeId is sent as an empty string. contentLength is -1 when the
                // response does not state it.
                EnvelopeDocumentsService().getEnvelopeDocument(accountId, envelopeId ?: "", document.documentId)
                    .subscribe({ success ->
                        emitter.onSuccess(
                            Document(
                                accountId = accountId,
                                documentId = document.documentId,
                                name = document.name,
                                type = success.contentType()?.subtype,
                                templateId = envelopeId ?: "",
                                pages = document.pages ?: 0, order = document.order ?: 0,
                                uri = document.uri, size = success.contentLength(),
                                byteStream = success.byteStream()
                            )
                        )
                    }, { throwable ->
                        emitter.onError(throwable)
                    })
            }
        }
    }


    /**
     * Walks the results in order and returns at the first one with an errorCode, so later errors
     * are not reported. Example: results [no error, code "X" with message "bad"] give a
     * DSSyncException with code "X" built from the second; null recipientUpdateResults or no codes
     * give null.
     */
    private fun isError(response: EnvelopeRecipientUpdateResponse): DSSyncException? {
        response.recipientUpdateResults?.forEach {
            val errorDetails = it.getErrorDetails()
            if (errorDetails?.errorCode != null) {
                // The message joins the error message and errorFromTabs with a space, and a null
                // part appears as the text "null".
                return DSSyncException(
                    errorDetails.errorCode!!,
                    errorDetails.message + " " + it.getErrorFromTabs()
                )
            }
        }
        return null;
    }

    /**
     * Rewrites the row from the DSEnvelope with the same fallbacks as the private cacheDSEnvelope.
     * Columns not named here, such as the combined document id and uri, take DbEnvelope's
     * constructor defaults in the updated row.
     */
    private fun updateDSEnvelope(dsEnvelope: DSEnvelope) {
        val envelopeDao = DSMDomain.getInstance().docusignDb?.envelopeDao()
        val dbEnvelope = DbEnvelope(
            envelopeId = dsEnvelope.envelopeId,
            envelopeName = dsEnvelope.envelopeName,
            status = dsEnvelope.status,
            createdDateTime = dsEnvelope.createdDateTime ?: DSMDateUtils.getTodaysDate(),
            documentsUri = dsEnvelope.documentsUri,
            downloadStatus = dsEnvelope.downloadStatus ?:  DownloadStatus.DEFAULT,
            emailBlurb = dsEnvelope.emailBlurb,
            emailSubject = dsEnvelope.emailSubject,
            hasServerAssignedId = dsEnvelope.hasServerAssignedId ?: false,
            syncStatus = dsEnvelope.syncStatus,
            transactionId = dsEnvelope.transactionId,
            syncRetryCount = dsEnvelope.syncRetryCount,
            senderName = dsEnvelope.senderName,
            senderEmail = dsEnvelope.senderEmail,
            brandId = dsEnvelope.brandId,
            envelopeIdStamping = dsEnvelope.envelopeIdStamping,
            senderUserId = dsEnvelope.senderUserId
        )
        envelopeDao?.updateEnvelope(dbEnvelope)
    }
    /**
     * Runs the update on a separate EnvelopeRepository instance and emits the envelope id, or the
     * exception.
     */
    private fun updateDSEnvelopeSingle(dsEnvelope: DSEnvelope, emitter: SingleEmitter<String>) {
        try {
            EnvelopeRepository().updateDSEnvelope(dsEnvelope)
            emitter.onSuccess(dsEnvelope.envelopeId)
        } catch (e: Exception) {
            DSMLog.e(TAG, e)
            emitter.onError(e)
        }
    }
    /**
     * Rewrites the row from the API envelope with the combined document id and absolute path,
     * download status DOWNLOADING and sync status DEFAULT; the subject serves as the name.
     */
    private fun updateDbEnvelopeCombinedDocumentInfo(envelope: Envelope, combinedDocument: DSMPDFDoc) {
        val envelopeDao = DSMDomain.getInstance().docusignDb?.envelopeDao()
        val dbEnvelope = DbEnvelope(
            envelopeId = envelope.envelopeId,
            envelopeName = envelope.emailSubject,
            status = envelope.status,
            createdDateTime = DSMDateUtils.getDate(envelope.createdDateTime),
            documentsUri = envelope.documentsUri,
            downloadStatus = DownloadStatus.DOWNLOADING,
            emailBlurb = envelope.emailBlurb,
            emailSubject = envelope.emailSubject,
            syncStatus = SyncStatus.DEFAULT,
            is21CFRPart11 = envelope.is21CFRPart11?.toBoolean() ?: false,
            signerCanSignOnMobile = envelope.signerCanSignOnMobile,
            senderUserId = envelope.senderUserId,
            senderEmail = envelope.senderEmail,
            senderName = envelope.senderName,
            brandId = envelope.brandId,
            envelopeIdStamping = envelope.envelopeIdStamping,
            hasServerAssignedId = true,
            combinedDocumentId = combinedDocument.documentId,
            combinedDocumentUri = combinedDocument.file.absolutePath

        )
        envelopeDao?.updateEnvelope(dbEnvelope)
    }
    /**
     * The row (DOWNLOADING), recipients with tabs and custom fields are written synchronously when
     * this method is called, on the caller's thread and before anyone subscribes; the returned
     * Single then runs the disclosure and document steps and emits the same envelope.
     */
    fun cacheEnvelopeForOfflineSigning(envelope: Envelope) : Single<Envelope> {
        cacheDSEnvelopeFromApi(envelope, true)
        cacheDSEnvelopeRecipients(envelope.recipients, envelope.envelopeId)
        cacheDSCustomFields(envelope.customFields, envelope.envelopeId)
        return Single.create { emitter ->
            cacheAllEligibleRecipientsConsumerDisclosureForOfflineSigning(envelope)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.trampoline())
                .subscribe(
                    {
                        emitter.onSuccess(envelope)
                    },
                    {
                        DSMLog.e(TAG, it)
                        emitter.onError(it)
                    }
                )
        }
    }
    /**
     * Starts the consumer disclosure downloads for the eligible signers and carbon copies without
     * waiting for them: flatMapSingle runs them at once, an error is logged and ends the stream
     * quietly through onErrorResumeNext, and the subscription goes to the composite handler. Then
     * a SENT envelope has its documents downloaded through cacheAllEnvelopeDocumentsFromApi; any
     * other status succeeds at once.
     */
    fun cacheAllEligibleRecipientsConsumerDisclosureForOfflineSigning(
        envelope: Envelope
    ): Single<Envelope> {
        return Single.create { emitter ->
            try {
                val recipientPairList = EnvelopeUtils.getEligibleSignerAndCarbonCopies(envelope)

                Flowable.fromIterable(recipientPairList)
                    .flatMapSingle { delegateRecipient ->
                        cacheRecipientConsumerDisclosureSingle(envelope, delegateRecipient)
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.trampoline())
                    .onErrorResumeNext { t: Throwable ->
                        DSMLog.e(TAG, t)
                        Flowable.empty<String>()
                    }
                    .subscribe { result ->
                        DSMLog.i(TAG, "cacheAllConsumerDisclosure -> onNext: $result")
                    }.let {
                        addDisposableToCompositeDisposable(it)
                    }
            } catch (e: java.lang.Exception) {
                // A synchronous failure while starting the downloads is logged and the document
                // step still runs.
                DSMLog.e(TAG, e)
            }

            if (envelope.status == EnvelopeStatus.SENT) {
                // this is the repository here: the lambda passes it to the companion function,
                // which calls cacheAllEnvelopeDocumentsFromApi with the inner emitter.
                Single.create<Envelope> { cacheEnvelopeForOfflineSigningEmitter(this, envelope, it) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.trampoline())
                    .subscribe(
                        {
                            emitter.onSuccess(envelope)
                        },
                        {
                            DSMLog.e(TAG, it)
                            emitter.onError(it)
                        }
                    )
            } else {
                emitter.onSuccess(envelope)
            }
            return@create
        }
    }
    /**
     * Null or empty tab lists write nothing. Each tab is one row; LIST tabs with items also get
     * one item row each, keyed by envelopeId and the tab's tabId, which
     * getCachedEnvelopeTabListItems later queries. validationPattern is stored as null.
     */
    fun cacheDSEnvelopeTabs(tabList: List<DSTab>?, envelopeId: String) {
        if (tabList.isNullOrEmpty()) return

        val dbEnvelopeTabDao = DSMDomain.getInstance().docusignDb?.envelopeTabDao()
        val dbEnvelopeTabListItemDao = DSMDomain.getInstance().docusignDb?.envelopeTabListItemDao()

        tabList.forEach { dsTab ->
            val dbTab = DbEnvelopeTab(
                documentId = dsTab.documentId,
                recipientId = dsTab.recipientId,
                envelopeId = envelopeId,
                xPosition = dsTab.xPosition,
                yPosition = dsTab.yPosition,
                height = dsTab.height,
                width = dsTab.width,
                type = dsTab.type,
                tabIdUuid = dsTab.tabId,
                tabLabel = dsTab.tabLabel,
                pageNumber = dsTab.pageNumber,
                name = dsTab.name,
                optional = dsTab.optional,
                groupName = dsTab.groupName,
                value = dsTab.value,
                locked = dsTab.locked,
                validationMessage = dsTab.validationMessage,
                validationPattern = null,
                DSStampType = dsTab.stampType,
                maxLength = dsTab.maxLength,
                scaleValue = dsTab.scaleValue,
                paymentsAvailable = dsTab.paymentsAvailable,
                disableAutoSize = dsTab.disableAutoSize,
                font = dsTab.font,
                fontColor = dsTab.fontColor,
                fontSize = dsTab.fontSize,
                anchorString = dsTab.anchorString,
                anchorUnits = dsTab.anchorUnits,
                anchorXOffset = dsTab.anchorXOffset,
                anchorYOffset = dsTab.anchorYOffset,
                anchorIgnoreIfNotPresent = dsTab.anchorIgnoreIfNotPresent,
                anchorCaseSensitive = dsTab.anchorCaseSensitive,
                groupLabel = dsTab.groupLabel,
                minimumRequired = dsTab.minimumRequired,
                maximumAllowed = dsTab.maximumAllowed,
                groupRule = dsTab.groupRule,
                tabGroupLabel = dsTab.tabGroupLabel,
                tooltip = dsTab.tooltip,
                conditionalParentLabel = dsTab.conditionalParentLabel,
                conditionalParentValue = dsTab.conditionalParentValue,
                concealValueOnDocument = dsTab.concealValueOnDocument,
            )

            dbEnvelopeTabDao?.insertTab(dbTab)

            if (dsTab.type == DSTabType.LIST && !dsTab.listItems.isNullOrEmpty()) {
                dsTab.listItems?.let {
                    it.forEach { dsTabListItem ->
                        val dbTabListItem = DbEnvelopeTabListItem(
                            envelopeId = envelopeId,
                            tabIdUuid = dsTab.tabId,
                            text = dsTabListItem.text,
                            value = dsTabListItem.value,
                            selected = dsTabListItem.selected,
                        )
                        dbEnvelopeTabListItemDao?.insertTabListItem(dbTabListItem)
                    }
                }
            }
        }
    }

    /**
     * One row per page, tied to combinedDocumentId; the page uri is stored as a string and dpi
     * goes into the dip column. Null or empty lists write nothing.
     */
    fun cacheDSEnvelopePage(pageList: List<DSPage>?, envelopeId: String, combinedDocumentId: String) {
        if (pageList.isNullOrEmpty()) return

        val dbEnvelopePageDao = DSMDomain.getInstance().docusignDb?.envelopePageDao()

        pageList.forEach { page ->
            val dbPage = DbEnvelopePage(
                combinedDocumentId = combinedDocumentId,
                envelopeId = envelopeId,
                pageHeight = page.pageHeight,
                pageWidth = page.pageWidth,
                dip = page.dpi,
                pageId = page.pageId,
                uri = page.uri.toString(),
                bitmapWidth = page.bitmapWidth,
                bitmapHeight = page.bitmapHeight
            )
            dbEnvelopePageDao?.insertPage(dbPage)
        }
    }

    /**
     * Writes only the envelope row (download status DEFAULT) on a separate instance; documents,
     * recipients and custom fields are not touched.
     */
    fun cacheEnvelopeFromApiSingle(envelope: Envelope) : Single<Unit> {
        return Single.create { emitter ->
            try {
                EnvelopeRepository().cacheDSEnvelopeFromApi(envelope, false)
                emitter.onSuccess(Unit)
            } catch (e: Exception) {
                DSMLog.e(TAG, e)
                emitter.onError(e)
            }
        }
    }
    /**
     * Finds the stored tab whose tabIdUuid equals tabId and overwrites its fields with tabUpdate,
     * tabIdUuid included, so a tabUpdate carrying another tabId renames the stored tab. A missing
     * tab fails with code "41". The emitted value is the tabId used for the lookup.
     */
    private fun updateEnvelopeRecipientTabsSingle(dbEnvelopeTabDao: EnvelopeTabDao?, envelopeId: String, recipientId: String, tabId: String, tabUpdate: DSTab, emitter: SingleEmitter<String>) {
        try {
            dbEnvelopeTabDao?.getRecipientTabs(envelopeId, recipientId)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(Schedulers.trampoline())
                ?.subscribe(
                    { list ->
                        val dbEnvelopeTab: DbEnvelopeTab? = list?.firstOrNull {
                            it.tabIdUuid == tabId
                        }
                        if (dbEnvelopeTab == null) {
                            emitter.onError(DSEnvelopeException("41", "Envelope recipient tab not found in the DB"))
                        } else {
                            dbEnvelopeTab.documentId = tabUpdate.documentId
                            dbEnvelopeTab.xPosition = tabUpdate.xPosition
                            dbEnvelopeTab.yPosition = tabUpdate.yPosition
                            dbEnvelopeTab.height = tabUpdate.height
                            dbEnvelopeTab.width = tabUpdate.width
                            dbEnvelopeTab.type = tabUpdate.type
                            dbEnvelopeTab.tabIdUuid = tabUpdate.tabId
                            dbEnvelopeTab.tabLabel = tabUpdate.tabLabel
                            dbEnvelopeTab.pageNumber = tabUpdate.pageNumber
                            dbEnvelopeTab.name = tabUpdate.name
                            dbEnvelopeTab.optional = tabUpdate.optional
                            dbEnvelopeTab.groupName = tabUpdate.groupName
                            dbEnvelopeTab.value = tabUpdate.value
                            dbEnvelopeTab.locked = tabUpdate.locked
                            dbEnvelopeTab.validationMessage = tabUpdate.validationMessage
                            dbEnvelopeTab.DSStampType = tabUpdate.stampType
                            dbEnvelopeTab.maxLength = tabUpdate.maxLength
                            dbEnvelopeTab.scaleValue = tabUpdate.scaleValue
                            dbEnvelopeTab.paymentsAvailable = tabUpdate.paymentsAvailable
                            dbEnvelopeTab.disableAutoSize = tabUpdate.disableAutoSize
                            dbEnvelopeTab.font = tabUpdate.font
                            dbEnvelopeTab.fontColor = tabUpdate.fontColor
                            dbEnvelopeTab.fontSize = tabUpdate.fontSize
                            dbEnvelopeTab.anchorString = tabUpdate.anchorString
                            dbEnvelopeTab.anchorUnits = tabUpdate.anchorUnits
                            dbEnvelopeTab.anchorXOffset = tabUpdate.anchorXOffset
                            dbEnvelopeTab.anchorYOffset = tabUpdate.anchorYOffset
                            dbEnvelopeTab.anchorIgnoreIfNotPresent =
                                tabUpdate.anchorIgnoreIfNotPresent
                            dbEnvelopeTab.anchorCaseSensitive = tabUpdate.anchorCaseSensitive
                            dbEnvelopeTab.groupLabel = tabUpdate.groupLabel
                            dbEnvelopeTab.minimumRequired = tabUpdate.minimumRequired
                            dbEnvelopeTab.maximumAllowed = tabUpdate.maximumAllowed
                            dbEnvelopeTab.groupRule = tabUpdate.groupRule
                            dbEnvelopeTab.tabGroupLabel = tabUpdate.tabGroupLabel
                            dbEnvelopeTab.tooltip = tabUpdate.tooltip
                            dbEnvelopeTab.conditionalParentLabel = tabUpdate.conditionalParentLabel
                            dbEnvelopeTab.conditionalParentValue = tabUpdate.conditionalParentValue
                            dbEnvelopeTab.concealValueOnDocument =
                                tabUpdate.concealValueOnDocument

                            dbEnvelopeTabDao?.updateTab(dbEnvelopeTab)
                            emitter.onSuccess(tabId)
                        }
                    },
                    { error ->
                        DSMLog.e(TAG, error)
                        emitter.onError(error)
                    }
                )
        } catch (e: Exception) {
            DSMLog.e(TAG, e)
            emitter.onError(e)
        }
    }
    /**
     * Emits recipientId, while the public updateEnvelopeRecipientSingle emits the envelopeId.
     */
    private fun updateEnvelopeRecipientSingle(recipient: DSEnvelopeRecipient, envelopeId: String, emitter: SingleEmitter<String>) {
        try {
            EnvelopeRepository().updateEnvelopeRecipient(recipient, envelopeId)
            emitter.onSuccess(recipient.recipientId)
        } catch (e: Exception) {
            DSMLog.e(TAG, e)
            emitter.onError(e)
        }
    }
    /**
     * The user and service are taken when this method is called. A failing getAuthUser is
     * swallowed and leaves user null, so the Single fails with DSSigningException on subscription
     * instead of throwing here.
     */
    fun createEnvelopeFromLocalEnvelopeSingle(envelope: DSEnvelope): Single<EnvelopeCreateResponse> {
        var user: DSUser? = null
        try {
            user = AuthUtils.getAuthUser().user
        } catch (e: Exception) {
        }
        val envelopeCreateService = EnvelopeCreateService()
        return Single.create { emitter ->
            createEnvelopeFromLocalEnvelopeSingle(user, envelopeCreateService, envelope, emitter)
        }
    }

    /**
     * Same eager lookup as above; a null user fails the Single with DSSigningException on
     * subscription.
     */
    fun createEnvelopeFromTemplateSingle(templateId: String, envelope: DSEnvelope): Single<EnvelopeCreateResponse> {
        var user: DSUser? = null
        try {
            user = AuthUtils.getAuthUser().user
        } catch (e: Exception) {
        }
        val envelopeCreateService = EnvelopeCreateService()
        return Single.create { emitter ->
            createEnvelopeFromTemplateSingle(user, envelopeCreateService, templateId, envelope, emitter)
        }
    }

    /**
     * Updates an existing envelope directly in the DB
     */
    fun updateDSEnvelopeSingle(envelope: DSEnvelope): Single<String> {
        // Deferred: the row is rewritten only on subscription, on the subscribing thread.
        return Single.create { emitter -> updateDSEnvelopeSingle(envelope, emitter) }
    }

    /**
     * Delete a cached envelope from the database
     */
    fun deleteCachedEnvelopeSingle(envelope: DSEnvelope): Single<String>? {
        // Returns null instead of a Single when there is no database. The DAOs are taken now and
        // the rows deleted on subscription; unlike deleteEnvelope, no document files are deleted
        // and the envelope row is removed before its tabs and tab list items.
        val db = DSMDomain.instance.docusignDb ?: return null

        val envelopeDao = db.envelopeDao()
        val envelopeDocumentDao = db.envelopeDocumentDao()
        val envelopeRecipientDao = db.envelopeRecipientDao()
        val envelopeCustomFieldsDao = db.envelopeCustomFieldsDao()
        val envelopeTabDao = db.envelopeTabDao()
        val envelopeTabListItemDao = db.envelopeTabListItemDao()
        val envelopePageDao = db.envelopePageDao()

        // Every child table and the envelope row are cleared by the envelope's (local) id.
        return Single.fromCallable {
            envelopeRecipientDao
                .deleteEnvelopeRecipients(envelope.envelopeId)
            envelopeDocumentDao
                .deleteDocumentsByEnvelopeUUID(envelope.envelopeId)
            envelopePageDao
                .deleteEnvelopeDocumentPages(envelope.envelopeId)
            envelopeCustomFieldsDao
                .deleteCustomFieldsByEnvelopeUUID(envelope.envelopeId)
            envelopeDao
                .deleteEnvelope(envelope.envelopeId)
            envelopeTabDao
                .deleteTabsByEnvelopeId(envelope.envelopeId)
            envelopeTabListItemDao
                .deleteTabListsByEnvelopeId(envelope.envelopeId)
            envelope.envelopeId
        }
    }

    /**
     * updates the download Status for an envelope in DB
     */
    fun updateDbEnvelopeDownloadStatus(envelope: Envelope, downloadStatus: DownloadStatus) {
        // The combined document id and uri of the envelope object are kept, so they survive the
        // status change; the name is not passed and takes the constructor default.
        val envelopeDao = DSMDomain.instance.docusignDb?.envelopeDao()
        // A fresh row is built from the envelope, so the local sync state is reset: syncStatus
        // becomes DEFAULT.
        val dbEnvelope = DbEnvelope(
            envelopeId = envelope.envelopeId,
            emailSubject = envelope.emailSubject,
            status = envelope.status,
            createdDateTime = DSMDateUtils.getDate(envelope.createdDateTime),
            documentsUri = envelope.documentsUri,
            downloadStatus = downloadStatus,
            emailBlurb = envelope.emailBlurb,
            syncStatus = SyncStatus.DEFAULT,
            is21CFRPart11 = envelope.is21CFRPart11?.toBoolean() ?: false,
            signerCanSignOnMobile = envelope.signerCanSignOnMobile,
            senderUserId = envelope.senderUserId,
            senderName = envelope.senderName,
            senderEmail = envelope.senderEmail,
            hasServerAssignedId = true,
            brandId = envelope.brandId,
            envelopeIdStamping = envelope.envelopeIdStamping,
            combinedDocumentId = envelope.combinedDocumentId,
            combinedDocumentUri = envelope.combinedDocumentUri,
        )
        envelopeDao?.updateEnvelope(dbEnvelope)
    }

    /**
     * Gets the completed envelope combined document
     */
    fun getCompletedEnvelopeCombinedDocumentSingle(
        envelopeId: String,
        updateProgress: Boolean = true
    ): Single<Boolean> {
        // Fetches the envelope from the server through getEnvelopeLiteSingle and maps it through a
        // SyncEnvelopeCallback built with 2, the reference holder, this repository and
        // updateProgress. The callback's result is cast to Boolean, so a non-Boolean result fails
        // the map with ClassCastException.
        val combinedDocumentRef = kotlin.jvm.internal.Ref.ObjectRef<Any?>()
        val envelopeLiteSingle = getEnvelopeLiteSingle(envelopeId)
        val combinedDocumentCheck = SyncEnvelopeCallback(2, combinedDocumentRef, this, updateProgress)
        val mapper = io.reactivex.functions.Function<Any?, Boolean> { combinedDocumentCheck.invoke(it) as Boolean }
        return envelopeLiteSingle.map(mapper)
    }

    /**
     * Fetches an envelope by [envelopeId] using [envelopeFilter]
     */
    fun fetchEnvelopeSingle(envelopeId: String, envelopeFilter: EnvelopeFilter? = null): Single<com.dalvoza.esign.model.Envelope> {
        // A null filter becomes the all-true EnvelopeFilter in the private overload.
        return Single.create { fetchEnvelopeSingle(envelopeId, envelopeFilter, it) }
    }

    /**
     * Gets list of envelope ids with a status of [syncStatusList]
     */
    @SuppressLint("CheckResult")
    fun getEnvelopeIdsBySyncStatus(syncStatusList: List<SyncStatus>): Single<List<String>> {
        // The DAO query is built now and mapped to envelope ids. With no database, !! throws
        // inside the create block, which Single.create reports as onError; query errors become
        // DSEnvelopeException with code "26".
        val envelopeIdsFromDb = DSMDomain.instance.docusignDb?.envelopeDao()?.getEnvelopesBySyncStatus(syncStatusList)?.map { list -> list.map { it.envelopeId } }

        return Single.create { emitter -> envelopeIdsFromDb!!.subscribe(emitter::onSuccess) { getEnvelopeIdsBySyncStatusError(syncStatusList, emitter, it) } }
    }

    /**
     * Gets a list of envelopes matching [listFilter]
     */
    @SuppressLint("CheckResult")
    fun getEnvelopeListSingle(listFilter: DSListFilter, syncStatusList: List<SyncStatus>): Single<List<DSEnvelope>>? {
        // Returns null when there is no database; otherwise the ids are loaded on subscription and
        // each envelope is read from the cache.
        val envelopesFromDB =
            DSMDomain.instance.docusignDb?.envelopeDao()?.getEnvelopesBySyncStatus(syncStatusList)?.map { list -> list.map { it.envelopeId } }

        if (envelopesFromDB == null) {
            DSMLog.e(TAG, "Error retrieving envelopeId's from DB")
            return null
        }

        return Single.create { getEnvelopeListSingle(envelopesFromDB, listFilter, this, it) }
    }

    /**
     * Gets a Single of nullable Dao Envelope Object.
     *
     * @param envelopeId to search on database
     */
    fun getEnvelopeLiteSingle(envelopeId: String): Single<com.dalvoza.esign.model.Envelope> {
        // The envelope is fetched from EnvelopeService with a null filter; EnvelopeLiteObserver
        // receives the emitter and this repository and completes the Single.
        return Single.create { getEnvelopeLiteSingle(envelopeId, this, it) }
    }

    /**
     * Updates an existing recipient directly in the DB
     */
    fun updateEnvelopeRecipient(
        recipient: DSEnvelopeRecipient,
        envelopeId: String
    ) {
        // Only the columns named here are written: ids, type, email, names, host fields, status,
        // email texts and routing order (1 when missing). Offline attributes, signing details and
        // the other columns take DbEnvelopeRecipient's constructor defaults in the updated row.
        val envelopeRecipientDao = DSMDomain.instance.docusignDb?.envelopeRecipientDao()
        // The recipient's recipientId is stored as the row's recipientId.
        val dbRecipient = DbEnvelopeRecipient(
            recipientId = recipient.recipientId,
            envelopeId = envelopeId,
            type = recipient.type,
            email = recipient.email,
            name = recipient.signerName,
            hostEmail = recipient.hostEmail,
            hostName = recipient.hostName,
            status = recipient.status,
            emailBody = recipient.emailBody,
            emailSubject = recipient.emailSubject,
            emailSupportedLanguage = recipient.emailSupportedLanguage,
            routingOrder = recipient.routingOrder ?: 1,
        )
        envelopeRecipientDao?.updateRecipient(dbRecipient)
    }

    /**
     * Updates the tabs in DB
     */
    @SuppressLint("CheckResult")
    fun updateEnvelopeRecipientTabsSingle(tab: DSTab, tabId: String, envelopeId: String, recipientId: String): Single<String> {
        // The tab DAO is taken when this method is called; the lookup and the update run on
        // subscription.
        val tabDao = DSMDomain.instance.docusignDb?.envelopeTabDao()

        // Emits tabId once the stored tab is overwritten.
        return Single.create { emitter ->
            // update tab info in DB
            updateEnvelopeRecipientTabsSingle(tabDao, envelopeId, recipientId, tabId, tab, emitter)
        }
    }

    /**
     * Updates [envelopeRecipient] of the envelope with [envelopeId]
     */
    fun updateEnvelopeRecipientSingle(envelopeRecipient: DSEnvelopeRecipient, envelopeId: String) : Single<String> {
        // Deferred like the others, but emits envelopeId rather than the recipient id.
        return Single.fromCallable { updateEnvelopeRecipient(envelopeRecipient, envelopeId); envelopeId }
    }

    /**
     * Syncs an envelope from remote
     *
     * @param envelope envelope to sync
     * @return the server's answer to the recipient and tab update
     */
    @SuppressLint("CheckResult")
    fun syncRemoteEnvelopeSingle(envelope: DSEnvelope): Single<Any> {
        // The user and service are taken when this method is called and getAuthUser is not
        // guarded, so its failure throws here rather than reaching the Single.
        DSMLog.d(TAG, "Syncing remote envelope")
        val user = AuthUtils.getAuthUser().user
        val envelopeSyncService = EnvelopeSyncService()

        return Single.create<Any>(EnvelopeRepositoryAction(envelopeSyncService, user, envelope, this))
    }

    /**
     * Sets the signature image of an envelope recipient
     */
    fun setRecipientSignature(
        envelopeId: String,
        recipientId: String,
        image: Bitmap
    ): Completable {
        // The upload starts on subscription; the repository is passed on to the observer of the
        // signature upload.
        return Completable.create { setRecipientSignature(envelopeId, recipientId, image, this, it) }
    }

    /**
     * Sets the initials image of an envelope recipient
     */
    fun setRecipientInitials(
        envelopeId: String,
        recipientId: String,
        image: Bitmap
    ): Completable {
        // Same as setRecipientSignature for the initials image; no repository is passed.
        return Completable.create { setRecipientInitials(envelopeId, recipientId, image, it) }
    }

    /**
     * Returns the signature for a specific recipient
     */
    fun getRecipientSignature(envelopeId: String, recipientId: String) : Single<UserSignature> {
        // Fetched on subscription; the signature is delivered on the main thread.
        return Single.create { getRecipientSignature(envelopeId, recipientId, it) }
    }

    /**
     * Syncs [envelope] using the read timeout of the envelope
     *
     * @param envelope envelope to sync
     * @return the envelope id the server gives the synced envelope
     */
    fun syncEnvelopeSingle(envelope: DSEnvelope): Single<String> {
        // readTimeout and the user are taken now, so a failing getAuthUser throws here. The map
        // step needs an envelopeId in the response: a null one makes !! throw, which map reports
        // as onError.
        DSMLog.d(TAG, "Syncing envelope")
        val readTimeout = EnvelopeUtils.getReadTimeOut(envelope)
        val user = AuthUtils.getAuthUser().user
        val envelopeSyncService = EnvelopeSyncService()
        // The service blanks the id of the envelope it is handed once it has built the request;
        // the cached envelope keeps its local id, which the caller then deletes or replaces.
        val localEnvelopeId = envelope.envelopeId
        return Single.create<EnvelopeSyncResponse> {
            try {
                syncEnvelopeSingle(envelopeSyncService, user, envelope, readTimeout, it)
            } finally {
                // finally runs when syncEnvelopeSingle returns, after the request Single has been
                // created and subscribed on io, not when the response arrives.
                envelope.envelopeId = localEnvelopeId
            }
        }.map { it.envelopeId!! }
    }

    companion object {

        internal const val TAG = "EnvelopeRepository"

        /**
         * Document id that getDSMDocument treats as the combined view, and part of the merged file
         * name in createCombinedDocumentAndPopulatePages.
         */
        const val COMBINED_DOCUMENT_NAME = "combined"

        /**
         * Caches an API envelope with its documents and recipients on a new instance and emits its
         * id, or the exception.
         */
        fun cacheEnvelopeFromApiEmitter(envelope: Envelope, emitter: SingleEmitter<String>) {
            try {
                EnvelopeRepository().cacheEnvelopeFromApi(envelope)
                emitter.onSuccess(envelope.envelopeId)
            } catch (e: Exception) {
                DSMLog.e(TAG, e)
                emitter.onError(e)
            }
        }

        /**
         * Download the documents listed for a given envelope
         *
         * @param repository the repository that downloads the documents
         * @param envelope  the envelope whose documents to download
         * @param emitter   SingleEmitter object to emit status to
         **/
        fun cacheEnvelopeForOfflineSigningEmitter(repository: EnvelopeRepository, envelope: Envelope, emitter: SingleEmitter<Envelope>) {
            // The repository's private document download step is reached through this companion
            // function, which cacheAllEligibleRecipientsConsumerDisclosureForOfflineSigning calls
            // from its inner Single.
            repository.cacheAllEnvelopeDocumentsFromApi(envelope, emitter)
        }

        /** EnvelopeRepositoryAction kind 0: createEnvelopeFromTemplateSingle with the user held in [userRef]. */
        internal fun createEnvelopeFromTemplate(
            userRef: Ref.ObjectRef<*>, service: EnvelopeCreateService, templateId: String, envelope: DSEnvelope, emitter: SingleEmitter<Any?>
        ) = EnvelopeRepository().createEnvelopeFromTemplateSingle(userRef.element as DSUser?, service, templateId, envelope, emitter)

        /** EnvelopeRepositoryAction kind 1: getCacheEnvelopeSingle, the local envelope id to [emitter]. */
        internal fun cacheEnvelopeFromTemplate(
            template: DSTemplateDefinition, defaults: DSEnvelopeDefaults, uri: URI?, position: DSDocumentInsertAtPosition?, emitter: SingleEmitter<Any?>
        ) {
            // Subscribes without schedulers, so caching runs on the calling thread; the disposable
            // is not kept.
            EnvelopeRepository().getCacheEnvelopeSingle(template, defaults, uri, position).subscribe(emitter::onSuccess, emitter::onError)
        }

        /** EnvelopeRepositoryAction kind 2: pushes the envelope's recipients and tabs with its read timeout. */
        internal fun syncEnvelope(
            service: EnvelopeSyncService, user: DSUser, envelope: DSEnvelope, repository: EnvelopeRepository, emitter: SingleEmitter<Any?>
        ) = syncRemoteEnvelopeSingle(service, user, envelope, EnvelopeUtils.getReadTimeOut(envelope), repository, emitter)

        /**
         * SyncEnvelopeCallback kind 2: a COMPLETED [envelope] has its combined document downloaded
         * (the cached envelope updated when [updateEnvelope]) and its path put in [documentRef];
         * true then, false for any other status.
         */
        internal fun handleServerEnvelope(
            documentRef: Ref.ObjectRef<*>, repository: EnvelopeRepository, updateEnvelope: Boolean, envelope: com.dalvoza.esign.model.Envelope
        ): Boolean {
            // blockingGet holds the calling thread until the combined document download finishes
            // and rethrows its error.
            if (!EnvelopeStatus.COMPLETED.toString().equals(envelope.status, true)) return false
            @Suppress("UNCHECKED_CAST")
            (documentRef as Ref.ObjectRef<Any?>).element =
                repository.downloadEnvelopeCombinedDocumentSingle(envelope, updateEnvelope).blockingGet()
            return true
        }

        /**
         * The statuses go into the log; the emitted error always has code "26".
         */
        private fun getEnvelopeIdsBySyncStatusError(
            syncStatuses: List<*>,
            emitter: SingleEmitter<List<String>>,
            e: Throwable
        ) {
            DSMLog.e(TAG, "Error retrieving envelopeId's from DB for $syncStatuses from Envelope table - ${e.message}", e)
            emitter.onError(
                DSEnvelopeException(
                    "26",
                    "Error in getting envelopeId's from DB for syncStatus"
                )
            )
        }

        private fun getEnvelopeListSingle(
            envelopeIdsSource: Single<List<String>>,
            filter: DSListFilter,
            repository: EnvelopeRepository,
            emitter: SingleEmitter<List<DSEnvelope>>
        ) {
            // The id query runs on io and the ids arrive on the main thread; a query error becomes
            // code "702".
            envelopeIdsSource.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { envelopeIds -> getEnvelopeListSingleMap(filter, emitter, repository, envelopeIds) },
                    { e -> getEnvelopeListSingleErrorError(emitter, e) }
                )
        }


        /**
         * Loads every cached envelope for the ids, without documents for server envelopes, and
         * emits one page of them. expectedCount starts at the id count and drops by one for each
         * failed load; whichever callback brings the received count to expectedCount emits.
         * Example: five ids, startPosition 1, count 2; all load, the end is min(3, 5) = 3 and
         * subList(1, 3) holds two envelopes. The list follows arrival order, not id order.
         */
        private fun getEnvelopeListSingleMap(
            filter: DSListFilter,
            emitter: SingleEmitter<List<DSEnvelope>>,
            repository: EnvelopeRepository,
            envelopeIds: List<String>
        ) {
            val envelopes = arrayListOf<DSEnvelope>()
            // Number of envelopes still expected; lowered whenever one fails to load
            val expectedCount = Ref.IntRef()
            expectedCount.element = envelopeIds.size
            // A start at or past the number of ids, including an empty id list with start 0, emits
            // an empty list at once.
            if (filter.startPosition >= expectedCount.element) {
                emitter.onSuccess(emptyList())
                return
            }
            envelopeIds.forEach {
                // Every callback is delivered on the main thread, so the shared list and counter
                // are changed by one thread at a time.
                repository.getCachedEnvelopeSingle(it, false, true)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe(
                        { envelope -> getEnvelopeListSingleNext(envelopes, expectedCount, filter, emitter, envelope) },
                        { e ->
                            getEnvelopeListSingleNextError(expectedCount, e)
                            // After a failure the count is checked again, because the failure may
                            // be the last outstanding load. Example: three ids, two loaded, the
                            // third fails: expectedCount drops to 2, which equals the two
                            // received, so the page is emitted. If all fail, 0 equals 0 and an
                            // empty list is emitted.
                            getEnvelopeListSingleComplete(envelopes, expectedCount, filter, emitter)
                        }
                    )
            }
        }

        private fun getEnvelopeListSingleNext(
            envelopes: ArrayList<DSEnvelope>,
            expectedCount: Ref.IntRef,
            filter: DSListFilter,
            emitter: SingleEmitter<List<DSEnvelope>>,
            envelope: DSEnvelope
        ) {
            envelopes.add(envelope)
            // Once every expected envelope has arrived, emit the page selected by the filter
            if (expectedCount.element == envelopes.size) {
                // endPosition is the smaller of start + count and the size: start 3, count 5 and
                // six envelopes give 6.
                val endPosition =
                    if (filter.startPosition + filter.count <= envelopes.size)
                        (filter.startPosition + filter.count)
                    else (envelopes.size)
                // minOf keeps the start from passing the end when failures shrank the list: start
                // 4 with three envelopes gives subList(3, 3), an empty list.
                emitter.onSuccess(envelopes.subList(minOf(filter.startPosition, endPosition), endPosition))
            }
        }

        private fun getEnvelopeListSingleNextError(
            expectedCount: Ref.IntRef,
            e: Throwable
        ) {
            // Lowering the target lets the page be emitted without the envelope that failed; the
            // error itself is only logged.
            expectedCount.element--
            DSMLog.e(TAG, "702 " + e.message)
        }

        private fun getEnvelopeListSingleComplete(
            envelopes: ArrayList<DSEnvelope>,
            expectedCount: Ref.IntRef,
            filter: DSListFilter,
            emitter: SingleEmitter<List<DSEnvelope>>
        ) {
            // Returns while loads are still outstanding; otherwise the same page calculation as in
            // getEnvelopeListSingleNext.
            if (expectedCount.element != envelopes.size) return
            val endPosition = minOf(filter.startPosition + filter.count, envelopes.size)
            emitter.onSuccess(envelopes.subList(minOf(filter.startPosition, endPosition), endPosition))
        }

        private fun getEnvelopeListSingleErrorError(
            emitter: SingleEmitter<List<DSEnvelope>>,
            e: Throwable
        ) {
            // Errors from the id query are wrapped with code "702".
            emitter.onError(DSEnvelopeException("702", e.message))
        }

        private fun getEnvelopeLiteSingle(
            envelopeId: String,
            repository: EnvelopeRepository,
            emitter: SingleEmitter<com.dalvoza.esign.model.Envelope>
        ) {
            try {
                val user = AuthUtils.getAuthUser().user
                // Results arrive on AndroidSchedulers.mainThread(), not the main thread. The observer
                // finishes the emitter.
                EnvelopeService().getEnvelope(user.accountId, envelopeId, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(EnvelopeLiteObserver(emitter, repository))
            } catch (e: Exception) {
                // Synchronous failures, such as getAuthUser throwing, become code "32".
                DSMLog.e(TAG, "Error while getting the envelope status $e")
                emitter.onError(DSEnvelopeException("32", e.message))
            }
        }

        private fun getRecipientSignature(
            envelopeId: String,
            recipientId: String,
            emitter: SingleEmitter<UserSignature>
        ) {
            try {
                val user = AuthUtils.getAuthUser().user
                // The request runs on io and the result arrives on the main thread; request errors
                // and synchronous failures both use code "35".
                EnvelopeService().getRecipientSignature(user.accountId, envelopeId, recipientId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { signature -> getRecipientSignatureSuccess(emitter, signature) },
                        { e -> getRecipientSignatureError(emitter, e) }
                    )
            } catch (e: Exception) {
                DSMLog.e(TAG, "Error while retrieving recipient signature: $e")
                emitter.onError(DSEnvelopeException("35", e.message))
            }
        }

        private fun getRecipientSignatureSuccess(
            emitter: SingleEmitter<UserSignature>,
            signature: UserSignature
        ) {
            emitter.onSuccess(signature)
        }

        private fun getRecipientSignatureError(emitter: SingleEmitter<UserSignature>, e: Throwable) {
            emitter.onError(DSEnvelopeException("35", e.message))
        }

        /**
         * Caches [envelope] locally, deletes [replacedEnvelope] and emits the ID of [envelope].
         */
        private fun replaceDSEnvelopeSingle(
            envelope: DSEnvelope,
            replacedEnvelope: DSEnvelope,
            emitter: SingleEmitter<String>
        ) {
            // The new envelope is cached first, so if caching throws the old one stays intact and
            // the error is emitted. deleteEnvelope catches and logs its own exceptions, so success
            // is emitted even when the old envelope was only partly deleted.
            try {
                EnvelopeRepository().cacheEnvelope(envelope, envelope.envelopeId)
                EnvelopeRepository().deleteEnvelope(replacedEnvelope)
                emitter.onSuccess(envelope.envelopeId)
            } catch (e: Exception) {
                DSMLog.e(TAG, e)
                emitter.onError(e)
            }
        }

        /**
         * Uploads the recipient's signature image for an envelope
         *
         * @param envelopeId the ID of the envelope
         * @param recipientId the recipient ID
         * @param signatureImage the image of the recipient's signature
         */
        internal fun setRecipientSignature(
            envelopeId: String,
            recipientId: String,
            signatureImage: Bitmap,
            repository: EnvelopeRepository,
            emitter: CompletableEmitter
        ) {
            try {
                val user = AuthUtils.getAuthUser().user
                // The upload runs on io; RecipientSignatureObserver gets the emitter and the
                // repository on the main thread. Synchronous failures use code "33".
                EnvelopeCustomService().setRecipientSignatureImage(user.accountId, envelopeId, recipientId, signatureImage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RecipientSignatureObserver(emitter, repository))
            } catch (e: Exception) {
                DSMLog.e(TAG, "Error while uploading recipient initials image: $e")
                emitter.onError(DSEnvelopeException("33", e.message))
            }
        }

        /**
         * Uploads the recipient's initials image for an envelope
         *
         * @param envelopeId the ID of the envelope
         * @param recipientId the recipient ID
         * @param initialsImage the image of the recipient's initials
         */
        private fun setRecipientInitials(
            envelopeId: String,
            recipientId: String,
            initialsImage: Bitmap,
            emitter: CompletableEmitter
        ) {
            try {
                val user = AuthUtils.getAuthUser().user
                // Same as the signature upload with RecipientInitialsObserver; synchronous
                // failures use code "34".
                EnvelopeCustomService().setRecipientInitialsImage(user.accountId, envelopeId, recipientId, initialsImage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RecipientInitialsObserver(emitter))
            } catch (e: Exception) {
                DSMLog.e(TAG, "Error while uploading recipient initials image: $e")
                emitter.onError(DSEnvelopeException("34", e.message))
            }
        }

        /**
         * Posts the envelope with signature and initials images, passing the read timeout as
         * syncOption. The response body is read and parsed in the success callback on the main
         * thread; an error is logged and forwarded unchanged.
         */
        @Throws(FileNotFoundException::class, UnsupportedEncodingException::class)
        private fun syncEnvelopeSingle(
            service: EnvelopeSyncService,
            user: DSUser,
            envelope: DSEnvelope,
            syncOption: Int,
            emitter: SingleEmitter<EnvelopeSyncResponse>
        ) {
            service.createEnvelopeWithSignInitialImage(
                user.accountId,
                envelope,
                syncOption
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { body -> syncEnvelopeSingleMap(emitter, body) },
                    { e -> syncEnvelopeSingleError(emitter, e) }
                )
        }

        private fun syncEnvelopeSingleMap(emitter: SingleEmitter<EnvelopeSyncResponse>, body: ResponseBody) {
            // string() reads the whole body and closes it; Gson maps it to EnvelopeSyncResponse,
            // whose envelopeId the public syncEnvelopeSingle then extracts.
            val json = body.string()
            val response = DSMUtils.getGson().fromJson(
                json,
                EnvelopeSyncResponse::class.java
            )
            emitter.onSuccess(response)
        }

        private fun syncEnvelopeSingleError(emitter: SingleEmitter<EnvelopeSyncResponse>, e: Throwable) {
            DSMLog.e(TAG, e)
            emitter.onError(e)
        }

        /**
         * Sends the envelope's recipient and tab updates; a response that parses but holds an
         * error code for a recipient is turned into a failure through isError.
         */
        private fun syncRemoteEnvelopeSingle(
            service: EnvelopeSyncService,
            user: DSUser,
            envelope: DSEnvelope,
            syncOption: Int,
            repository: EnvelopeRepository,
            emitter: SingleEmitter<in EnvelopeRecipientUpdateResponse>
        ) {
            service.updateEnvelopeWithRecipientAndTabs(
                user.accountId, envelope, syncOption
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { body -> syncRemoteEnvelopeSingleMap(repository, emitter, body) },
                    { e -> syncRemoteEnvelopeSingleError(emitter, e) }
                )
        }

        private fun syncRemoteEnvelopeSingleMap(
            repository: EnvelopeRepository,
            emitter: SingleEmitter<in EnvelopeRecipientUpdateResponse>,
            body: ResponseBody
        ) {
            val json = body.string()
            val response = DSMUtils.getGson().fromJson(
                json,
                EnvelopeRecipientUpdateResponse::class.java
            )
            // A DSSyncException from the first result with an errorCode fails the Single even
            // though the HTTP call itself succeeded.
            val error = repository.isError(response)
            if (error != null) {
                emitter.onError(error)
            } else {
                emitter.onSuccess(response)
            }
        }

        private fun syncRemoteEnvelopeSingleError(emitter: SingleEmitter<in EnvelopeRecipientUpdateResponse>, e: Throwable) {
            DSMLog.e(TAG, e)
            emitter.onError(e)
        }
    }
}
