package com.dalvoza.androidsdk.domain.db.repository

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeCustomFieldsDao
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeDao
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeDocumentDao
import com.dalvoza.androidsdk.domain.db.dao.EnvelopePageDao
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeRecipientDao
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeTabDao
import com.dalvoza.androidsdk.domain.db.dao.EnvelopeTabListItemDao
import com.dalvoza.androidsdk.domain.db.models.DbEnvelopePage
import com.dalvoza.androidsdk.domain.models.Document
import com.dalvoza.androidsdk.domain.models.EnvelopeFilter
import com.dalvoza.androidsdk.domain.rest.model.EnvelopeCreateResponse
import com.dalvoza.androidsdk.domain.rest.service.EnvelopeCreateService
import com.dalvoza.androidsdk.domain.rest.service.EnvelopeDocumentsService
import com.dalvoza.androidsdk.domain.rest.service.EnvelopeService
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.domain.util.EnvelopeUtils
import com.dalvoza.androidsdk.dsmodels.DSDocument
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSTabType
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc
import com.dalvoza.androidsdk.pdf.domain.utils.PdfUtils
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable
import app.schedule.Schedulers
import java.io.File
import java.util.UUID

/**
 * Repository for envelope cache and envelope REST calls. Every subscription made through
 * SingleObserver is added to this IDisposableHandler.
 */
