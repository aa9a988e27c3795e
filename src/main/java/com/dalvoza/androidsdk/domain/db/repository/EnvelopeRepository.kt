package com.dalvoza.androidsdk.domain.db.repository

import a2.z_2
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import androidx.annotation.WorkerThread
import androidx.core.net.toUri
import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.core.util.DSMDateUtils
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.db.models.DbEnvelope
import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeCombineDocument
import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeCustomFields
import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeDocument
import com.dalvoza.androidsdk.domain.db.models.DbEnvelopePages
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

class EnvelopeRepository : IDisposableHandler by CompositeDisposableHandler() {

    @Throws(DSEnvelopeException::class, IOException::class)
    private fun cacheEnvelope(
        definition: DSTemplateDefinition,
        defaults: DSEnvelopeDefaults,
        attachDsmDocumentURI: URI?,
        documentInsertAtPosition: DSDocumentInsertAtPosition?,
        envelopeId: String
    ) {
        // The envelope row is inserted first, then its custom fields, recipients and documents.
        // The same DbEnvelope object is then updated with the combined document, but only when at
        // least one PDF was found.
        val dbEnvelope = cacheDSEnvelope(definition, defaults, envelopeId)
        cacheDSCustomFields(definition, defaults, envelopeId)
        cacheDSRecipients(definition, defaults, envelopeId)
        val dsmpdfDoc = cacheDSEnvelopeDocument(
            definition.documents,
            attachDsmDocumentURI,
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

    private fun replaceDSEnvelopeSingle(
        envelope: DSEnvelope, envelopeDraftTemplate: DSEnvelope
    ): z_2<*> {
        return z_2.c {
            // envelopeDraftTemplate is stored under its own envelopeId and returned; !! throws if
            // that ID is null.
            cacheDSEnvelope(envelopeDraftTemplate, envelopeDraftTemplate.envelopeId!!)
            envelopeDraftTemplate
        }
    }

    /**
     * The object from copyEnvelope gets newEnvelopeId before being cached, so the emitted envelope
     * carries the new ID.
     */
    fun replaceDSEnvelopeSingle(
        envelope: DSEnvelope, newEnvelopeId: String
    ): z_2<*> {
        // Copy the envelope
        val newEnvelope = DSEnvelope.copyEnvelope(envelope)
        // Set the new ID on the copied envelope object.
        newEnvelope.setEnvelopeId(newEnvelopeId)

        return replaceDSEnvelopeSingle(envelope, newEnvelope)
    }

    fun cacheDSEnvelope(
        template: DSTemplateDefinition,
        envelopeDefaults: DSEnvelopeDefaults,
        envelopeId: String
    ): DbEnvelope {
        // Values in envelope defaults take priority over the template's email blurb and subject
        // when they are not null.
        val blurb = envelopeDefaults.emailBlurb ?: template.emailBlurb
        val subject = envelopeDefaults.emailSubject ?: template.emailSubject
        val envelope = DbEnvelope(
            envelopeId = envelopeId,
            status = EnvelopeStatus.SENT,
            createdDateTime = DSMDateUtils.todaysDate,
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
     * Missing values fall back to today's date, DownloadStatus.DEFAULT and no server-assigned ID.
     */
    private fun cacheDSEnvelope(envelope: DSEnvelope, envelopeId: String) {
        val envelopeDao = DSMDomain.getInstance().docusignDb?.envelopeDao()
        val dbEnvelope = DbEnvelope(
            envelopeId = envelopeId,
            envelopeName = envelope.envelopeName,
            status = envelope.status,
            createdDateTime = envelope.createdDateTime ?: DSMDateUtils.todaysDate,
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
        val customFields = EnvelopeDto().buildCustomFields(defaults, envelopeDefault)
        cacheDSCustomFields(customFields, envelopeId)
    }

    /**
     * A null customFields, or empty lists, inserts nothing. List fields keep their listItems; text
     * fields are stored without them.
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
                            fieldName = it.name,
                            isShow = it.show,
                            isRequired = it.required,
                            value = it.value,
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
                        fieldName = it.name,
                        isShow = it.show,
                        isRequired = it.required,
                        value = it.value
                    )
                    envelopeCustomFieldsDao?.insertCustomFields(dbEnvelopeCustomFields)
                }
            }
        }
    }

    private fun cacheDSEnvelopeRecipients(
        recipients: List<DSEnvelopeRecipient>?,
        envelopeId: String
    ) {
        // Null or empty recipients store nothing.
        if (recipients != null && !recipients.isEmpty()) {
            DSMDomain.getInstance().docusignDb?.envelopeRecipientDao()
                ?.insertRecipients(recipients, envelopeId)
        }
    }

    private fun cacheDSRecipients(
        defaults: DSTemplateDefinition,
        envelopeDefaults: DSEnvelopeDefaults,
        envelopeId: String
    ) {
        val recipients = EnvelopeDto().buildRecipients(defaults, envelopeDefaults)
        cacheDSEnvelopeRecipients(recipients, envelopeId)
    }

    @Throws(IOException::class, DSEnvelopeException::class)
    fun cacheDSEnvelopeDocument(
        documents: List<DSDocument>?,
        documentUri: URI?,
        documentInsertAtPosition: DSDocumentInsertAtPosition?,
        envelopeId: String,
        needToCopy: Boolean = false
    ): DSMPDFDoc? {
        // Null or empty documents store nothing and return null; documentUri is then ignored as
        // well.
        if (documents != null && documents.isNotEmpty()) {
            val envelopeDocumentDao = DSMDomain.getInstance().docusignDb?.envelopeDocumentDao()
            var insertAtBeginning: Boolean? = null
            if (documentInsertAtPosition != null) {
                insertAtBeginning =
                    documentInsertAtPosition == DSDocumentInsertAtPosition.BEGINNING
            }
            var attachDocument: DSDocument? = null
            if (documentUri != null) {
                // The attached document takes the next free ID, one above the highest numeric
                // documentId; a non-numeric ID throws here. Every existing order also moves up by
                // one. For IDs "1" and "3", the attached document gets "4".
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
                    // At the beginning, the attached document takes order 1 and sits first in the
                    // list. Existing orders are moved up again.
                    if (insertAtBeginning) {
                        attachDocument.order = 1
                        documents.forEach {
                            if (it.order != null) {
                                it.order = it.order?.plus(1)
                            }
                        }
                        filteredDocuments.add(attachDocument)
                        filteredDocuments.addAll(documents)
                    } else {
                        // The attached document goes after the highest existing order. For orders
                        // 2 and 5 it gets 6. If no document has an order it gets 1.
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
            filteredDocuments.forEach {
                envelopeDocumentDao?.insertDocument(
                    DbEnvelopeDocument(
                        envelopeId = envelopeId,
                        documentId = it.documentId,
                        name = it.name,
                        order = it.order,
                        pages = it.pages,
                        applyStamp = it.supplementalOption?.option,
                        size = it.size ?: 0L,
                        uri = it.uri,
                        isIncludeInDownload = it.includeInDownload,
                        display = it.display?.display
                    ).also { document ->
                        if (needToCopy) {
                            // also runs before insertDocument receives the row, so the stored row
                            // holds the path and size that copyFiles returns, not the caller's.
                            Utils.copyFiles(it.uri).let {
                                document.uri = it.first
                                document.size = it.second
                            }
                        }
                    }
                )
            }
            // The combined document is built from filteredDocuments, so when an attached document
            // was added it is included in its list position.
            return createCombinedDocumentAndPopulatePages(envelopeId, filteredDocuments)
        }
        return null
    }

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
                        applyStamp = it.supplementalOption?.option,
                        size = it.size ?: 0L,
                        uri = it.uri,
                        isIncludeInDownload = it.includeInDownload,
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
            // This overload builds a combined document only when files are copied. Otherwise it
            // returns null even after storing the rows.
            if (needToCopy) {
                return createCombinedDocumentAndPopulatePages(envelopeId, documents)
            }
        }
        return null
    }

    /**
     * This method will create combine documents based on the envelope and populate pages in the [DbEnvelopePages].
     * NOTE: The method should not run on the Main thread otherwise application can be crashed.
     */
    @WorkerThread
    private fun createCombinedDocumentAndPopulatePages(
        envelopeId: String, documents: List<DSDocument>
    ): DSMPDFDoc? {
        val pdfDocList = ArrayList<DSMPDFDoc>()
        for (document in documents.toList()) {
            // Only URIs ending in the PDF extension (any case) take part in the combined document.
            // Other documents keep their rows but are left out. With no PDFs the result is null.
            if (document.uri.lowercase(Locale.getDefault()).endsWith(PDF_FILE_EXTENSION)) {
                val doc = DSMPDFDoc(document.uri.toPrefixed().toFile())
                doc.documentId = document.documentId
                doc.isValid
                doc.isPasswordProtected // This will make sure the pages are loaded before we add it to the table.
                pdfDocList.add(doc)
            }
        }
        // Merge several documents, or use the only one as it is
        return when {
            pdfDocList.size > 1 -> {
                // The merged file goes in the cache directory as <envelopeId>combined-<count> plus
                // the extension. The count includes non-PDF documents, so envelope "e1" with 3
                // documents gives "e1combined-3".
                val mergedDocument = DSMPDFDocumentUtils.mergePDFs(
                    context.cacheDir.path + "/" + "$envelopeId$COMBINED_DOCUMENT_NAME-${documents.size}${WITHOUT_STAMP_EXTENSION}",
                    pdfDocList
                )

                // The combined document is recorded as one row with page number 0 and page ID "0".
                // Its per-page rows come from populateDocumentPages.
                populateDocumentPages(envelopeId, DbEnvelopeCombineDocument(
                    envelopeId = envelopeId,
                    pageNumber = 0,
                    documentId = mergedDocument!!.documentId,
                    pageId = "0",
                    documentSize = mergedDocument.size,
                    documentName = mergedDocument.name,
                    uri = mergedDocument.file!!.absolutePath
                ))
                mergedDocument
            }
            // A single PDF is used as it is, with no merged file written, and it is recorded the
            // same way as a merged one.
            pdfDocList.size == 1 -> {
                populateDocumentPages(envelopeId, DbEnvelopeCombineDocument(
                    envelopeId = envelopeId,
                    pageNumber = 0,
                    documentId =pdfDocList[0].documentId,
                    pageId = "0",
                    documentSize = pdfDocList[0].size,
                    documentName =pdfDocList[0].name,
                    uri =  pdfDocList[0].file!!.absolutePath
                ))
                pdfDocList[0]
            }
            else -> null
        }
    }

    /**
     * This method will add the combine documents in [DbEnvelopePages] table.
     */
    private fun populateDocumentPages(
        envelopeId: String, combinedDocument: DbEnvelopeCombineDocument
    ): Disposable {
        return z_2.o {
            val documentUri = combinedDocument.uri.toUri().toPrefixed()
            // The page count comes from opening the file read-only with PdfRenderer. One
            // zero-based row is made per page, so a 3-page file gives pages 0, 1 and 2.
            val docTotalPages = PdfRenderer(
                ParcelFileDescriptor.open(
                    File(documentUri.path), ParcelFileDescriptor.MODE_READ_ONLY
                )
            )
            val docPages = ArrayList<DbEnvelopePages>()
            for (pageNum in 0 until docTotalPages.pageCount) {
                docPages.add(
                    DbEnvelopePages(
                        envelopeId = envelopeId, docId = combinedDocument.documentId, pageNumber = pageNum
                    )
                )
            }
            // The renderer is needed only for pageCount, so it is closed before the rows are
            // returned.
            docTotalPages.close()
            return@o docPages
        }.k(Schedulers.io()).q(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableSingleObserver<ArrayList<DbEnvelopePages>>() {
                /**
                 * Stores the combined document and its pages, then finalizes the document.
                 * @param t the pages emitted by the Single
                 */
                override fun onSuccess(t: ArrayList<DbEnvelopePages>) {
                    // The combined-document row is inserted before its pages, then
                    // finalizeDocument links the pages and sets the envelope's combined document
                    // ID.
                    DSMDomain.getInstance().docusignDb?.envelopeDocumentDao()
                        ?.insertCombineDocument(combinedDocument)
                    DSMDomain.getInstance().docusignDb?.envelopeDocumentDao()?.insertEnvelopePages(t)

                    finalizeDocument(envelopeId, t)
                }

                override fun onError(e: Throwable) {
                }
            }
            )
    }

    /**
     * This method will finalize the combine document process and create page models to show in the UI.
     */
    private fun finalizeDocument(
        envelopeId: String, list: List<DbEnvelopePages>
    ) {
        // Each page's page field is set to the page before it. documentId is taken from the pages'
        // docId.
        var i = 0
        val pages = mutableListOf<String>()
        var documentId = ""
        while (i < list.size - 2) {
            list[i + 1].page = list[i]
            pages.add(list[i].pageNumber.toString())
            documentId = list[i].docId
            i++
        }
        // An empty list stops here, before any table is updated.
        if (list.size - 1 < 0) return
        pages.add(list[list.size - 1].pageNumber.toString())
        DSMDomain.getInstance().docusignDb?.envelopeDocumentDao()?.updateEnvelopePages(list)
        DSMDomain.getInstance().docusignDb?.envelopeDao()
            ?.updateCombinedDocumentId(envelopeId, documentId)
    }

    @Throws(DSEnvelopeException::class, IOException::class)
    fun cacheEnvelope(
        dsTemplateDefinition: DSTemplateDefinition,
        documentURI: URI?,
        documentInsertAtPosition: DSDocumentInsertAtPosition?,
        envelopeId: String
    ) {
        val dsRecipients: ArrayList<DSEnvelopeRecipient>?

        val recipients = dsTemplateDefinition.recipients

        // Recipients are rebuilt without validation. Missing names, emails and role names become
        // "", a missing routing order becomes 1, a missing tab list becomes empty, and every
        // recipient is marked SENT.
        if (recipients != null) {
            dsRecipients = ArrayList()
            recipients.forEach { recipient ->
                val dsRecipient = DSEnvelopeRecipient.Builder().apply { setValidate(false) }
                    .recipientId(recipient.recipientId).signerName(recipient.signerName ?: "")
                    .signerEmail(recipient.email ?: "").hostName(recipient.hostName ?: "")
                    .hostEmail(recipient.hostEmail ?: "").type(recipient.type)
                    .routingOrder(recipient.routingOrder ?: 1).roleName(recipient.roleName ?: "")
                    .tabs(recipient.tabs ?: ArrayList()).build()
                dsRecipient.status = RecipientStatus.SENT
                dsRecipient.emailBody = recipient.emailBody
                dsRecipient.emailSubject = recipient.emailSubject
                dsRecipient.setEmailSupportedLanguage(recipient.getEmailSupportedLanguage())
                dsRecipients.add(dsRecipient)
            }
        } else {
            // A template without recipients leaves the recipient table untouched for this
            // envelope.
            dsRecipients = null
        }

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
     * The envelope name comes from the template's name, unlike the defaults path, which uses
     * envelopeTitle.
     */
    private fun cacheDSEnvelope(templateDoc: DSTemplateDefinition, envelopeId: String): DbEnvelope {
        val dbEnvelope = DbEnvelope(
            envelopeId = envelopeId,
            envelopeName = templateDoc.name,
            brandId = templateDoc.brandId,
            status = EnvelopeStatus.SENT,
            createdDateTime = DSMDateUtils.todaysDate,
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
     * !! throws if the envelope has no envelopeId.
     */
    fun getCacheEnvelopeSingle(envelope: DSEnvelope): z_2<*> = z_2.c {
        cacheDSEnvelope(envelope, envelope.envelopeId!!)
        envelope
    }

    fun getCacheEnvelopeSingle(
        template: DSTemplateDefinition, envelopeDefaults: DSEnvelopeDefaults,
        attachDsmDocumentURI: URI?, documentInsertAtPosition: DSDocumentInsertAtPosition?
    ): z_2<*> {
        // The local envelope is keyed by envelopeDefaults.serverEnvelopeId.
        return z_2.c {
            cacheEnvelope(
                template, envelopeDefaults, attachDsmDocumentURI, documentInsertAtPosition, envelopeDefaults.serverEnvelopeId
            )
        }
    }

    companion object {
        private const val TAG = "EnvelopeRepository"

        const val COMBINED_DOCUMENT_NAME = "combined"
    }
}