internal class EnvelopeRepository :
    IDisposableHandler {

    companion object {
        /**
         * The class simple name, used as the log tag.
         */
        val TAG: String = EnvelopeRepository::class.java.simpleName
    }

    // Merges the documents into one PDF next to the first document and stores its pages
    private fun createCombinedDocumentAndPopulatePages(
        envelopeId: String,
        documents: List<DSDocument>
    ): DSMPDFDoc? {
        val context = DSMCore.getInstance().context
        // Sorting by order first means the combined file is placed next to the lowest-order
        // document and the merged pages follow document order.
        val sortedDocuments = documents.sortedBy { it.order }
        if (sortedDocuments.isEmpty()) {
            return null
        }
        // split returns the whole uri as its single element when it holds no ".pdf", so the
        // combined name is built from the text before the first ".pdf": "/cache/a.pdf" gives
        // "/cache/a_combined.pdf".
        val filePathParts = sortedDocuments[0].uri.split(".pdf")
        if (filePathParts.isNotEmpty()) {
            val combinedFile = File(filePathParts[0] + "_combined.pdf")
            // Any earlier merge result is removed so a stale combined file is never reused.
            if (combinedFile.exists()) {
                combinedFile.delete()
            }
            combinedFile.createNewFile()
            if (combinedFile.exists()) {
                val files = sortedDocuments.map { document -> File(document.uri) }
                // A failed merge throws error 921 before any page row is written.
                if (!PdfUtils.combinePDFs(context, combinedFile, files)) {
                    throw DSEnvelopeException("921", "Document file does not exists")
                }
                val pdfDoc = DSMPDFDoc.Builder(combinedFile).build()
                val envelopePageDao = DSMDomain.getInstance().docusignDb?.envelopePageDao()
                // Page rows are stored only when the merged PDF has a documentId; the PDF is
                // returned either way.
                pdfDoc.documentId?.let { documentId ->
                    for (page in pdfDoc.pages) {
                        val envelopePage = DbEnvelopePage(
                            0,
                            documentId,
                            envelopeId,
                            page.pageHeight,
                            page.pageWidth,
                            null,
                            page.pageIndex,
                            page.uri.toString(),
                            page.pageRect?.width() ?: 0,
                            page.pageRect?.height() ?: 0
                        )
                        // With no database, the loop runs but nothing is inserted.
                        envelopePageDao?.insertPage(envelopePage)
                    }
                }
                return pdfDoc
            }
            DSMLog.e(TAG, "Document file does not exists")
            throw DSEnvelopeException("921", "Document file does not exists")
        }
        DSMLog.e(
            TAG,
            "Document file with documentId: " + sortedDocuments[0].documentId + " is not a PDF file"
        )
        throw DSEnvelopeException("921", "Document file does not exists")
    }

    /**
     * Removes cached files and rows for one envelope, children before the envelope row. Any
     * exception is only logged, so steps already done stay done and later steps are skipped. Does
     * nothing when the database is null.
     */
    private fun deleteEnvelope(envelope: DSEnvelope) {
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
                    // File.delete returns false rather than throwing when the file is missing, so
                    // absent files do not stop the cleanup.
                    envelope.documents?.forEach { document ->
                        //First delete the document files
                        File(document.uri).delete()
                    }

                    // List items are removed before their tabs, and only LIST tabs are checked for
                    // them.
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
                            recipient.recipientId,
                            envelope.envelopeId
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
     * Same cleanup as deleteEnvelope but with the DAOs passed in. It reports through the emitter:
     * the envelopeId on success, or the caught exception after logging it.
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
                    recipient.recipientId,
                    envelope.envelopeId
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
            // Success is emitted only after the envelope row itself is deleted.
            emitter.onSuccess(envelope.envelopeId)
        } catch (ex: Exception) {
            DSMLog.e(TAG, "Error deleting the cached Envelope - ${ex.message}", ex)
            emitter.onError(ex)
        }

    }

    /**
     * Emits the parsed create response for an envelope built from templateId. With no logged-in
     * user it fails at once and no request is sent.
     */
    private fun createEnvelopeFromTemplateSingle(
        loggedInUser: DSUser?,
        envelopeCreateService: EnvelopeCreateService,
        templateId: String,
        envelope: DSEnvelope,
        emitter: SingleEmitter<EnvelopeCreateResponse>
    ) {
        val user = loggedInUser ?: run {
            DSMLog.e(TAG, "Logged in user is null")
            emitter.onError(DSSigningException("Unable to create envelope from template"))
            return
        }

        // The request runs on the io scheduler and the result is handled on the computation
        // scheduler.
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
                        // A null body is reported as a DSTemplateException.
                        emitter.onError(DSTemplateException("Unable to create envelope from template"))
                    }
                },
                { ex ->
                    DSMLog.e(TAG, ex)
                    emitter.onError(ex)
                })
    }

    /**
     * Same flow as the template case, but the read timeout comes from EnvelopeUtils.getReadTimeOut
     * for this envelope. A null body is reported as a DSSigningException.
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
     * Downloads the combined document and turns its stream into a DSDocument through
     * getDocumentFromInputStreamSingle. Exceptions thrown while building the request become
     * DSEnvelopeException "31". Errors from the stream are passed on as they are.
     */
    private fun downloadEnvelopeCombinedDocumentSingle(
        envelope: com.dalvoza.esign.model.Envelope,
        cacheDocument: Boolean,
        emitter: SingleEmitter<DSDocument>
    ) {
        try {
            val user = AuthUtils.getAuthUser().user
            val envelopeDocumentsService = EnvelopeDocumentsService()
            envelopeDocumentsService.getEnvelopeCombinedDocument(user.accountId, envelope.envelopeId)
                .subscribeOn(Schedulers.io())
                .flatMap { documentData ->
                    val inputStream = documentData.byteStream()
                    if (inputStream != null) {
                        // The combined document gets a fresh random UUID as its id, the name
                        // "combined" and 0 for both numeric fields, with size and subtype taken
                        // from the response.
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
                                documentData.contentType()?.subtype(),
                                null
                            ),
                            envelope,
                            cacheDocument
                        )
                    }
                    DSMLog.e(TAG, "There is no data in the combined document")
                    // No data: the null error makes the stream fail
                    Single.error(null)
                }
                .observeOn(Schedulers.computation())
                .subscribe(object : SingleObserver<DSDocument> {

                    override fun onSubscribe(d: Disposable) {
                        // Registering the subscription lets the repository dispose it through
                        // IDisposableHandler.
                        this@EnvelopeRepository.addDisposable(d)
                    }

                    override fun onSuccess(document: DSDocument) {
                        emitter.onSuccess(document)
                    }

                    override fun onError(throwable: Throwable) {
                        DSMLog.e(TAG, "onError: Download Observer $throwable")
                        emitter.onError(throwable)
                    }
                })
        } catch (ex: Exception) {
            DSMLog.e(TAG, "Error while downloading envelope combined document $ex")
            // Only exceptions raised before or during subscribe land here.
            emitter.onError(DSEnvelopeException("31", ex.message))
        }
    }

    private fun fetchEnvelopeSingle(
        envelopeId: String,
        filter: EnvelopeFilter?,
        emitter: SingleEmitter<com.dalvoza.esign.model.Envelope>
    ) {
        try {
            // A null filter falls back to a filter with all four flags set to true.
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
                        // Tracked like the download subscription so it can be disposed with the
                        // repository.
                        this@EnvelopeRepository.addDisposable(d)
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
            // Synchronous failures, such as reading the auth user, are wrapped with a null code.
            emitter.onError(DSEnvelopeException(null, ex.message))
        }
    }


}
